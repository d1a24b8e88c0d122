package digitalclock.time.battery.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.prefrences.PrefsSingleton;
import com.garviren.easyalarmclock.prefrences.WidgetPrefrences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Resets the app's static singletons between tests and gives the device's sticky battery state. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    protected Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void resetApp() {
        DatabaseSingleton.dbInstance = null;
        PrefsSingleton.appPrefs = null;
        AppPrefrences.mPrefs = null;
        WidgetPrefrences.mPrefs = null;
        StateVariables.isAppInForground = false;
        SleepTimerActivity.sleepTimeService = null;
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Ten-minute tunes: a short looping one keeps the paused looper from ever going idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Saves an activated alarm in the app's database, as SetAlarmActivity does. */
    protected AlarmGetterSetters saveAlarm(int hour, int minute, String repeat, String snooze, String note) {
        AlarmGetterSetters alarm = new AlarmGetterSetters(hour, minute, repeat, "Bell", 5, false, false, snooze, note);
        alarm.setAlarmId(System.nanoTime() % 1000000);
        alarm.setIsAlarmActivated(true);
        DatabaseSingleton.getInstance(app).setAlarm(alarm);
        return alarm;
    }

    /** The English weekday name that the app's texts use, e.g. "Monday". */
    protected static String dayName(Calendar day) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(day.getTime());
    }

    /** Sets the local time to hour:minute now, by a time zone of that offset (the wall clock runs on). */
    protected static Calendar setClock(int hour, int minute) {
        long day = 24 * 3600000L;
        long offset = ((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        return Calendar.getInstance();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
