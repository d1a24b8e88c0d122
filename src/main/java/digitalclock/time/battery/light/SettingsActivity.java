/*
 * Shows the settings menu and a banner ad, and opens a sub-screen when a menu row is tapped. All
 * rows share one click listener, which picks the target activity by view id and slides it in.
 * Before opening any screen it counts the tap toward a shared interstitial-ad counter. The alarm
 * and sleep-time rows are hidden on creation, so only the weather, display and advanced rows can
 * be tapped. The counter and ad manager are read through static fields on MainActivity, so
 * MainActivity must have set them before this screen is used.
 */
package digitalclock.time.battery.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.listener.ToastAdListener;

public class SettingsActivity extends ActionBarActivity {

    /**
     * Menu rows looked up in onCreate; rlDispaly is bound to R.id.rlDisplay.
     */
    RelativeLayout rlAlarm, rlSleepTime, rlWeather, rlAdvanced, rlDispaly;


    AdView mAdView;

    /**
     * One listener shared by every row; the switch on the clicked view id replaces the intent
     * chosen here.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // If the clicked id matches no case, this initial intent is the one started below.
            Intent i = new Intent(SettingsActivity.this, AddAlarmActivity.class);
            switch (v.getId()) {

                case R.id.rlAlarm:
                    i = new Intent(SettingsActivity.this, AddAlarmActivity.class);
                    // Every navigation counts toward the interstitial counter before the next
                    // screen starts.
                    show_interstitial();
                    break;

                case R.id.rlSleepTime:
                    i = new Intent(SettingsActivity.this, SleepTimerActivity.class);
                    show_interstitial();
                    break;

                case R.id.rlWeather:
                    i = new Intent(SettingsActivity.this, WeatherPrefrenceActivity.class);

                    show_interstitial();
                    break;

                case R.id.rlDisplay:
                    i = new Intent(SettingsActivity.this, DisplayActivity.class);
                    show_interstitial();
                    break;

                case R.id.rlAdvanced:
                    i = new Intent(SettingsActivity.this, AdvanceActivity.class);
                    show_interstitial();
                    break;


            }

            // Runs after the switch for every click, with whichever intent the matching case left
            // in i.
            startActivity(i);
            // Forward transition; onBackPressed uses the mirrored pair, so entering and leaving
            // slide in opposite directions.
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The banner request passes MobFox extras to its adapter and marks the emulator and the
        // configured device id as test devices.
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


        rlAlarm = (RelativeLayout) findViewById(R.id.rlAlarm);
        rlWeather = (RelativeLayout) findViewById(R.id.rlWeather);
        rlSleepTime = (RelativeLayout) findViewById(R.id.rlSleepTime);
        rlAdvanced = (RelativeLayout) findViewById(R.id.rlAdvanced);
        rlDispaly = (RelativeLayout) findViewById(R.id.rlDisplay);

        // Must run after the findViewById lookups because it dereferences the row fields; hidden
        // rows still get listeners but cannot be tapped while GONE.
        hideFunction();

        rlAlarm.setOnClickListener(btnClickListener);
        rlWeather.setOnClickListener(btnClickListener);
        rlSleepTime.setOnClickListener(btnClickListener);
        rlAdvanced.setOnClickListener(btnClickListener);
        rlDispaly.setOnClickListener(btnClickListener);

    }

    /**
     * Sets the alarm and sleep-time rows to GONE, which also removes their space from the layout.
     */
    private void hideFunction(){
        rlAlarm.setVisibility(View.GONE);
        rlSleepTime.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }

    /**
     * The home arrow reuses onBackPressed so it gets the same animation; returning true marks
     * every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                break;


            default:
                break;
        }

        return true;
    }

    /**
     * Counts taps in the "ads_counter" preference. Starting from 0, calls one to five raise it to
     * 5; the sixth call sees 5, shows any loaded interstitial, requests the next one and resets to
     * 0.
     */
    public void show_interstitial() {
        int counteradd = MainActivity.prefs.getIntegerPrefs("ads_counter", 0);
        MainActivity.prefs.saveIntegerPrefs("ads_counter", counteradd);
        if (counteradd != 5) {
            counteradd = counteradd + 1;
            MainActivity.prefs.saveIntegerPrefs("ads_counter", counteradd);
        } else if (counteradd == 5) {

            MainActivity.adManager.showInterstitial();
            // The manager's listener shows an interstitial as soon as it finishes loading, so this
            // request leads to an ad appearing once loading completes.
            MainActivity.adManager.loadInterstitialAd(
                    getString(R.string.admob_int_id),
                    new String[]{getString(R.string.testdevice)});

            // Resetting here starts the next cycle of counted taps from zero.
            MainActivity.prefs.saveIntegerPrefs("ads_counter", 0);
        }
    }


}
