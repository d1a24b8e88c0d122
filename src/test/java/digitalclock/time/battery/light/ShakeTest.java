package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.garviren.easyalarmclock.services.ShakeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

public class ShakeTest extends TestBase {

    private void move(SensorManager sensors, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, z}).build());
    }

    private long shakes() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.stream().filter(i -> ShakeService.ACTION_DEVICE_SHAKE.equals(i.getAction())).count();
    }

    @Test
    public void shakeIsBroadcastOnceAfterStartUp() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        move(sensors, 30);
        assertEquals(0, shakes());

        Thread.sleep(3600);
        move(sensors, 9.8f);
        move(sensors, 40);
        assertEquals(1, shakes());
        move(sensors, 9.8f);
        move(sensors, 40);
        assertEquals(1, shakes());
    }
}
