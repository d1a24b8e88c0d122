/*
 * Weather settings: show the weather line and the wind speed unit. DisplayActivity and
 * AdvanceActivity are the same screen with their own preferences.
 */
package digitalclock.time.battery.light;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class WeatherPrefrenceActivity extends ActionBarActivity {

    protected int getPrefrencesResId() {
        return R.xml.pref_weather;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("prefrences", getPrefrencesResId());
            PrefrencesFragment fragment = new PrefrencesFragment();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the preferences of the xml resource given under "prefrences"; they are written to
     * the default shared preferences.
     */
    public static class PrefrencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt("prefrences"));
        }
    }
}
