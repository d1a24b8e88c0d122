/*
 * Runs the sleep timer screen against a real SleepTimeService instance, bound in place of the
 * system's binding. Starting a countdown must play sound, post notification 2 and label the button
 * Stop with the time left. Stopping the countdown, or letting it run out, must silence the sound,
 * clear the notification and restore the Start label.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.garviren.easyalarmclock.services.SleepTimeService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SleepTimerTest extends TestBase {

    private SleepTimeService service;
    private SleepTimerActivity timer;

    @Before
    public void openTimer() {
        // The service is created here and its binder registered, so the activity's bindService
        // reaches this very instance and the tests can ask it isPlaying.
        service = Robolectric.buildService(SleepTimeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SleepTimeService.class), service.onBind(null));
        timer = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        // Delivers the bind connection posted to the main looper.
        idle(1);
    }

    private boolean notified() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 is the one the timer posts while it counts down.
        return shadowOf(manager).getNotification(2) != null;
    }

    @Test
    public void setTimeCountsDownWithSoundAndStopEndsIt() {
        // Opening the screen also starts the service.
        assertEquals(SleepTimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        timer.findViewById(R.id.rlSound).performClick();
        // The sound choice opens a picker; cancelling it keeps the default tune.
        shadowOf(timer).receiveResult(shadowOf(timer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // With the time picker at zero, Start only shows a toast.
        timer.btnStart.performClick();
        assertEquals("Please set the time", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());

        timer.tpHourMin.setCurrentMinute(1);
        timer.btnStart.performClick();
        // The label format is Stop(hours:minutes:seconds).
        assertEquals("Stop(0:1:00)", timer.btnStart.getText().toString());
        assertTrue(service.isPlaying());
        assertTrue(notified());
        idle(2);
        // After two seconds of looper time the label reads 0:0:57.
        assertEquals("Stop(0:0:57)", timer.btnStart.getText().toString());

        timer.btnStart.performClick();
        assertEquals("Start", timer.btnStart.getText().toString());
        assertFalse(service.isPlaying());
        assertFalse(notified());
    }

    @Test
    public void countdownEndStopsSoundAndNotification() {
        timer.tpHourMin.setCurrentMinute(1);
        timer.btnStart.performClick();
        // Starting again replaces the running countdown.
        service.startSleepTimer(60, SleepTimerSounds.tunesIds[0]);
        idle(2);
        assertEquals("Stop(0:0:57)", timer.btnStart.getText().toString());
        // 62 more seconds carry the countdown past the end of its 60 seconds.
        idle(62);
        assertEquals("Start", timer.btnStart.getText().toString());
        assertFalse(service.isPlaying());
        assertFalse(notified());
    }
}
