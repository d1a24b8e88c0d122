/*
 * Checks helpers in CommonFunctions: the day of the next alarm, the time-until message, wind unit
 * conversions, tune lookup, and choosing the next activated alarm from the database.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;

import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;

import org.junit.Test;

import java.util.Calendar;

public class RulesTest extends TestBase {

    /**
     * Takes now and moves it by whole days, then by hours, in the default time zone.
     */
    private static Calendar inDays(int days, int hours) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.add(Calendar.HOUR_OF_DAY, hours);
        return day;
    }

    @Test
    public void nextAlarmDayFollowsRepeatDaysAcrossWeekEnd() {
        // One hour ahead of now and one hour back, so the alarm time is either still to come today
        // or already past.
        Calendar later = inDays(0, 1);
        Calendar earlier = inDays(0, -1);
        String today = dayName(later);
        String tomorrow = dayName(inDays(1, 1));
        // The result is the number of days until the alarm next sounds: 0 for today with the time
        // still ahead, 7 when today is the only repeat day and its time has passed, 1 for
        // tomorrow, 6 for six days on, and 0 when every day repeats.
        assertEquals(0, CommonFunctions.getNextAlarmDay(later, today));
        assertEquals(7, CommonFunctions.getNextAlarmDay(earlier, dayName(earlier)));
        assertEquals(1, CommonFunctions.getNextAlarmDay(later, tomorrow));
        assertEquals(6, CommonFunctions.getNextAlarmDay(later, dayName(inDays(6, 1))));
        assertEquals(0, CommonFunctions.getNextAlarmDay(later,
                "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday"));
    }

    @Test
    public void timeUntilMessageLeavesOutZeroUnits() {
        long now = System.currentTimeMillis();
        Calendar at = Calendar.getInstance();
        // 90061000 ms is 1 day + 1 hour + 1 minute + 1 second; the extra 500 ms keeps the count at
        // whole seconds despite the time that passes before the call.
        at.setTimeInMillis(now + 90061000L + 500);
        assertEquals("Alarm will sound in 1 days, 1 hours, 1 minutes and 1 seconds",
                CommonFunctions.getTimeUntilNextAlarmMessage(at));
        at.setTimeInMillis(now + 61000L + 500);
        // Units that are zero are left out; two parts are joined by a comma, while with four the
        // last is joined by "and".
        assertEquals("Alarm will sound in 1 minutes, 1 seconds", CommonFunctions.getTimeUntilNextAlarmMessage(at));
        at.setTimeInMillis(now + 5000L + 500);
        assertEquals("Alarm will sound in 5 seconds", CommonFunctions.getTimeUntilNextAlarmMessage(at));
    }

    @Test
    public void windUnitsAndTuneLookup() {
        // 10 m/s × 2.237 = 22.37 mph, and 5.5 m/s × 3.6 = 19.8 km/h.
        assertEquals(22.37, CommonFunctions.meterPerSectoMilePerHour("10"), 0.001);
        assertEquals(19.8, CommonFunctions.meterPerSectoKmPerHour("5.5"), 0.001);
        // "Beep" maps to the second tune id, and an unknown name gives -1.
        assertEquals(SoundAndMusicCustomSoundsActivity.tunesIds[1], CommonFunctions.getTuneIndex("Beep", app));
        assertEquals(-1, CommonFunctions.getTuneIndex("Nothing", app));
    }

    @Test
    public void nextAlarmSkipsOneTimeAlarmWhoseTimeHasPassedToday() {
        // At 22:20 the one-time 06:15 alarm has passed, so the 23:50 one is next, reported as
        // note~day,time, while the widget form gives only the time.
        Calendar now = setClock(22, 20);
        saveAlarm(6, 15, "Never", "Never", "Early");
        saveAlarm(23, 50, "Never", "Never", "Late");
        assertEquals("Late~" + dayName(now) + ",23:50", CommonFunctions.getNextActivatedAlarm(app));
        assertEquals("23:50", CommonFunctions.getNextActivatedAlarmWidget(app));
    }
}
