/*
 * Feeds accelerometer readings to a started ShakeService through the shadow SensorManager and
 * counts the shake broadcasts it sends. The service must ignore a shake right after it starts,
 * send one for a gravity reading followed by a strong one after that, and not repeat straight
 * away. The clock must answer a shake with the torch unless the flashlight setting is off.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.garviren.easyalarmclock.services.ShakeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

public class ShakeTest extends TestBase {

    /**
     * Sends one reading, with only a z value, to every listener on the default accelerometer.
     */
    private void move(SensorManager sensors, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, z}).build());
    }

    private long shakes() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Counts every shake broadcast sent so far in this test, so the counts are cumulative.
        return sent.stream().filter(i -> ShakeService.ACTION_DEVICE_SHAKE.equals(i.getAction())).count();
    }

    @Test
    public void shakeIsBroadcastOnceAfterStartUpAndTurnsOnTheTorch() throws InterruptedException {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the service starts, so its listener has a sensor to
        // find.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        // A strong reading right after start sends nothing.
        move(sensors, 30);
        assertEquals(0, shakes());

        // Sleeps in real time rather than idling the looper, so any wait the service measures by
        // the clock also passes.
        Thread.sleep(3600);
        // A reading near gravity followed by a strong one makes one shake.
        move(sensors, 9.8f);
        move(sensors, 40);
        assertEquals(1, shakes());
        // Lets the clock handle the broadcast and light the torch.
        idle(1);
        assertEquals(View.VISIBLE, clock.llFlashLightOff.getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, clock.mCamera.getParameters().getFlashMode());
        // The same pair straight afterwards does not send a second broadcast.
        move(sensors, 9.8f);
        move(sensors, 40);
        assertEquals(1, shakes());
        // The torch-off panel turns the torch off.
        clock.llFlashLightOff.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, clock.mCamera.getParameters().getFlashMode());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flashlight", false).commit();
        // With the flashlight setting off, a shake broadcast sent directly leaves the panel
        // hidden.
        app.sendBroadcast(new Intent(ShakeService.ACTION_DEVICE_SHAKE));
        idle(1);
        assertEquals(View.GONE, clock.llFlashLightOff.getVisibility());
    }
}
