/*
 * Creates a new alarm or edits an existing one, schedules it with AlarmManager and stores it
 * through DatabaseHandler. Edit mode starts when the launching intent carries an "alarm" extra;
 * initValues then fills every control from it and shows the delete button. Repeat days, snooze
 * time and tune are picked in child activities, and their results come back through
 * onActivityResult keyed on the child's result code. Dragging the volume bar previews the chosen
 * tune at that volume, and onCompletion or stopSound restores the music-stream volume read when
 * the views were set up. The picker's hour and minute are kept in preferences, so the screen reopens at the last
 * time the user chose.
 */
package digitalclock.time.battery.light;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.listener.ToastAdListener;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.prefrences.PrefsSingleton;

import java.io.IOException;
import java.util.Calendar;

public class SetAlarmActivity extends ActionBarActivity implements MediaPlayer.OnCompletionListener {

    public static final String TAG = "Set Alarm";
    /**
     * These request codes tag the child launches, but onActivityResult branches on resultCode, so
     * each child must set the matching number as its result code.
     */
    public static final int REQUET_CODE_REPEAT = 1;
    public static final int REQUEST_CODE_SNOOZ = 2;
    public static final int REQUEST_CODE_MUSIC = 3;

    CheckBox cbVibration,cbFadeIn;
    TextView tvRepeat,tvSoundAndMusic,tvSnoozeDuration;
    AudioManager audioManager;
    TimePicker timePicker;
    Button btnSave,btnDelete;
    EditText etNote;
    DatabaseHandler databaseHandler;
    SeekBar sbVolume;
    /**
     * currVolume holds the music-stream volume read once in initViews, and onCompletion writes it
     * back after a preview ends, stopSound when a preview is stopped.
     */
    int currVolume,mxVolume;
    /**
     * Set whenever a child activity returns, so initValues keeps the picker's current time instead
     * of resetting it to the edited alarm's time.
     */
    boolean isOnActivityResultCalled=false;
    RelativeLayout rlSnoozeDuration,rlSoundAndMusic,rlRepeat;
    /**
     * Null when creating a new alarm; otherwise it holds the alarm being edited, and btnSave uses
     * it to update the existing row instead of inserting one.
     */
    AlarmGetterSetters alarmEdit;
    /**
     * Preview player; stopSound releases it and sets it to null, so every new preview starts from
     * a fresh instance.
     */
    MediaPlayer mp;
    SharedPreferences defaultPrefrences;
    AdView mAdView;
    AppPrefrences mPrefs;

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.rlRepeat:
                    Intent repeatIntent=new Intent(SetAlarmActivity.this,RepeatActivity.class);
                    // The current repeat text goes to RepeatActivity so it can pre-tick the days
                    // already chosen.
                    repeatIntent.putExtra(RepeatActivity.EXTRA_ALARM_REPEAT_DAYS,tvRepeat.getText().toString());
                    startActivityForResult(repeatIntent,REQUET_CODE_REPEAT);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;
                case R.id.rlSoundAndMusic:
                    selectTunesTypeDialog();
                    break;
                case R.id.rlSnoozeDuration:
                   Intent snoozeIntnet=new Intent(SetAlarmActivity.this,SnoozActivity.class);
                    snoozeIntnet.putExtra("snooze_time",tvSnoozeDuration.getText().toString());
                    startActivityForResult(snoozeIntnet,REQUEST_CODE_SNOOZ);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    break;

                case R.id.btnDelete:

                    AlarmManager amDelete = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent iDelete = new Intent("com.garviren.easyalarmclock.alarm");
                    databaseHandler.deleteAlarm(alarmEdit.getAlarmId());
                    // The broadcast is rebuilt with the same action and the same (int) request
                    // code used when it was scheduled; extras take no part in PendingIntent
                    // matching, so this finds and cancels the pending alarm.
                    PendingIntent pIntentDelete = PendingIntent.getBroadcast(SetAlarmActivity.this, (int) alarmEdit.getAlarmId(), iDelete,0);
                    amDelete.cancel(pIntentDelete);
                    pIntentDelete.cancel();
                    Toast.makeText(SetAlarmActivity.this, "Alarm Deleted Successfully!", Toast.LENGTH_LONG).show();
                    // The notification is refreshed after deletion so it no longer counts this
                    // alarm.
                    CommonFunctions.showNotification(SetAlarmActivity.this);
                    finish();
                    break;
                case R.id.btnSave:
                    // The save time in milliseconds becomes the alarm id, and its low 32 bits,
                    // through the (int) cast, become the PendingIntent request code used to cancel
                    // it later.
                    long alarmId = System.currentTimeMillis();
                    int hour=timePicker.getCurrentHour(),
                            minute=timePicker.getCurrentMinute();
                    String repeat=tvRepeat.getText().toString(),
                            soundAndMusic=tvSoundAndMusic.getText().toString();
                    int volume=sbVolume.getProgress();
                    boolean vibration=cbVibration.isChecked(),
                            fadeIn=cbFadeIn.isChecked();
                    String snoozDuration=tvSnoozeDuration.getText().toString();
                    String note=etNote.getText().toString();
                    AlarmGetterSetters alarm=new AlarmGetterSetters(hour, minute,
                            repeat, soundAndMusic, volume,
                            vibration, fadeIn, snoozDuration, note);
                    alarm.setAlarmId(alarmId);
                    alarm.setIsAlarmActivated(true);
                    // For repeating alarms, the date is pushed forward by the day offset
                    // getNextAlarmDay computes from the repeat days; an alarm set to never keeps
                    // the time getAlarmTime returns.
                    Calendar alarmTime=CommonFunctions.getAlarmTime(hour,minute);
                    if(!repeat.equals(getString(R.string.text_never)))
                        alarmTime.add(Calendar.DATE, CommonFunctions.getNextAlarmDay(alarmTime, alarm.getRepeatDays()));

                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent i = new Intent("com.garviren.easyalarmclock.alarm");
                    // The whole alarm object rides on the broadcast, so the receiver gets every
                    // setting without a database lookup.
                    i.putExtra("alarm", alarm);
                    i.putExtra("alarmTime", String.format("%02d:%02d", hour, minute));
                    if(alarmEdit == null)
                        databaseHandler.setAlarm(alarm);
                    else{
                        alarm.setId(alarmEdit.getId());
                        databaseHandler.updateAlarm(alarm);
                        // When editing, the old schedule is cancelled under the old alarm id,
                        // because the new one is registered under the fresh alarmId below.
                        PendingIntent pIntent = PendingIntent.getBroadcast(SetAlarmActivity.this,(int) alarmEdit.getAlarmId(), i, 0);
                        am.cancel(pIntent);
                        pIntent.cancel();
                    }
                    PendingIntent pIntent = PendingIntent.getBroadcast(SetAlarmActivity.this, (int) alarmId, i, 0);

                    // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
                    am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pIntent);
                    String msg= CommonFunctions.getTimeUntilNextAlarmMessage(alarmTime);
                    Toast.makeText(SetAlarmActivity.this, msg,Toast.LENGTH_LONG).show();
                    CommonFunctions.showNotification(SetAlarmActivity.this);
                    finish();
                   break;
            }
            // Runs after every branch, so a playing preview stops whenever a row or button is
            // pressed.
            stopSound();
        }
    };

    public void stopSound() {
        // A preview player is released whether or not it is still playing, and the music-stream
        // volume it was played at goes back to the one read in initViews.
        if(mp != null) {
            if(mp.isPlaying())
                mp.stop();
            mp.release();
            mp = null;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSound();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_alarm);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mAdView = (AdView) findViewById(R.id.adView);
        MobFoxExtras mobFox = new MobFoxExtras();
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtras(mobFox)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.testdevice))
                .build();
        mAdView.setAdListener(new ToastAdListener(this, mAdView));
        mAdView.loadAd(adRequest);
        databaseHandler = DatabaseSingleton.getInstance(this);
        audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
        defaultPrefrences = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefs = PrefsSingleton.getInstances(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a 24-hour setting changed elsewhere takes effect when the
        // user comes back.
        if(defaultPrefrences.getBoolean("format24", false)){
            timePicker.setIs24HourView(true);
        }
        initValues();
        Log.e("on Resume is called !","yes");
    }

    public void initValues(){

        // The picker starts at the last time the user chose, stored by onTimeChangeListener; -1 is
        // treated as no stored value and becomes 0, so a fresh install starts at 00:00.
        int hours = mPrefs.getIntegerPrefs("alarm_hours");
        int minutes = mPrefs.getIntegerPrefs("alarm_minutes");

        if(hours == -1) hours = 0;
        if(minutes == -1) minutes = 0;

        timePicker .setCurrentHour(hours);
        timePicker.setCurrentMinute(minutes);

        if(getIntent().hasExtra("alarm")) {
            alarmEdit = (AlarmGetterSetters) getIntent().getSerializableExtra("alarm");
            // On first display the edited alarm's time wins; after a child activity returns, the
            // flag is set and the picker keeps the time restored from preferences, which tracks
            // the user's latest changes.
            if(!isOnActivityResultCalled) {
                timePicker.setCurrentHour(alarmEdit.getHours());
                timePicker.setCurrentMinute(alarmEdit.getMinute());
                isOnActivityResultCalled = false;
            // These fields are loaded from the edited alarm on first display only, so the
            // choices made before a child activity returned stay.
            tvRepeat.setText(alarmEdit.getRepeatDays());
            tvSoundAndMusic.setText(alarmEdit.getMusic());
            sbVolume.setProgress(alarmEdit.getAlarmVoluem());
            cbVibration.setChecked(alarmEdit.getVibration());
            cbFadeIn.setChecked(alarmEdit.getFadeIn());
            tvSnoozeDuration.setText(alarmEdit.getSnoozeDuration());
            etNote.setText(alarmEdit.getNote());
            }
            etNote.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if(s.length()>20){
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // the note is limited to 20 characters
                    String text=s.toString();
                    // setText calls afterTextChanged again, but the truncated text is exactly 20
                    // characters, so the second call changes nothing and the loop stops.
                    if(text.length()>20) {
                        text = text.substring(0, 20);
                        etNote.setText(text);
                        etNote.setSelection(text.length());
                    }

                }
            });
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    public void initViews(){
        timePicker=(TimePicker)findViewById(R.id.timePicker);
        tvRepeat=(TextView)findViewById(R.id.tvRepeat);
        tvSoundAndMusic=(TextView)findViewById(R.id.tvSoundAndMusic);
        sbVolume=(SeekBar)findViewById(R.id.sbVolume);
        cbVibration=(CheckBox)findViewById(R.id.cbVibration);
        cbFadeIn=(CheckBox)findViewById(R.id.cbFadeIn);
        tvSnoozeDuration=(TextView)findViewById(R.id.tvSnoozeDuration);
        etNote=(EditText)findViewById(R.id.etNote);
        rlRepeat=(RelativeLayout)findViewById(R.id.rlRepeat);
        rlSoundAndMusic=(RelativeLayout)findViewById(R.id.rlSoundAndMusic);
        rlSnoozeDuration=(RelativeLayout)findViewById(R.id.rlSnoozeDuration);
        btnSave=(Button)findViewById(R.id.btnSave);
        btnDelete=(Button)findViewById(R.id.btnDelete);
        // The bar spans the music stream's full range and starts at its maximum, so by default a
        // preview plays at full volume.
        mxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sbVolume.setMax(mxVolume);
        sbVolume.setProgress(mxVolume);
        rlRepeat.setOnClickListener(onClickListener);
        rlSoundAndMusic.setOnClickListener(onClickListener);
        rlSnoozeDuration.setOnClickListener(onClickListener);
        btnSave.setOnClickListener(onClickListener);
        btnDelete.setOnClickListener(onClickListener);
        sbVolume.setOnSeekBarChangeListener(seekBarChangeListener);
        timePicker.setOnTimeChangedListener(onTimeChangeListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }



    SeekBar.OnSeekBarChangeListener seekBarChangeListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // On release, any earlier preview is stopped and the stream volume is set to the bar
            // position before the new preview starts, so it plays at the chosen level.
            stopSound();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,seekBar.getProgress(),0);
            String tune = tvSoundAndMusic.getText().toString();
            // getTuneIndex returns a raw resource id for a built-in tune, or -1, in which case the
            // name is resolved to a content Uri instead.
            int tuneIndex = CommonFunctions.getTuneIndex(tune,SetAlarmActivity.this);
            if(tuneIndex != -1){
                //we have library tune or default tunes
                mp = MediaPlayer.create(SetAlarmActivity.this,tuneIndex);
                mp.setOnCompletionListener(SetAlarmActivity.this);
                mp.start();
            }
            else {
                mp = new MediaPlayer();
                //we might have user selected tune
                Uri audioUri = CommonFunctions.getTuneUri(tune,SetAlarmActivity.this);
                if(audioUri != null){
                    mp = new MediaPlayer();
                    try {
                        mp.setDataSource(SetAlarmActivity.this,audioUri);
                        mp.setOnCompletionListener(SetAlarmActivity.this);
                        mp.prepare();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    } catch (IllegalStateException e) {
                        // Any failure to load the user's tune is only logged; no preview plays and
                        // the stream volume stays at the bar value until stopSound.
                        Log.d(TAG, "IllegalStateException: " +  e.getMessage());
                    } catch (IOException e) {
                        Log.d(TAG,"IOException: " + e.getMessage());
                    } catch(IllegalArgumentException e){
                        Log.d(TAG, "IllegalArgumentException: " + e.getMessage());
                    }
                    catch (SecurityException e) {
                        Log.d(TAG,"SecurityException: " + e.getMessage());
                    }
                }

            }
        }
    };

    TimePicker.OnTimeChangedListener onTimeChangeListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hours, int minuts) {
            // Every change is written at once, so initValues can restore the picker after a child
            // activity or a restart.
            mPrefs.saveIntegerPrefs("alarm_hours",hours);
            mPrefs.saveIntegerPrefs("alarm_minutes", minuts);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // onActivityResult runs before onResume; the flag keeps initValues from reloading the
        // edited alarm's values, and the update is posted 500 ms later.
        isOnActivityResultCalled=true;
        // the result is applied after a short delay

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case REQUET_CODE_REPEAT:
                        tvRepeat.setText(data.getStringExtra(RepeatActivity.EXTRA_ALARM_REPEAT_DAYS));
                        break;
                    case REQUEST_CODE_SNOOZ:
                        tvSnoozeDuration.setText(data.getStringExtra("snooze_time"));
                        break;
                    case REQUEST_CODE_MUSIC:
                        String tune = data.getStringExtra("sound_and_music");
                        // A blank tune name is ignored, so backing out of a tune picker without
                        // choosing keeps the current tune.
                        if (!tune.trim().isEmpty())
                            tvSoundAndMusic.setText(tune);
                        break;
                }
            }
        },500);


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it closes with the same slide
                // animation as the back key; true is returned for every item.
                onBackPressed();
                break;
        }

        return true;
    }


    public void selectTunesTypeDialog() {

        String[] items=getResources().getStringArray(R.array.tunes_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_type));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Intent soundAndMusicIntent = null;
                // Item 0 opens the device sound picker and item 1 the custom sound picker, in the
                // order of the tunes_type array; either one receives the current tune so it can
                // mark it.
                switch (item) {
                    case 0 :    soundAndMusicIntent=new Intent(SetAlarmActivity.this,SoundAndMusicDeviceActivity.class);break;
                    case 1 :    soundAndMusicIntent=new Intent(SetAlarmActivity.this,SoundAndMusicCustomSoundsActivity.class);break;
                }
                soundAndMusicIntent.putExtra("sound_and_music",tvSoundAndMusic.getText().toString());
                startActivityForResult(soundAndMusicIntent, REQUEST_CODE_MUSIC);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
