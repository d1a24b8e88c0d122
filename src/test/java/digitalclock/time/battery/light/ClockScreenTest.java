/*
 * Drives MainActivity under Robolectric through its clock face, buttons, charger launch, settings
 * and double-tap torch, and checks what the screen shows against the current time. Each test fixes
 * local time with setClock from TestBase, which swaps the default time zone, then opens the
 * activity and uses tick to let one second of main-looper time pass so the face redraws. Drawables
 * are compared by identity against the activity's own arrays, so the digit, weekday and AM/PM
 * checks rely on the activity reusing those objects. Started screens are read off the shadow's
 * queue of started intents, one per click.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garviren.easyalarmclock.prefrences.AppPrefrences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ClockScreenTest extends TestBase {

    /**
     * setup runs create, start and resume, so the views and the clock ticker exist before any
     * assertion.
     */
    private MainActivity openClock() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the clock tick and returns the time it showed, retrying when a minute turned meanwhile. */
    private static Calendar tick() {
        // A minute turning between the two readings would make the returned time disagree with
        // what the clock drew; a tick at 00:20:59.9 reads 00:21 afterwards, so the loop tries
        // again.
        while (true) {
            Calendar before = Calendar.getInstance();
            idle(1);
            Calendar after = Calendar.getInstance();
            if (before.get(Calendar.MINUTE) == after.get(Calendar.MINUTE))
                return after;
        }
    }

    /**
     * assertSame means the image must hold the very drawable object the activity keeps, not an
     * equal copy.
     */
    private static void assertShows(MainActivity clock, int viewId, Object drawable) {
        assertSame(drawable, ((ImageView) clock.findViewById(viewId)).getDrawable());
    }

    @Test
    public void clockShowsTimeWeekdayDateBatteryAndNextAlarm() {
        // A 23:59 alarm with no repeat is still ahead today at 00:20, so it becomes the next
        // alarm.
        saveAlarm(23, 59, "Never", "5 minutes", "Gym");
        setClock(0, 20);
        MainActivity clock = openClock();
        Calendar now = tick();
        // In the default 24-hour format, 00:20 gives the digits 0, 0, 2, 0.
        assertShows(clock, R.id.ivHourseHigh, clock.bigNumberDrawables[0]);
        assertShows(clock, R.id.ivHourseLow, clock.bigNumberDrawables[0]);
        assertShows(clock, R.id.ivMinutesHigh, clock.bigNumberDrawables[2]);
        assertShows(clock, R.id.ivMinutesLow, clock.bigNumberDrawables[0]);
        int day = now.get(Calendar.DAY_OF_WEEK);
        int[] days = {R.id.ivSunday, R.id.ivMonday, R.id.ivTuesday, R.id.ivWednesday, R.id.ivThursday,
                R.id.ivFriday, R.id.ivSaturday};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes today and day % 7 the next
        // day; on Saturday (7) that gives 6 for today and 0 for Sunday.
        assertShows(clock, days[day - 1], clock.dayOfWeekDrawables[day - 1]);
        // The next day's slot must show the background image, not the highlighted one.
        assertShows(clock, days[day % 7], clock.dayOfWeekBgDrawables[day % 7]);
        assertEquals(new SimpleDateFormat("MMMM dd yyyy").format(now.getTime()), clock.tvCurrentDate.getText().toString());
        // Level 80 of scale 100 comes from the sticky broadcast in TestBase and is shown as a
        // percentage with one decimal and a trailing space.
        assertEquals("Battery: 80.0% ", clock.tvBatteryLevel.getText().toString());
        String today = dayName(now);
        assertEquals(today + ",23:59", clock.tvNextActivatedAlarm.getText().toString());

        // A second instance opens one minute before midnight to check that the date text follows
        // the day change.
        setClock(23, 59);
        MainActivity night = openClock();
        // A zone 60000 ms further ahead moves local time past midnight, so the next tick lands in
        // the new day without waiting in real time.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 60000, "Test"));
        idle(1);
        assertEquals(new SimpleDateFormat("MMMM dd yyyy").format(Calendar.getInstance().getTime()),
                night.tvCurrentDate.getText().toString());
        // The wake lock that keeps the screen on must be held while the clock is shown and
        // released on pause.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(night);
        assertFalse(screenOn.isHeld());
    }

    @Test
    public void twelveHourSettingShowsMidnightAsTwelveAm() {
        // With format24 false the face switches to 12-hour display.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("format24", false).commit();
        saveAlarm(23, 59, "Never", "5 minutes", "Gym");
        setClock(0, 20);
        MainActivity clock = openClock();
        Calendar now = tick();
        // Midnight in 12-hour form reads 12, so the hour digits are 1 and 2, with the AM image lit
        // and the PM image in its background form.
        assertShows(clock, R.id.ivHourseHigh, clock.bigNumberDrawables[1]);
        assertShows(clock, R.id.ivHourseLow, clock.bigNumberDrawables[2]);
        assertShows(clock, R.id.ivAM, clock.digitalAMDrawable);
        assertShows(clock, R.id.ivPM, clock.digitalPmBgDrawable);
        // The next-alarm text also follows the 12-hour setting.
        assertEquals(dayName(now) + ",11:59 PM",
                clock.tvNextActivatedAlarm.getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity clock = openClock();
        // buttons[i] must open screens[i]; getNextStartedActivity removes each intent it returns,
        // so every check sees only its own click.
        int[] buttons = {R.id.btnSettings, R.id.btnHelp, R.id.btnAlarm, R.id.btnTimer};
        Class<?>[] screens = {SettingsActivity.class, AboutUsActivity.class, AddAlarmActivity.class,
                SleepTimerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            clock.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void everySixthNavigationAsksForAnInterstitial() throws Exception {
        MainActivity clock = openClock();
        // Reads the private interstitial field of the shared adManager by reflection; a new object
        // there shows that a new interstitial was requested.
        Field interstitial = TechAdManager.class.getDeclaredField("mInterstitial");
        interstitial.setAccessible(true);
        Object first = interstitial.get(MainActivity.adManager);
        // Five clicks keep the same interstitial; the sixth replaces it and resets ads_counter to
        // 0, which is read with -1 as the default when the value is missing.
        for (int click = 1; click <= 5; click++) {
            clock.btnSettings.performClick();
            assertSame(first, interstitial.get(MainActivity.adManager));
        }
        clock.btnSettings.performClick();
        assertNotSame(first, interstitial.get(MainActivity.adManager));
        assertEquals(0, new AppPrefrences(app).getIntegerPrefs("ads_counter", -1));
        // Runs whatever the clicks posted on the main looper before the test ends.
        idle(1);
    }

    @Test
    public void chargerStartsClockOnlyWhenAutoLaunchIsOn() {
        Intent power = new Intent("android.intent.action.ACTION_POWER_CONNECTED");
        // With true, the charger broadcast must start MainActivity; with false, nothing may start,
        // so started is null.
        for (boolean autoLaunch : new boolean[] {true, false}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_launch", autoLaunch).commit();
            app.sendBroadcast(power);
            idle(1);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(autoLaunch ? MainActivity.class.getName() : null,
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void settingsOpenSubScreensAndTwelveHourSettingReachesClock() {
        MainActivity clock = openClock();
        clock.btnSettings.performClick();
        // The settings screen is built from the intent the clock sent, as the system would build
        // it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(clock).getNextStartedActivity()).setup().get();
        // rows[i] must open screens[i]; the last intent, for DisplayActivity, is kept so that
        // screen can be built next.
        int[] rows = {R.id.rlWeather, R.id.rlAdvanced, R.id.rlDisplay};
        Class<?>[] screens = {WeatherPrefrenceActivity.class, AdvanceActivity.class, DisplayActivity.class};
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, started).setup().get();
        idle(1);
        ListView list = (ListView) display.findViewById(android.R.id.list);
        // Clicking the first preference row flips format24 from its default of true to false.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("format24", true));

        // The clock opened at the start of this test must take the new format on its next tick;
        // the AM or PM image expected depends on the hour that tick read.
        boolean pm = tick().get(Calendar.HOUR_OF_DAY) >= 12;
        assertShows(clock, pm ? R.id.ivPM : R.id.ivAM, pm ? clock.digitalPmDrawable : clock.digitalAMDrawable);
    }

    private static void doubleTap(MainActivity clock) {
        // Two taps: i / 2 makes the down times start, start, start + 100 and start + 100, while
        // the event times run start, +50, +100 and +150, all at point 100,100.
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            clock.onTouchEvent(MotionEvent.obtain(start + i / 2 * 100, start + i * 50, actions[i], 100, 100, 0));
        // Lets the tasks posted by the gesture handling run.
        idle(1);
    }

    @Test
    public void doubleTapTogglesTheTorchOnlyWithFlashAndSetting() {
        MainActivity clock = openClock();
        // Without the camera flash feature, the torch panel stays hidden.
        doubleTap(clock);
        assertEquals(View.GONE, clock.llFlashLightOff.getVisibility());
        // Once the flash feature is present, double taps toggle the torch: one shows the panel and
        // sets torch mode, the next turns it off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        doubleTap(clock);
        assertEquals(View.VISIBLE, clock.llFlashLightOff.getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, clock.mCamera.getParameters().getFlashMode());
        doubleTap(clock);
        assertEquals(View.GONE, clock.llFlashLightOff.getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, clock.mCamera.getParameters().getFlashMode());
        // With the flashlight setting off, a double tap leaves the torch off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flashlight", false).commit();
        doubleTap(clock);
        assertEquals(View.GONE, clock.llFlashLightOff.getVisibility());
    }
}
