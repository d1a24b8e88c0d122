/*
 * Lets the user set a sleep-timer duration, pick a sound and adjust music volume, then start or
 * stop a countdown run by SleepTimeService. onResume starts the service if no reference to it
 * exists and binds to it. When the connection is made, the service reference is stored in a static
 * field and a listener is registered that writes each time string the service reports onto the
 * start button. The chosen hour and minute are saved on every picker change through mPrefs. The
 * sound index is saved through prefs after SleepTimerSounds returns, and both are restored when
 * the screen is created.
 */
package digitalclock.time.battery.light;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.listener.ToastAdListener;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.prefrences.PrefsSingleton;
import com.garviren.easyalarmclock.services.SleepTimeService;

public class SleepTimerActivity extends ActionBarActivity {

    private AudioManager audioManager;
    /**
     * Request code for the sound chooser; onActivityResult compares the returned result code
     * against this value before updating the label.
     */
    public static final int REQUEST_CODE_SOUND =1;


    /**
     * Duration in seconds computed from the picker when the timer is started.
     */
    public long timeInSecond;
    Button btnStart;
    TextView tvSound;
    SeekBar sbVolume;
    RelativeLayout rlSound;



    /**
     * Static, so it keeps its value across recreations of this activity; it is set in
     * onServiceConnected, and onResume checks it to decide whether the service must be started
     * first.
     */
    public static SleepTimeService sleepTimeService;
    /**
     * prefs comes from PrefsSingleton and holds the sound index; mPrefs, declared below, comes
     * from AppPrefrences.getInstance and holds the picker hour and minute.
     */
    Handler timerHandler;    AppPrefrences prefs;


    TimePicker tpHourMin;

    boolean isSleepTimerRunning = false;
    AppPrefrences mPrefs;

    /**
     * On connection, stores the bound service and registers mTimeListener so the countdown text
     * reaches btnStart.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {

            sleepTimeService = ((SleepTimeService.SleepBinder) binder).getService();
            sleepTimeService.registerListener(mTimeListener);
            if (sleepTimeService.isPlaying()) {
                Log.e("sound is running","yes");

            }


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Saves every picker change immediately, so initViews restores the same hour and minute the
     * next time the screen is created.
     */
    TimePicker.OnTimeChangedListener onTimeChangeListener= new TimePicker.OnTimeChangedListener() {


        @Override
        public void onTimeChanged(TimePicker picker, int hour, int min) {
            mPrefs.saveIntegerPrefs("sleep_time_hour", hour);
            mPrefs.saveIntegerPrefs("sleep_time_minutes", min);
        }
    };

    /**
     * Index into SleepTimerSounds.tunesIds and into the sleep_timer_sound label array; both must
     * hold at least this many entries.
     */
    int selectedSoundPosition;
    /**
     * Progress is used directly as the STREAM_MUSIC volume index; initViews sets the bar's maximum
     * to the stream's maximum, and flags 0 means no system volume panel is shown.
     */
    SeekBar.OnSeekBarChangeListener onSeekbarChange=new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

        }
    };
    /**
     * Handles the sound row, which opens the chooser, and the start button, which toggles the
     * timer.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rlSound: {

                    Intent soundAndMusicIntent = new Intent(SleepTimerActivity.this, SleepTimerSounds.class);
                    // Sends the current sound label so the chooser receives the present selection.
                    soundAndMusicIntent.putExtra("sound", tvSound.getText().toString());
                    startActivityForResult(soundAndMusicIntent,REQUEST_CODE_SOUND);
                    overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left);


                }
                break;

                case R.id.btnStart:
                    // Starts only when a service is bound and not already playing; otherwise the
                    // click stops a bound service, and does nothing while no service reference
                    // exists.
                    if (sleepTimeService != null && !sleepTimeService.isPlaying()) {


                        // For example, 1 hour 30 minutes gives 1*3600 + 30*60 = 5400 seconds.
                        timeInSecond = tpHourMin.getCurrentHour() * 60 * 60 + tpHourMin.getCurrentMinute() * 60;
                        if (timeInSecond != 0) {
                            // Label shows the set duration, e.g. "Stop(1:30:00)"; minutes are not
                            // zero-padded, so 1 hour 5 minutes reads "Stop(1:5:00)".
                            btnStart.setText("Stop("+tpHourMin.getCurrentHour()+":"+tpHourMin.getCurrentMinute()+":00)");
                            sleepTimeService.startSleepTimer(timeInSecond, SleepTimerSounds.tunesIds[selectedSoundPosition]);
                        } else {
                            Toast.makeText(getApplicationContext(), R
                                    .string.please_set_the_time,Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (sleepTimeService != null) {
                            // Returns the button to its idle label before telling the service to
                            // stop.
                            btnStart.setText("Start");
                            sleepTimeService.stopSleepTime();


                        }


                    }


                    break;
            }

        }
    };

    AdView mAdView;



    /**
     * Order matters: prefs, selectedSoundPosition, mPrefs and audioManager must all be set before
     * initViews, which reads each of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sleep_timer);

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

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        prefs = PrefsSingleton.getInstances(this);
        // Sound index saved by onActivityResult.
        selectedSoundPosition = prefs.getIntegerPrefs("sleep_time_sound");

        // -1 is treated as no stored value and falls back to the first sound.
        selectedSoundPosition=(selectedSoundPosition==-1?0: selectedSoundPosition);


        timerHandler = new Handler();


        mPrefs = AppPrefrences.getInstance(this);
        // Needed by initViews for the seek bar range and by the seek bar listener to change
        // volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initViews();


    }

    /**
     * BIND_AUTO_CREATE creates the service for binding; the startService call additionally keeps
     * it running as a started service after this activity unbinds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sleepTimeService != null) {
            Log.e("service is running","yes");
            bindSleepTimeService();
        } else {
            Log.e("service is not running","yes");
            startSleepTimeService();
            bindSleepTimeService();

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the connection before the activity is torn down.
        unBindSleepTimeService();
        super.onDestroy();
    }


    /**
     * Receives time strings from the service and shows them on the start button, replacing the
     * Start/Stop label while the timer runs.
     */
    SleepTimeService.TimeListener mTimeListener = new SleepTimeService.TimeListener() {

        @Override
        public void listenTime(String time) {
            btnStart.setText(time);

        }
    };



    /**
     * Looks up the views, fills them from the audio stream and stored preferences, then attaches
     * listeners.
     */
    public void initViews() {


        tpHourMin = (TimePicker) findViewById(R.id.timePicker);
        rlSound= (RelativeLayout) findViewById(R.id.rlSound);
        sbVolume= (SeekBar) findViewById(R.id.sbVolume);
        tvSound= (TextView) findViewById(R.id.tvSound);
        // Maximum and current value come from STREAM_MUSIC, so the bar position matches the real
        // volume index.
        sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        int hours=mPrefs.getIntegerPrefs("sleep_time_hour");
        int minutes=mPrefs.getIntegerPrefs("sleep_time_minutes");

        // A stored -1 means no saved value, so the picker falls back to 0.
        hours = (hours == -1 ? 0 : hours);
        minutes = (minutes == -1 ? 0 : minutes);

        // 24-hour mode lets the hour field map directly to 0–23 hours of duration with no AM/PM
        // step.
        tpHourMin.setIs24HourView(true);

        tpHourMin.setCurrentHour(hours);
        tpHourMin.setCurrentMinute(minutes);

        // Label text is looked up by the same index used for the tune id.
        tvSound.setText(getResources().getStringArray(R.array.sleep_timer_sound)[selectedSoundPosition]);


        // Listeners are attached only after the initial values are set, so restoring the picker
        // and bar neither re-saves the time nor changes the volume.
        tpHourMin.setOnTimeChangedListener(onTimeChangeListener);
        btnStart=(Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(btnClickListener);
        rlSound.setOnClickListener(btnClickListener);
        sbVolume.setOnSeekBarChangeListener(onSeekbarChange);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the back transition starts so the screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }

    private void bindSleepTimeService() {
        // BIND_DEBUG_UNBIND is a debugging flag that makes mismatched unbind calls easier to
        // trace.
        bindService(new Intent(SleepTimerActivity.this, SleepTimeService.class),
                mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void unBindSleepTimeService() {

        unbindService(mConnection);
    }


    /**
     * Stop sleep time service.
     */
    private void stopSleepTimeService() {
        if (sleepTimeService != null) {
            stopService(new Intent(SleepTimerActivity.this, SleepTimeService.class));
        }
    }



    /**
     * Start sleep time service.
     */
    private void startSleepTimeService() {
        // Starts the service as a started service, so it keeps running independently of bindings.
        startService(new Intent(SleepTimerActivity.this, SleepTimeService.class));
    }

    /**
     * The home arrow reuses onBackPressed for the same exit animation; every item is reported as
     * handled.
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

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Reads the chosen index with 0 as default and persists it right away. Without a result
        // intent the current sound stays.
        if (data != null)
            selectedSoundPosition=data.getIntExtra("sound",0);
        prefs.saveIntegerPrefs("sleep_time_sound", selectedSoundPosition);

        // Updates the label 500 ms later, and only when the result code equals REQUEST_CODE_SOUND.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case REQUEST_CODE_SOUND: {
                        tvSound.setText(getResources().getStringArray(R.array.sleep_timer_sound)[selectedSoundPosition]);

                    }

                    break;



                }
            }
        }, 500);

        super.onActivityResult(requestCode, resultCode, data);

    }
}
