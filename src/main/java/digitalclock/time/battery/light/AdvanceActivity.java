/*
 * Advanced settings: open on charger, keep the screen on, next-alarm notification, swipe
 * brightness, double-tap flashlight.
 */
package digitalclock.time.battery.light;

public class AdvanceActivity extends WeatherPrefrenceActivity {

    @Override
    protected int getPrefrencesResId() {
        return R.xml.pref_advanced;
    }
}
