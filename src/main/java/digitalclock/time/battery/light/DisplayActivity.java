/*
 * Display settings: 24-hour format, seconds, day, date, battery level, next alarm, clock colour.
 */
package digitalclock.time.battery.light;

public class DisplayActivity extends WeatherPrefrenceActivity {

    @Override
    protected int getPrefrencesResId() {
        return R.xml.pref_display;
    }
}
