/*
 * Presents the snooze durations from the snooz_time resource as a list with one row marked, and
 * returns the chosen entry to the caller. The caller's current snooze text arrives in the
 * snooze_time extra, and the entry it contains is preselected. setSelection updates the stored
 * position. Back and the home arrow both return the entry at that position with result code 2,
 * then close with a slide animation.
 */
package digitalclock.time.battery.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.adapters.SnoozAdapter;
import com.garviren.easyalarmclock.listener.ToastAdListener;

import java.util.ArrayList;
import java.util.List;

public class SnoozActivity extends ActionBarActivity {

    String[] snoozeTime;


    ListView lvSnooze;
    /**
     * Stays 0, the first entry, when no entry is contained in the incoming text.
     */
    int selectedPosition = 0;
    /**
     * Same key is used for the incoming current value and for the returned result.
     */
    public static final String EXTRA_ALARM_SNOOZE_TIME = "snooze_time";

    SnoozAdapter adapter;
    List<String> snoozArray = new ArrayList<String>();

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the views are looked up.
        setContentView(R.layout.layout_snooz);
        snoozeTime = getResources().getStringArray(R.array.snooz_time);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);

        // The banner request passes MobFox extras and marks the emulator and configured device as
        // test devices.
        mAdView = (AdView) findViewById(R.id.adView);
        MobFoxExtras mobFox = new MobFoxExtras();
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(mobFox) // pass
                // extras
                // to
                // mobfox
                // adapter
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.testdevice)).build();

        mAdView.setAdListener(new ToastAdListener(this, mAdView));
        mAdView.loadAd(adRequest);


        // Callers must supply this extra, because contains is called on it for every entry.
        String _snoozTime = getIntent().getStringExtra(EXTRA_ALARM_SNOOZE_TIME);
        lvSnooze = (ListView) findViewById(R.id.lvSnooze);

        for (int i = 0; i < snoozeTime.length; i++) {
            snoozArray.add(snoozeTime[i]);

            // Substring test; later matches overwrite earlier ones, so if several entries appear
            // in the text the last one in array order is selected.
            if (_snoozTime.contains(snoozeTime[i])) {
                selectedPosition = i;
            }
        }
        // Adapter receives the list copy and the initial position to mark.
        adapter = new SnoozAdapter(SnoozActivity.this, R.layout.layout_snooze_row, snoozArray, selectedPosition);

        lvSnooze.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        // Leaving always returns a result, the entry at the current position under result code 2,
        // so the caller gets a value even if nothing was changed.
        String _snoozTime = snoozeTime[selectedPosition];
        Intent i = new Intent();
        i.putExtra(EXTRA_ALARM_SNOOZE_TIME, _snoozTime);
        setResult(SetAlarmActivity.REQUEST_CODE_SNOOZ, i);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Same result as onBackPressed so both exits behave alike; the item is then passed
                // on to the superclass.
                String _snoozTime = snoozeTime[selectedPosition];
                Intent i = new Intent();
                i.putExtra(EXTRA_ALARM_SNOOZE_TIME, _snoozTime);
                setResult(SetAlarmActivity.REQUEST_CODE_SNOOZ, i);
                finish();
                overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the new pick; this is the index read when the screen returns its result.
     */
    public void setSelection(int _selectedPosition) {
        selectedPosition = _selectedPosition;

    }
}
