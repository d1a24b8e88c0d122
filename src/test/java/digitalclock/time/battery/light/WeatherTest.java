/*
 * Checks the weather line on MainActivity against a local HTTP weather stub, with the device's
 * place fixed by a shadow Geocoder. The stub's URL reaches the app through the weather.url system
 * property, which the test clears afterwards.
 */
package digitalclock.time.battery.light;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = WeatherTest.LondonGeocoder.class)
public class WeatherTest extends TestBase {

    /** The device's location lies in London. */
    @Implements(Geocoder.class)
    public static class LondonGeocoder {
        /**
         * Returns one London address for any coordinates and ignores maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address london = new Address(Locale.UK);
            london.setLocality("London");
            return Collections.singletonList(london);
        }
    }

    @Test
    public void clockShowsWeatherOfTheDevicesPlaceInTheChosenWindUnitAndNothingWhenServiceIsDown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer service = weather.WeatherService.start(0, "stubs/weather/places.csv");
        System.setProperty("weather.url", "http://localhost:" + service.getAddress().getPort() + "/weather");
        try {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity clock = screen.get();
            // Polls up to 50 times at 100 ms, about five seconds, and idles the main looper each
            // time so results posted back from the fetch get applied.
            for (int i = 0; i < 50 && clock.tvWeather.getText().length() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Wind shows in mph by default; 12.3 mph and 19.8 km/h both match 5.5 m/s.
            assertEquals("12.0\u00baC, Cloudy, 12.3 mph", clock.tvWeather.getText().toString());
            // The unit changes between pause and resume, and the text must be reformatted on
            // resume with no further wait.
            screen.pause();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_weather_wind_speed", "km/h").commit();
            screen.resume();
            assertEquals("12.0\u00baC, Cloudy, 19.8 km/h", clock.tvWeather.getText().toString());

            // With the service stopped, a fresh screen must leave the weather text empty after a
            // second.
            service.stop(0);
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", offline.tvWeather.getText().toString());
        } finally {
            // Runs even on failure, since the property would otherwise carry into other tests in
            // the same JVM.
            service.stop(0);
            System.clearProperty("weather.url");
        }
    }
}
