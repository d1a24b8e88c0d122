/*
 * Drives the alarm flow end to end under Robolectric. It covers adding, editing and deleting an
 * alarm through SetAlarmActivity and its sub-screens, and toggling alarms in the list. It also
 * covers the fired broadcast that opens MainActivity to ring, snooze and stop, rescheduling after
 * boot, the volume fade-in, device-tone fallback, vibration and the ongoing notification.
 * Robolectric only records started activities and services, so the open and back helpers launch
 * each sub-screen from the recorded intent and feed its result back by hand. The tests read their
 * outcome from the shadow AlarmManager, the NotificationManager and the singleton database, using
 * the inherited app, idle, saveAlarm and dayName.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.services.RebootPhoneService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlarmsTest extends TestBase {

    /**
     * Day names joined by commas. A "Never" alarm is expected to be due on any one of them.
     */
    private static final String EVERY_DAY = "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday";

    /**
     * The shadow AlarmManager's pending alarms. A cancelled PendingIntent drops out, which is why
     * turning an alarm off leaves this list empty.
     */
    private List<ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The notification posted under id 1, or null when none is showing. The tests treat it as the
     * ongoing next-alarm notification.
     */
    private Notification ongoing() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * Read fresh from the database each call, so a check sees what the screens wrote.
     */
    private List<AlarmGetterSetters> stored() {
        return DatabaseSingleton.getInstance(app).getAllAlarms();
    }

    private <T extends Activity> T open(Activity parent, Class<T> screen) {
        // peek, not get, leaves the entry in place so that back can later take the same entry and
        // pair the child's result with it.
        ShadowActivity.IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Pauses the parent as a real launch would, before the child is built from the recorded
        // intent and taken through its whole start-up.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(parent);
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle(1);
        return child;
    }

    private void back(Activity parent, Activity child) {
        // The child's back handling sets its result code and intent. These are then handed to the
        // parent as an activity result, and the parent is resumed, as when a real child finishes.
        child.onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
        idle(1);
    }

    private static void clickRow(ListView list, int row) {
        // getChildAt counts only the views on screen, so the first visible position is subtracted
        // and the row must be visible.
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
    }

    /** Ticks or unticks the given repeat rows, then picks the snooze row, each in its own sub-screen. */
    private void chooseDaysAndSnooze(SetAlarmActivity screen, int snoozeRow, int... dayRows) {
        // Each sub-screen is opened and closed in turn, so the parent gets the repeat result
        // before it starts the snooze screen.
        screen.rlRepeat.performClick();
        RepeatActivity repeat = open(screen, RepeatActivity.class);
        for (int row : dayRows)
            clickRow(repeat.lvRepeat, row);
        back(screen, repeat);
        screen.rlSnoozeDuration.performClick();
        SnoozActivity snooze = open(screen, SnoozActivity.class);
        clickRow(snooze.lvSnooze, snoozeRow);
        back(screen, snooze);
    }

    /** Checks that the alarm is due at hour:minute on one of the named days, within the coming week. */
    private static void assertDue(ScheduledAlarm alarm, int hour, int minute, String days) {
        // Hour and minute are read in the local time zone, the zone CommonFunctions.getAlarmTime
        // works in.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, due.get(Calendar.MINUTE));
        assertTrue(days.contains(dayName(due)));
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The window is 7 * 24 * 3600 * 1000 = 604800000 ms. A repeating alarm due later today, or
        // on some day in the next week, falls inside it.
        assertTrue(ahead > 0 && ahead <= 7L * 24 * 3600 * 1000);
        // The PendingIntent's saved intent must carry the zero-padded time, for example 8 and 30
        // as "08:30", in the same format AddAlarmActivity.toggleAlarm builds.
        assertEquals(String.format("%02d:%02d", hour, minute),
                shadowOf(alarm.operation).getSavedIntent().getStringExtra("alarmTime"));
    }

    @Test
    public void addEditAndDeleteAlarm() {
        // Built without an "alarm" extra, so SetAlarmActivity creates a new alarm.
        SetAlarmActivity set = Robolectric.buildActivity(SetAlarmActivity.class).setup().get();
        set.timePicker.setCurrentHour(7);
        set.timePicker.setCurrentMinute(30);
        // Snooze row 2 and repeat rows 0 and 2. By the assertion below, these give "10 minutes"
        // and "Monday,Wednesday".
        chooseDaysAndSnooze(set, 2, 0, 2);
        set.rlSoundAndMusic.performClick();
        // Item 1 of the sound dialog leads to the app's own tunes, as the following open checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SoundAndMusicCustomSoundsActivity tunes = open(set, SoundAndMusicCustomSoundsActivity.class);
        // Previewing row 1 also chooses it, and the alarm is saved with "Beep".
        clickRow(tunes.lvSoundAndMusic, 1);
        back(set, tunes);
        set.etNote.setText("Gym");
        set.btnSave.performClick();

        assertTrue(set.isFinishing());
        AlarmGetterSetters saved = stored().get(0);
        // All fields are joined with spaces to compare them in one assertion. Hours and minute are
        // plain ints, so the time reads 7:30 and not 07:30.
        assertEquals("7:30 Monday,Wednesday 10 minutes Beep Gym", saved.getHours() + ":" + saved.getMinute() + " "
                + saved.getRepeatDays() + " " + saved.getSnoozeDuration() + " " + saved.getMusic() + " " + saved.getNote());
        assertEquals(1, scheduled().size());
        assertDue(scheduled().get(0), 7, 30, "Monday,Wednesday");
        // The ongoing notification's title is the note of the saved alarm.
        assertEquals("Gym", ongoing().extras.getString(Notification.EXTRA_TITLE));

        // Passing the stored alarm under "alarm" opens edit mode, which the visible delete button
        // shows.
        SetAlarmActivity edit = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class).putExtra("alarm", saved)).setup().get();
        assertEquals(View.VISIBLE, edit.btnDelete.getVisibility());
        assertEquals("10 minutes", edit.tvSnoozeDuration.getText().toString());
        edit.timePicker.setCurrentHour(8);
        // Ticking row 0 again unticks Monday, which leaves Wednesday, and snooze row 1 gives "5
        // minutes". Only the hour changes, so the minute stays 30.
        chooseDaysAndSnooze(edit, 1, 0);
        edit.btnSave.performClick();
        // There is still one row and one schedule, so saving an edit replaces the alarm under its
        // id instead of adding another.
        assertEquals(1, stored().size());
        assertEquals("8 Wednesday 5 minutes", stored().get(0).getHours() + " " + stored().get(0).getRepeatDays()
                + " " + stored().get(0).getSnoozeDuration());
        assertEquals(1, scheduled().size());
        assertDue(scheduled().get(0), 8, 30, "Wednesday");

        SetAlarmActivity delete = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class).putExtra("alarm", stored().get(0))).setup().get();
        // Deleting removes the stored row, its schedule and the ongoing notification together.
        delete.btnDelete.performClick();
        assertTrue(stored().isEmpty());
        assertTrue(scheduled().isEmpty());
        assertNull(ongoing());
    }

    @Test
    public void alarmListShowsAlarmsAndTogglesThem() {
        saveAlarm(6, 5, "Monday,Tuesday,Wednesday,Thursday,Friday", "Never", "Work");
        AlarmGetterSetters late = saveAlarm(21, 0, "Never", "Never", "Read");
        AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        idle(1);
        View first = list.lvAlarms.getChildAt(0), second = list.lvAlarms.getChildAt(1);
        // A Monday to Friday alarm is labelled "Working days", and the time is zero-padded as
        // "06:05".
        assertEquals("06:05 Working days Work", text(first, R.id.tvHourMinutes) + " " + text(first, R.id.tvRepeat)
                + " " + text(first, R.id.tvNote));
        // A "Never" alarm shows an empty repeat text, hence the two spaces.
        assertEquals("21:00  Read", text(second, R.id.tvHourMinutes) + " " + text(second, R.id.tvRepeat)
                + " " + text(second, R.id.tvNote));

        // The first tap turns the alarm off in the database and cancels its schedule. The second
        // tap turns it back on and schedules it again.
        second.findViewById(R.id.ivAlarmIcon).performClick();
        assertFalse(DatabaseSingleton.getInstance(app).getAlarmById(String.valueOf(late.getAlarmId())).getIsAlarmActivated());
        assertTrue(scheduled().isEmpty());
        second.findViewById(R.id.ivAlarmIcon).performClick();
        assertTrue(DatabaseSingleton.getInstance(app).getAlarmById(String.valueOf(late.getAlarmId())).getIsAlarmActivated());
        assertEquals(1, scheduled().size());
        // A one-off alarm may fall on any day within the coming week, so every day name is
        // accepted.
        assertDue(scheduled().get(0), 21, 0, "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firedAlarmRingsAndSnoozesThenStopReschedulesIt() {
        // The time is one hour ahead so that the alarm is not yet due. The broadcast is sent by
        // hand, regardless of that time.
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        int hour = inAnHour.get(Calendar.HOUR_OF_DAY), minute = inAnHour.get(Calendar.MINUTE);
        AlarmGetterSetters alarm = saveAlarm(hour, minute, EVERY_DAY, "5 minutes", "Wake");
        app.sendBroadcast(new Intent("com.garviren.easyalarmclock.alarm").putExtra("alarm", alarm));
        idle(1);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ringing.getComponent().getClassName());
        // While it rings, the stored alarm is marked as not activated.
        assertFalse(stored().get(0).getIsAlarmActivated());

        MainActivity clock = Robolectric.buildActivity(MainActivity.class, ringing).setup().get();
        assertTrue(clock.mp.isPlaying());
        idle(1);
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, clock.llStopAlarm.getVisibility());
        assertEquals("5 minutes", clock.tvSnoozeTime.getText().toString());

        clock.llSnoozeAlarm.performClick();
        assertEquals("alarm_snoozed", new AppPrefrences(app).getStringPrefs("alarm_state"));
        // The bounds are 4 * 60000 and 5 * 60000 ms. Some time passes between the snooze click and
        // this reading of the clock, so the gap can be slightly under five minutes.
        long snoozeIn = scheduled().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(snoozeIn > 4 * 60000 && snoozeIn <= 5 * 60000);

        // Stopping replaces the snooze schedule with the regular one. The alarm is active again
        // and still has exactly one schedule.
        clock.llStopAlarm.performClick();
        assertEquals("alarm_disabled", new AppPrefrences(app).getStringPrefs("alarm_state"));
        assertFalse(clock.mp.isPlaying());
        assertEquals(1, scheduled().size());
        assertDue(scheduled().get(0), hour, minute, EVERY_DAY);
        assertTrue(stored().get(0).getIsAlarmActivated());
    }

    @Test
    public void bootReschedulesActivatedAlarmsAndTheRingingScreenShowsTheFiredOnesTime() throws Exception {
        saveAlarm(6, 5, "Monday,Tuesday,Wednesday,Thursday,Friday", "Never", "Work");
        saveAlarm(21, 0, "Never", "Never", "Read");
        AlarmGetterSetters off = saveAlarm(9, 0, "Never", "Never", "Off");
        // Turned off after saving, so the boot step must skip it.
        DatabaseSingleton.getInstance(app).upldateAlarmActiviationById(off.getAlarmId(), false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RebootPhoneService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the started service, so the test creates it and runs one start
        // command by hand.
        Robolectric.buildService(RebootPhoneService.class, start).create().startCommand(0, 1);
        // Only the two activated alarms are scheduled again.
        assertEquals(2, scheduled().size());
        for (ScheduledAlarm alarm : scheduled()) {
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(alarm.getTriggerAtMs());
            // The two schedules are told apart by their due hour, which is 6 for the working-days
            // alarm.
            if (due.get(Calendar.HOUR_OF_DAY) == 6)
                assertDue(alarm, 6, 5, "Monday,Tuesday,Wednesday,Thursday,Friday");
            else
                assertDue(alarm, 21, 0, EVERY_DAY);
        }
        // The later of the two rings, while the other is the next active alarm.
        ScheduledAlarm later = Collections.max(scheduled());
        // Sending the PendingIntent fires the alarm broadcast just as AlarmManager would at its
        // trigger time.
        later.operation.send();
        idle(1);
        MainActivity ringing = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The ringing screen shows the time of the alarm that fired, formatted as HH:mm from its
        // trigger time, not the time of the other, earlier alarm.
        assertEquals("Alarm is set at " + new SimpleDateFormat("HH:mm").format(new Date(later.getTriggerAtMs())),
                ringing.tvAlarmTime.getText().toString());
    }

    /** Saves the alarm as activated, fires its broadcast and returns the clock that rings it. */
    private MainActivity ring(AlarmGetterSetters alarm) {
        // The id comes from nanoTime modulo 1000000, so each ring call in one test is very likely
        // to get its own id and PendingIntent request code, and the value fits in an int.
        alarm.setAlarmId(System.nanoTime() % 1000000);
        alarm.setIsAlarmActivated(true);
        DatabaseSingleton.getInstance(app).setAlarm(alarm);
        app.sendBroadcast(new Intent("com.garviren.easyalarmclock.alarm").putExtra("alarm", alarm));
        idle(1);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void fadeInClimbsToTheAlarmsVolumeAndStopReschedulesWithItsTime() {
        MainActivity clock = ring(new AlarmGetterSetters(7, 0, EVERY_DAY, "Bell", 6, false, true, "Never", ""));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // idle(5) gives the fade-in several steps. The expected 6 matches the 6 passed to the
        // alarm's constructor.
        idle(5);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        clock.llStopAlarm.performClick();
        // Stopping schedules the every-day alarm again at 7:00.
        assertDue(scheduled().get(0), 7, 0, EVERY_DAY);
    }

    /** The device's media store with one alarm tone, "Dawn", as RingtoneManager reads it. */
    public static class DeviceTones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Built with whatever columns the caller asks for. _id gets "1" and every other column
            // gets "Dawn", so the title reads "Dawn".
            MatrixCursor tones = new MatrixCursor(columns);
            Object[] dawn = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                dawn[i] = columns[i].equals("_id") ? "1" : "Dawn";
            tones.addRow(dawn);
            return tones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations do nothing, since only query is read.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void deviceToneRingsUnloadableOneGivesWayToTheAppsTuneAndStopEndsVibration() {
        // Registered under the "media" authority, which is the MediaStore's, so tone lookups reach
        // DeviceTones.
        Robolectric.setupContentProvider(DeviceTones.class, "media");
        Uri dawn = CommonFunctions.getTuneUri("Dawn", app);
        MainActivity clock = ring(new AlarmGetterSetters(7, 0, "Never", "Dawn", 6, false, false, "Never", ""));
        assertTrue(clock.mp.isPlaying());
        // The player's data source must be the Uri that getTuneUri resolved for "Dawn".
        assertEquals(DataSource.toDataSource(app, dawn), shadowOf(clock.mp).getDataSource());

        // Preparing "Dawn" now throws, so MainActivity falls back to the first of the app's own
        // tunes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, dawn), new IOException("unreadable"));
        clock = ring(new AlarmGetterSetters(7, 0, "Never", "Dawn", 6, false, false, "Never", ""));
        assertTrue(clock.mp.isPlaying());
        assertEquals(SoundAndMusicCustomSoundsActivity.tunesIds[0], shadowOf(clock.mp).getSourceResId());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // No tone list holds the name "Gone", so nothing plays, yet the vibrator runs until the
        // alarm is stopped.
        clock = ring(new AlarmGetterSetters(7, 0, "Never", "Gone", 6, true, false, "Never", ""));
        assertFalse(clock.mp.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        clock.llStopAlarm.performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void ongoingNotificationNamesNextAlarmAndGoesWhenNoneIsActive() {
        // Set for 23:59 with no repeat, so the next alarm falls today, as the text check below
        // expects.
        AlarmGetterSetters alarm = saveAlarm(23, 59, "Never", "Never", "");
        AddAlarmActivity list = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        idle(1);
        View icon = list.lvAlarms.getChildAt(0).findViewById(R.id.ivAlarmIcon);
        icon.performClick();
        // Turning off the only active alarm removes the ongoing notification.
        assertNull(ongoing());
        icon.performClick();
        Notification shown = ongoing();
        assertEquals("Alarm set", shown.extras.getString(Notification.EXTRA_TITLE));
        String today = dayName(Calendar.getInstance());
        // The text joins today's day name and the zero-padded time with a comma.
        assertEquals("Next alarm: " + today + ",23:59", shown.extras.getString(Notification.EXTRA_TEXT));
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
