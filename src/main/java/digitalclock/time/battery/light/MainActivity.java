/*
 * Shows a full-screen digital clock and, when started with an alarm extra, rings that alarm, with
 * a flashlight, battery and weather display on the same screen. onCreate loads ads,
 * reverse-geocodes the device location to query weather by city, then calls initViews and
 * initAlarm in that order, because initAlarm writes into views that initViews looks up. onResume
 * starts timeRunnable, which redraws the digit images each second from drawable arrays that
 * applyDigitalClockColor has tinted; onPause stops it and resets the images. The alarm state lives
 * in app preferences under alarm_state and alarm_id, and the stop and snooze buttons change it and
 * schedule broadcasts through AlarmManager. Gestures change the window brightness, toggle the
 * torch or reveal the settings button, while broadcast receivers keep the battery text and the
 * shake-driven torch up to date.
 */
package digitalclock.time.battery.light;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;
import com.garviren.easyalarmclock.asynctask.ServerRequestListener;
import com.garviren.easyalarmclock.commonfunctions.CommonFunctions;
import com.garviren.easyalarmclock.commonfunctions.StateVariables;
import com.garviren.easyalarmclock.database.DatabaseHandler;
import com.garviren.easyalarmclock.database.DatabaseSingleton;
import com.garviren.easyalarmclock.digitalskins.DigitalBlueSkin;
import com.garviren.easyalarmclock.gettersetters.AlarmGetterSetters;
import com.garviren.easyalarmclock.listener.ToastAdListener;
import com.garviren.easyalarmclock.prefrences.AppPrefrences;
import com.garviren.easyalarmclock.prefrences.PrefsSingleton;
import com.garviren.easyalarmclock.services.GPSTracker;
import com.garviren.easyalarmclock.services.ShakeService;
import com.garviren.easyalarmclock.utils.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import zh.wang.android.apis.yweathergetter4a.WeatherInfo;
import zh.wang.android.apis.yweathergetter4a.YahooWeather;
import zh.wang.android.apis.yweathergetter4a.YahooWeatherInfoListener;

public class MainActivity extends Activity implements YahooWeatherInfoListener {
	/**
	 * Current music-stream volume during the alarm; volumeRunnable steps it toward alarmVolume,
	 * and setVolume applies it.
	 */
	int settledVolume;
	int alarmVolume;
	Vibrator vibrater;
	/**
	 * A fling counts as a horizontal swipe when the x distance exceeds 100 px and the x velocity
	 * is at least 10 px/s.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 10;
	private GestureDetector mGestureDetector;
	/**
	 * Full wake lock, created in onCreate and held only while the activity is resumed and the
	 * auto_lock_off preference is on.
	 */
	PowerManager.WakeLock wakeLock;
	SharedPreferences defaultPrefs;
	static AppPrefrences prefs;
	AlarmGetterSetters alarm;
	/**
	 * Static so that show_interstitial can reach it; onCreate replaces it with a new instance each
	 * time the activity is created.
	 */
	public static TechAdManager adManager;

	Drawable timerSelector;
	Drawable settingSelector;
	Drawable alarmSelector;
	Drawable helpSelector;
	Button btnSettings;
	Button btnAlarm;
	Button btnTimer;
	Button btnHelp;
	RelativeLayout rlMain;
	LinearLayout llCompress, llCompress0,llCompress1, llCompress2,llCompress3, llCompress4;
	ProgressBar brightnessProgressBar;
	Handler hideButtonHandler;

	DatabaseHandler db;
	public Drawable[] bigNumberDrawables;
	public Drawable[] smallNumberDrawables;
	public Drawable[] dayOfWeekDrawables;
	public Drawable[] dayOfWeekBgDrawables;
	public Drawable digitalClockBackgroundBlue;
	Animation  fadeInAnimation;

	/**
	 * Indexed 0 for Sunday through 6 for Saturday, the same order as Calendar.DAY_OF_WEEK minus
	 * one.
	 */
	ImageView[] ivWeekDays = new ImageView[7];

	private ImageView ivHourseLow;
	private ImageView ivHourseHigh;
	private ImageView ivMinutesHigh;
	private ImageView ivMinutesLow;
	private ImageView ivSecondHigh;
	private ImageView ivSecondsHigh;
	private ImageView ivSecondsLow;
	private ImageView ivSunday;
	private ImageView ivMonday;
	private ImageView ivTuesday;
	private ImageView ivWednesday;
	private ImageView ivThursday;
	private ImageView ivFriday;
	private ImageView ivSaturday;
	private ImageView ivAM;
	private ImageView ivPM;
	private ImageView ivBigNumberSeperater;
	private ImageView ivDigitalClockBG;
	TextView tvCurrentDate;

	public Drawable digitalAMBgDrawable;
	public Drawable digitalAMDrawable;
	public Drawable digitalPmBgDrawable;
	public Drawable digitalPmDrawable;
	public Drawable digitalBigNumberDrawableSprt;

	private AudioManager audioManager;

	public Drawable digitalSmallNumber8BgDrawable;
	public Drawable digitalBigNumber8BgDrawable;

	/**
	 * Tracks whether the torch was last turned on; toggleFlashLight reads it to choose the
	 * opposite action.
	 */
	Boolean flashlightStatus = false;

	Camera mCamera = null;
	Camera.Parameters parameters;
	SurfaceHolder mHolder;
	SurfaceView preview;

	/**
	 * Weather client with 5000 ms connect and read timeouts; its results arrive in gotWeatherInfo.
	 */
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, 5000, true);

	/**
	 * Locality found by the reverse geocode in onCreate; it stays empty when no address is found,
	 * and then no weather query is made.
	 */
	String city="";
	String desc = "";
	String wnd ="";
	/**
	 * Latest weather values, written by gotWeatherInfo and formatted by updateWeather; desc and
	 * wnd stay empty until the first callback arrives.
	 */
	private float tmp = 0;

	/**
	 * Receives the shake broadcast registered in onResume and toggles the torch, but only on
	 * devices with a camera flash and while the flashlight preference is on (default true).
	 */
	BroadcastReceiver shakeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (getApplicationContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

				if (defaultPrefs.getBoolean("flashlight", true))
					toggleFlashLight();

			}

		}
	};
	/**
	 * Music-stream volume before the alarm changed it; the stop and snooze handlers put the stream
	 * back to this value.
	 */
	int initialVolume;
	MediaPlayer mp;
	/**
	 * Set from the battery status extra; BatteryReceiver and chargerReceiver use it to decide
	 * whether to append the charging text.
	 */
	boolean isCharging;
	BatteryReceiver batteryReceiver;
	chargerReceiver chargerReceiver;
	/**
	 * Battery level as a percentage. A float, so a level of 45 shows as "45.0% ".
	 */
	float level;
	Handler timeHandler, volumeHandler;
	TextView tvAlarmTime;
	LinearLayout llFlashLightOff, llStopAlarm, llSnoozeAlarm, llWeekDays;
	TextView tvNextActivatedAlarm;
	TextView tvBatteryLevel;
	TextView tvWeather;
	TextView tvSnoozeTime;
	AdView mAdView;

	Handler hideProgressBarHandler;
	// Raises the stream volume one step every 500 ms until the alarm volume is reached
	Runnable volumeRunnable = new Runnable() {

		@Override
		public void run() {

			// Runs at most (alarmVolume - settledVolume) times. With fade-in from 1 to an alarm
			// volume of 7, the volume steps 2..7 over roughly three seconds. A starting value of
			// alarmVolume - 1 gives one step, straight to alarmVolume.
			if (settledVolume <= alarmVolume - 1) {

				settledVolume++;
				setVolume();
				Log.e("alarm volume " + alarmVolume, "settled volume "
						+ settledVolume);
				volumeHandler.postDelayed(this, 500);

			}

		}
	};



	/**
	 * Static and created again in each onCreate; used only for the one reverse geocode done there.
	 */
	static Geocoder gcd;
	GPSTracker gps;
	

	/**
	 * Passes every touch to the gesture detector so that flings, double taps and single taps reach
	 * mSimpleGestureListener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		mGestureDetector.onTouchEvent(me);
		return super.onTouchEvent(me);

	}

	/**
	 * The fullscreen flag and the no-title feature are both set before setContentView, which is
	 * when window features must be requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		
		adManager = new TechAdManager(this);
		adManager.loadInterstitialAd(getString(R.string.admob_int_id), new String[]{getString(R.string.testdevice)});
		
		mAdView = (AdView) findViewById(R.id.adView); // get AdView
		
		MobFoxExtras extras = new MobFoxExtras();

		// create an Ad Request
		AdRequest adRequest = new AdRequest.Builder()
		.addNetworkExtras(extras)
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(getString(R.string.testdevice)).build();

		// attach the ad listener to AdView
		mAdView.setAdListener(new ToastAdListener(this, mAdView));
		mAdView.loadAd(adRequest); // load ad
		
		// The coordinates come from GPSTracker when it is built; Geocoder asks for at most one
		// address, and its locality becomes the city used for the weather query.
		gps = new GPSTracker(MainActivity.this);

		double lati = gps.getLatitude();
		double lngi = gps.getLongitude();
		gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(lati, lngi, 1);
			if (addresses.size() > 0)
				city = (addresses.get(0).getLocality());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getLocality can return null, so the null check comes before the empty check.
		if (city != null && !city.equalsIgnoreCase(""))
			searchByPlaceName(city);
	
		// ShakeService runs for the life of this activity and is stopped in onDestroy.
		startService(new Intent(this, ShakeService.class));
		prefs = PrefsSingleton.getInstances(this);
		volumeHandler = new Handler();
		db = DatabaseSingleton.getInstance(this);
		vibrater = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		mGestureDetector = new GestureDetector(MainActivity.this, mSimpleGestureListener);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Read once here, before any alarm changes the volume, so that stop and snooze can restore
		// it later.
		initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Only created here; onResume acquires it and onPause releases it.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
		prefs = new AppPrefrences(MainActivity.this);

		// initViews must run first, because initAlarm uses tvAlarmTime, llSnoozeAlarm and
		// llStopAlarm.
		initViews();
		initAlarm();
		// Brightness starts at 1.0. A value of -0.1 gives progress (int)-0.1 = 0 and a step of
		// -0.001, so brightness becomes 0.999 while the bar stays at 92.
		setBrighness(-0.1f);
	}


	/**
	 * Does nothing unless the launching intent carries an "alarm" extra. Sound, vibration and
	 * volume ramp start only in the alarm_activated state, while the stop button appears for both
	 * activated and snoozed alarms.
	 */
	public void initAlarm() {

		String alarmState = prefs.getStringPrefs("alarm_state");

		// The extras carry the serialized alarm and its display time; the snooze handler later
		// sends the same alarmTime extra on again.
		if (getIntent().hasExtra("alarm")) {

			Bundle bundle = getIntent().getExtras();
			alarm = (AlarmGetterSetters) bundle.getSerializable("alarm");
			tvAlarmTime.setText(String.format(
					getString(R.string.text_alarm_is_set_at),
					bundle.getString("alarmTime")));

			// Snooze is offered only when the alarm's snooze duration differs from the localized
			// "never" text and the alarm is ringing rather than already snoozed.
			if (!alarm.getSnoozeDuration().equals(getString(R.string.text_never))
					&& alarmState.equals("alarm_activated")) {

				llSnoozeAlarm.setVisibility(View.VISIBLE);
				tvSnoozeTime.setText(alarm.getSnoozeDuration());

			}

			if (alarmState.equals("alarm_activated")) {

				String tune = alarm.getMusic();
				int tuneId = CommonFunctions.getTuneIndex(tune, this);
				alarmVolume = alarm.getAlarmVoluem();

				// With fade-in the stream drops to volume 1 first, and volumeRunnable then raises
				// it one step every 500 ms.
				if (alarm.getFadeIn()) {

					settledVolume = 1;
					setVolume();
					volumeHandler.postDelayed(volumeRunnable, 0);

				} else {

					// Without fade-in the runnable runs once. It sets the stream to alarmVolume
					// and then stops, because the counter has reached alarmVolume.
					settledVolume = alarmVolume - 1;
					volumeHandler.post(volumeRunnable);

				}

				if (alarm.getVibration()) {

					// The pattern waits 0 ms, vibrates for 1000 ms and pauses for 500 ms. Repeat
					// index 0 loops it until vibrater.cancel() is called in stop, snooze or
					// onDestroy.
					long pattern[] = { 0, 1000, 500 };
					vibrater.vibrate(pattern, 0);

				}

				// getTuneIndex returns -1 for a tune that is not one of the bundled resources, and
				// then the tune is resolved as a URI instead.
				if (tuneId != -1) {

					mp = MediaPlayer.create(this, tuneId);
					mp.start();
					mp.setLooping(true);

				} else {

					mp = new MediaPlayer();

					// When no URI resolves, mp stays an unprepared player and no sound plays.
					Uri audioUri = CommonFunctions.getTuneUri(tune, this);

					if (audioUri != null) {

						mp = new MediaPlayer();

						try {

							mp.setDataSource(this, audioUri);
							// prepare() is synchronous, but its prepared event reaches the listener
							// through the looper afterwards, so the tune starts.
							mp.prepare();
							mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer player) {

									player.start();
									player.setLooping(true);

								}
							});

						} catch (IllegalStateException | IOException
								| IllegalArgumentException | SecurityException e) {

							// A tune that cannot be loaded gives way to the app's first tune.
							Log.e("alarm tune failed", String.valueOf(e));
							mp.release();
							mp = MediaPlayer.create(this, SoundAndMusicCustomSoundsActivity.tunesIds[0]);
							mp.start();
							mp.setLooping(true);

						}

					}

				}

			}

			// The extra layouts shown here are hidden again by the stop handler.
			if (alarmState.equals("alarm_activated")
					|| alarmState.equals("alarm_snoozed")) {

				llStopAlarm.setVisibility(View.VISIBLE);
				if( llCompress!=null)
				{
					llCompress.setVisibility(View.VISIBLE);
					llCompress0.setVisibility(View.VISIBLE);
					llCompress1.setVisibility(View.VISIBLE);
					llCompress2.setVisibility(View.VISIBLE);
					llCompress3.setVisibility(View.VISIBLE);
					llCompress4.setVisibility(View.VISIBLE);
				}
			}

			// The stop button's background is an AnimationDrawable. Starting it from a posted
			// runnable defers the start until the view has been attached and laid out.
			final AnimationDrawable blinkAnimation = (AnimationDrawable) llStopAlarm
					.getBackground();

			llStopAlarm.post(new Runnable() {

				@Override
				public void run() {

					if (blinkAnimation != null)
						blinkAnimation.start();

				}
			});

		}

	}

	/**
	 * Besides finding views and loading the untinted skin drawables, this registers both battery
	 * receivers, which onDestroy unregisters.
	 */
	public void initViews() {

		brightnessProgressBar = (ProgressBar) findViewById(R.id.brightnessProgressBar);
		ivHourseHigh = (ImageView) findViewById(R.id.ivHourseHigh);
		ivHourseLow = (ImageView) findViewById(R.id.ivHourseLow);
		ivMinutesHigh = (ImageView) findViewById(R.id.ivMinutesHigh);
		ivMinutesLow = (ImageView) findViewById(R.id.ivMinutesLow);
		ivSecondHigh = (ImageView) findViewById(R.id.ivSecondsHigh);
		ivSecondsLow = (ImageView) findViewById(R.id.ivSecondsLow);
		ivSunday = (ImageView) findViewById(R.id.ivSunday);
		ivMonday = (ImageView) findViewById(R.id.ivMonday);
		ivTuesday = (ImageView) findViewById(R.id.ivTuesday);
		ivWednesday = (ImageView) findViewById(R.id.ivWednesday);
		ivThursday = (ImageView) findViewById(R.id.ivThursday);
		ivFriday = (ImageView) findViewById(R.id.ivFriday);
		ivSaturday = (ImageView) findViewById(R.id.ivSaturday);
		tvCurrentDate = (TextView) findViewById(R.id.tvCurrentDate);
		ivAM = (ImageView) findViewById(R.id.ivAM);
		ivPM = (ImageView) findViewById(R.id.ivPM);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnHelp= (Button) findViewById(R.id.btnHelp);
		btnAlarm = (Button) findViewById(R.id.btnAlarm);
		btnTimer = (Button) findViewById(R.id.btnTimer);
		helpSelector = getResources().getDrawable(R.drawable.btn_help_selector);
		settingSelector = getResources().getDrawable(R.drawable.btn_settings_selector);
		alarmSelector = getResources().getDrawable(R.drawable.btn_alarm_selector);
		timerSelector = getResources().getDrawable(R.drawable.btn_timer_selector);
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		llFlashLightOff = (LinearLayout) findViewById(R.id.llFlashLightOff);
		llStopAlarm = (LinearLayout) findViewById(R.id.llStopAlarm);
		llSnoozeAlarm = (LinearLayout) findViewById(R.id.llSnoozeAlarm);
		llWeekDays = (LinearLayout) findViewById(R.id.llWeekDays);
		llCompress = (LinearLayout) findViewById(R.id.llCompress);
		llCompress0 = (LinearLayout) findViewById(R.id.llCompress0);
		llCompress1 = (LinearLayout) findViewById(R.id.llCompress1);
		llCompress2 = (LinearLayout) findViewById(R.id.llCompress2);
		llCompress3 = (LinearLayout) findViewById(R.id.llCompress3);
		llCompress4 = (LinearLayout) findViewById(R.id.llCompress4);
		tvAlarmTime = (TextView) findViewById(R.id.tvAlarmTime);
		tvSnoozeTime = (TextView) findViewById(R.id.tvSnoozeTime);
		tvNextActivatedAlarm = (TextView) findViewById(R.id.tvNextActivatedAlarm);
		tvBatteryLevel = (TextView) findViewById(R.id.tvBatteryLevel);
		tvWeather = (TextView) findViewById(R.id.tvWeather);
		ivBigNumberSeperater = (ImageView) findViewById(R.id.ivBigNumberSeperater);
		ivDigitalClockBG = (ImageView) findViewById(R.id.ivDigitalClockBG);
		preview = (SurfaceView) findViewById(R.id.preview);

		// This order must match Calendar.DAY_OF_WEEK, which counts Sunday as 1, so updateDayOfWeek
		// can use dayOfWeek - 1 as the index.
		ivWeekDays[0] = ivSunday;
		ivWeekDays[1] = ivMonday;
		ivWeekDays[2] = ivTuesday;
		ivWeekDays[3] = ivWednesday;
		ivWeekDays[4] = ivThursday;
		ivWeekDays[5] = ivFriday;
		ivWeekDays[6] = ivSaturday;

		// Each digit array is indexed directly by a digit value, so it needs entries for 0 through
		// 9.
		bigNumberDrawables = DigitalBlueSkin.getBigNumberResourceDrawableArray(this);
		smallNumberDrawables = DigitalBlueSkin.getSmallNumberResourceDrawableArray(this);
		dayOfWeekBgDrawables = DigitalBlueSkin.getDayOfWeekBgResDrawableArray(this);
		dayOfWeekDrawables = DigitalBlueSkin.getDayOfWeekResDrawableArray(this);
		Resources res = getResources();
		digitalBigNumber8BgDrawable = res.getDrawable(R.drawable.ic_digital_big_number_8_bg);
		digitalSmallNumber8BgDrawable = res.getDrawable(R.drawable.ic_digital_big_number_8_bg);
		digitalAMBgDrawable = res.getDrawable(R.drawable.digital_am_bg);
		digitalPmBgDrawable = res.getDrawable(R.drawable.digital_pm_bg);
		digitalAMDrawable = res.getDrawable(R.drawable.digital_am);
		digitalPmDrawable = res.getDrawable(R.drawable.digital_pm);
		digitalBigNumberDrawableSprt = res.getDrawable(R.drawable.digital_big_number_sprt);
		digitalClockBackgroundBlue = res.getDrawable(R.drawable.ic_digital_clock_background_blue);
		
		btnSettings.setOnClickListener(btnClickListener);
		btnHelp.setOnClickListener(btnClickListener);
		btnAlarm.setOnClickListener(btnClickListener);
		btnTimer.setOnClickListener(btnClickListener);
		llStopAlarm.setOnClickListener(btnClickListener);
		llFlashLightOff.setOnClickListener(btnClickListener);
		llSnoozeAlarm.setOnClickListener(btnClickListener);

		// The torch opens the camera with this surface as its preview display.
		mHolder = preview.getHolder();
		showBatteryLevel();
		determineChargingState();

	}
	
	/**
	 * Runs on every onResume so that a color picked in settings takes effect on return. Each
	 * drawable is replaced by its tinted version, and the stored fields keep the tinted result for
	 * timeRunnable and the reset methods.
	 */
	public void applyDigitalClockColor() {

		// White is used when no color has been saved.
		int color = defaultPrefs.getInt("digital_clock_color", Color.WHITE);
		helpSelector = DigitalBlueSkin.applyColorFilterToSelecterDrawable(color, helpSelector);
		btnHelp.setBackgroundDrawable(helpSelector);
		
		settingSelector = DigitalBlueSkin.applyColorFilterToSelecterDrawable(color, settingSelector);
		btnSettings.setBackgroundDrawable(settingSelector);

		alarmSelector = DigitalBlueSkin.applyColorFilterToSelecterDrawable(color, alarmSelector);
		btnAlarm.setBackgroundDrawable(alarmSelector);

		timerSelector = DigitalBlueSkin.applyColorFilterToSelecterDrawable(color, timerSelector);
		btnTimer.setBackgroundDrawable(timerSelector);		

		DigitalBlueSkin.setProgressBarColor(color, brightnessProgressBar);
		
		DigitalBlueSkin.setTextColor(color, tvNextActivatedAlarm);
		DigitalBlueSkin.setTextColor(color, tvBatteryLevel);
		DigitalBlueSkin.setTextColor(color, tvWeather);
		DigitalBlueSkin.setTextColor(color, tvCurrentDate);

		// One tinted drawable is shared as the background of all four big digit views.
		digitalBigNumber8BgDrawable = DigitalBlueSkin.applyColorFilter(color, digitalBigNumber8BgDrawable);
		ivHourseHigh.setBackgroundDrawable(digitalBigNumber8BgDrawable);
		ivHourseLow.setBackgroundDrawable(digitalBigNumber8BgDrawable);
		ivMinutesHigh.setBackgroundDrawable(digitalBigNumber8BgDrawable);
		ivMinutesLow.setBackgroundDrawable(digitalBigNumber8BgDrawable);

		digitalSmallNumber8BgDrawable = DigitalBlueSkin.applyColorFilter(color, digitalSmallNumber8BgDrawable);
		ivSecondHigh.setBackgroundDrawable(digitalSmallNumber8BgDrawable);
		ivSecondsLow.setBackgroundDrawable(digitalSmallNumber8BgDrawable);

		digitalAMBgDrawable = DigitalBlueSkin.applyColorFilter(color, digitalAMBgDrawable);
		
		digitalAMDrawable = DigitalBlueSkin.applyColorFilter(color, digitalAMDrawable);
		digitalPmDrawable = DigitalBlueSkin.applyColorFilter(color, digitalPmDrawable);

		ivAM.setBackgroundDrawable(digitalAMBgDrawable);
		
		digitalPmBgDrawable = DigitalBlueSkin.applyColorFilter(color, digitalPmBgDrawable);

		ivPM.setBackgroundDrawable(digitalPmBgDrawable);

		digitalBigNumberDrawableSprt = DigitalBlueSkin.applyColorFilter(color, digitalBigNumberDrawableSprt);
		ivBigNumberSeperater.setImageDrawable(digitalBigNumberDrawableSprt);
		
		digitalClockBackgroundBlue = DigitalBlueSkin.applyColorFilterToSelecterDrawable(color, digitalClockBackgroundBlue);
		ivDigitalClockBG.setBackgroundDrawable(digitalClockBackgroundBlue);

		// The arrays are tinted last; timeRunnable picks the digit images from them on its next
		// tick.
		bigNumberDrawables = DigitalBlueSkin.applyColorFilter(color, bigNumberDrawables);
		smallNumberDrawables = DigitalBlueSkin.applyColorFilter(color, smallNumberDrawables);
		dayOfWeekBgDrawables = DigitalBlueSkin.applyColorFilter(color, dayOfWeekBgDrawables);
		dayOfWeekDrawables = DigitalBlueSkin.applyColorFilter(color, dayOfWeekDrawables);

	}

	/**
	 * Handlers are created here rather than in onCreate, so gestures that use hideButtonHandler or
	 * hideProgressBarHandler work only after the first resume.
	 */
	@Override
	protected void onResume() {

		super.onResume();

		StateVariables.isAppInForground = true;
		timeHandler = new Handler();
		hideButtonHandler = new Handler();
		hideProgressBarHandler = new Handler();

		if (defaultPrefs.getBoolean("showDay", true)) {

			llWeekDays.setVisibility(View.VISIBLE);

		} else {

			llWeekDays.setVisibility(View.INVISIBLE);

		}

		// A zero delay draws the time at once instead of waiting a full second.
		timeHandler.postDelayed(timeRunnable, 0);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// auto_lock_off defaults to true, which keeps the screen on; the isHeld checks stop the
		// lock from being acquired or released twice.
		if (defaultPrefs.getBoolean("auto_lock_off", true)) {

			if (!wakeLock.isHeld())
				wakeLock.acquire();

		} else {

			if (wakeLock.isHeld())
				wakeLock.release();

		}

		setNextActivatedAlarm();
		if (defaultPrefs.getBoolean("show_weather", true)) {

			tvWeather.setVisibility(View.VISIBLE);
			

		} else {

			tvWeather.setVisibility(View.INVISIBLE);

		}

		if (defaultPrefs.getBoolean("battery_indicator", true)) {

			tvBatteryLevel.setVisibility(View.VISIBLE);

		} else {

			tvBatteryLevel.setVisibility(View.GONE);

		}
		setCurrentDate();
		// Redraws from the last values held in tmp, desc and wnd; no new weather query is made
		// here.
		updateWeather();

		// Registered on each resume and unregistered in onPause, so a shake toggles the torch only
		// while this screen is in front.
		registerReceiver(shakeReceiver, new IntentFilter(
				"com.garviren.easyalarmclock.device.shake"));
		applyDigitalClockColor();
	}

	/**
	 * Removes every pending callback on the three handlers, so no redraw or hide runs while
	 * paused.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		StateVariables.isAppInForground = false;
		timeHandler.removeCallbacks(timeRunnable);
		hideButtonHandler.removeCallbacks(hideButtonsRunnable);
		hideProgressBarHandler.removeCallbacks(hideProgressBarRunnable);
		// Puts the weekday, AM/PM and seconds images back to their unlit backgrounds.
		resetValues();

		unregisterReceiver(shakeReceiver);
		// onResume acquires the wake lock again when auto_lock_off is on.
		if (wakeLock.isHeld())
			wakeLock.release();

	}

	/**
	 * Reposts itself every 1000 ms until onPause removes it. Each tick redraws hours, minutes,
	 * optional seconds, weekday, date and, in 12-hour mode only, the AM/PM marker.
	 */
	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {

			Calendar calendar = CommonFunctions.getCurrentCalendar();
			updateHourse(calendar);
			updateMinutes(calendar);

			// With seconds hidden, the separator between hours and minutes plays the blink
			// animation instead.
			if (defaultPrefs.getBoolean("showSeconds", true)) {

				updateSeconds(calendar);

			} else {

				ivBigNumberSeperater.startAnimation(fadeInAnimation);

			}

			if (defaultPrefs.getBoolean("showDay", true)) {

				updateDayOfWeek(calendar);

			}
			setCurrentDate();

			if (!defaultPrefs.getBoolean("format24", true)) {

				updateAM_PM(calendar);

			}

			// The delay is counted from the end of this tick, so the ticks drift a little over
			// time; the redraw still reads the current time on each run.
			timeHandler.postDelayed(timeRunnable, 1000);

		}
	};

	/**
	 * In 12-hour mode hours 0 and 13–23 are mapped into 1–12; 24-hour mode shows 0–23 as they are.
	 */
	public void updateHourse(Calendar calendar) {

		int hourse = calendar.get(Calendar.HOUR_OF_DAY);

		// Midnight is shown as 12 in 12-hour format and as 00 in 24-hour format.
		if (hourse == 0 && !defaultPrefs.getBoolean("format24", true)) {

			hourse = 12;

		}

		if (!defaultPrefs.getBoolean("format24", true) && hourse > 12) {

			hourse = hourse - 12;

		}

		// Digits index into bigNumberDrawables, which must hold 10 entries. For example, 17:05 in
		// 12-hour mode becomes 5, giving images [0] and [5].
		ivHourseHigh.setImageDrawable(bigNumberDrawables[hourse / 10]);
		ivHourseLow.setImageDrawable(bigNumberDrawables[hourse % 10]);

	}

	/**
	 * Minutes 0–59 split into a tens digit 0–5 and a ones digit 0–9; for example 47 gives images
	 * [4] and [7].
	 */
	public void updateMinutes(Calendar calendar) {

		int minutes = calendar.get(Calendar.MINUTE);
		ivMinutesHigh.setImageDrawable(bigNumberDrawables[minutes / 10]);
		ivMinutesLow.setImageDrawable(bigNumberDrawables[minutes % 10]);

	}

	public void updateSeconds(Calendar calendar) {

		int seconds = calendar.get(Calendar.SECOND);
		ivSecondHigh.setImageDrawable(smallNumberDrawables[seconds / 10]);
		ivSecondsLow.setImageDrawable(smallNumberDrawables[seconds % 10]);

	}

	/**
	 * All seven days are reset to their background images, and only today's image is lit.
	 */
	public void updateDayOfWeek(Calendar calendar) {

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		resetWeekDays();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index runs from 0 to
		// 6.
		ivWeekDays[dayOfWeek - 1].setImageDrawable(dayOfWeekDrawables[dayOfWeek - 1]);

	}

	/**
	 * Both markers are reset first, then one is lit: hours 0 to 11 light AM and hours 12 to 23
	 * light PM.
	 */
	public void updateAM_PM(Calendar calendar) {

		resetAM_PM();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		if (hour == 0) {

			ivAM.setImageDrawable(digitalAMDrawable);

		} else if (hour < 12) {

			ivAM.setImageDrawable(digitalAMDrawable);

		} else if (hour == 12) {

			ivPM.setImageDrawable(digitalPmDrawable);

		} else {

			ivPM.setImageDrawable(digitalPmDrawable);

		}

	}

	/**
	 * dayOfWeekBgDrawables must hold at least seven entries, one for each day view.
	 */
	public void resetWeekDays() {

		for (int i = 0; i < ivWeekDays.length; i++) {

			ivWeekDays[i].setImageDrawable(dayOfWeekBgDrawables[i]);

		}

	}

	public void resetAM_PM() {

		ivAM.setImageDrawable(digitalAMBgDrawable);
		ivPM.setImageDrawable(digitalPmBgDrawable);

	}

	/**
	 * Called from onPause so that the screen shows unlit segments for seconds, weekdays and AM/PM
	 * while the clock is stopped.
	 */
	public void resetValues() {

		resetWeekDays();
		resetAM_PM();

		// The seconds views take the all-segments "8" background as their image, which looks
		// unlit.
		ivSecondHigh.setImageDrawable(digitalSmallNumber8BgDrawable);
		ivSecondsLow.setImageDrawable(digitalSmallNumber8BgDrawable);

	}

	/**
	 * Posted 5000 ms after a single tap; each new tap removes the pending one first, so the delay
	 * starts over.
	 */
	Runnable hideButtonsRunnable = new Runnable() {
		@Override
		public void run() {
			hideButtons();
		}
	};

	Runnable hideProgressBarRunnable = new Runnable() {
		@Override
		public void run() {
			hideProgressBar();
		}
	};

	/**
	 * Hidden 5000 ms after the last fling or single tap, through hideProgressBarRunnable.
	 */
	public void hideProgressBar() {

		brightnessProgressBar.setVisibility(View.GONE);

	}

	public void showProgressBar() {

		brightnessProgressBar.setVisibility(View.VISIBLE);
		
	}

	public void showButtons() {

		btnSettings.setVisibility(View.VISIBLE);

		
	}
	
	public void hideButtons() {

		btnSettings.setVisibility(View.GONE);

	}
	
	/**
	 * Window brightness ranges from 0 to 1, and the bar starts at 92. The two values are changed
	 * together in setBrighness.
	 */
	float brightness = 1f;
	int origionalProgress=92;

	/**
	 * value is in percent. The integer part moves the progress bar and value/100 moves the
	 * brightness. A step that would leave the range 0.02 to 1 is dropped whole.
	 */
	public void setBrighness(float value) {
		
		// Casting drops the fraction, so the -0.1 call from onCreate changes brightness but not
		// the bar.
		int progress = (int)value;
		float gvalue = value/100;

		// From 0.999, nine swipes of -10 reach about 0.099 with the bar at 2, and a tenth would
		// give about -0.001, so it is rejected. A +10 swipe from 0.999 would give 1.099, so that
		// is rejected too.
		if (brightness + gvalue >= 0.02 && brightness + gvalue <= 1f) {

			brightness = brightness + gvalue;

			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = brightness;
			getWindow().setAttributes(layout);
			origionalProgress = origionalProgress + progress;
			brightnessProgressBar.setProgress(origionalProgress);
		}

	}

	public Boolean deviceHasFlashlight() {

		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * Turns the torch off when the last action was on, and otherwise turns it on.
	 */
	public void toggleFlashLight() {

		if (flashlightStatus.booleanValue())
			turnOffFlashLight();
		else
			turnOnFlashLight();

	}

	/**
	 * Calls turnOffFlashLight first to reset the torch state. The camera is opened and its preview
	 * started only when mCamera is null, which happens on first use and after onStop has released
	 * it.
	 */
	public void turnOnFlashLight() {

		turnOffFlashLight();
		if(deviceHasFlashlight())
		{
		// The preview display is set on the camera before startPreview is called.
		if (mCamera == null) {
			mCamera = Camera.open();
			try {
				mCamera.setPreviewDisplay(mHolder);

			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
		parameters = mCamera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(parameters);

		
		}
		// The torch-off button and flashlightStatus are set even on devices without a flash, so
		// the UI state does not depend on the hardware.
		llFlashLightOff.setVisibility(View.VISIBLE);
		flashlightStatus = true;

	}

	/**
	 * Works without an open camera: it still hides the off button and clears flashlightStatus.
	 */
	public void turnOffFlashLight() {

		if (mCamera != null) {
			parameters = mCamera.getParameters();

			String mode = parameters.getFlashMode();
			// Parameters are written back only when the torch is actually on.
			if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

				mCamera.setParameters(parameters);
			}
		}

		llFlashLightOff.setVisibility(View.GONE);
		flashlightStatus = false;

	}

	/**
	 * Releasing the camera here frees it for other apps, and nulling mCamera makes
	 * turnOnFlashLight open it again later.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

	}

	/**
	 * Plays the slide animation in the direction opposite to the one used when the other screens
	 * are opened.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Fling brightness control depends on the SlideFingers preference (default true). Double tap
	 * and single tap are not gated by that preference.
	 */
	private GestureDetector.SimpleOnGestureListener mSimpleGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(defaultPrefs.getBoolean("SlideFingers", true))
			{
			// Only the horizontal distance and velocity are checked; a diagonal fling with enough
			// x travel also counts.
			if (e2.getX() - e1.getX() > SWIPE_MAX_OFF_PATH
					&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
				// swipe from left to right raises the brightness
				setBrighness(10f);
				showProgressBar();
				// Removing the pending hide before posting a new one restarts the 5-second timer
				// on each swipe.
				hideProgressBarHandler.removeCallbacks(hideProgressBarRunnable);
				hideProgressBarHandler.postDelayed(hideProgressBarRunnable, 5000);

			} else if (e1.getX() - e2.getX() > SWIPE_MAX_OFF_PATH
					&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {
				// swipe from right to left lowers the brightness
				setBrighness(-10f);

				showProgressBar();
				hideProgressBarHandler.removeCallbacks(hideProgressBarRunnable);
				hideProgressBarHandler.postDelayed(hideProgressBarRunnable, 5000);

			}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (getApplicationContext().getPackageManager()
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

			if (defaultPrefs.getBoolean("flashlight", true)){
				
				toggleFlashLight();
				show_interstitial();
			}
			} 
			// Returning false leaves the double tap marked as not consumed.
			return false;
		}

		// Shows the settings button and the brightness bar for 5 seconds; only btnSettings is
		// shown and hidden, and the other buttons stay as they are.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showButtons();
			showProgressBar();
			hideButtonHandler.removeCallbacks(hideButtonsRunnable);
			hideButtonHandler.postDelayed(hideButtonsRunnable, 5000);
			hideProgressBarHandler.removeCallbacks(hideProgressBarRunnable);
			hideProgressBarHandler.postDelayed(hideProgressBarRunnable, 5000);
			return true;
		}

	};

	/**
	 * One listener for every clickable view, told apart by view id. Each navigation button counts
	 * toward an interstitial before it starts its screen.
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent;

			switch (v.getId()) {

			case R.id.btnSettings:

				show_interstitial();
				intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

				break;

			case R.id.btnHelp:

				show_interstitial();
				Intent aboutUsIntent = new Intent(MainActivity.this, AboutUsActivity.class);
				startActivity(aboutUsIntent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

				break;

			// Snooze silences the alarm, stores alarm_snoozed, restores the volume, and schedules
			// the same alarm broadcast again after the snooze duration.
			case R.id.llSnoozeAlarm:

				if (mp != null && mp.isPlaying()) {

					mp.stop();

				}
				vibrater.cancel();

				// initAlarm reads this state on the next launch, so a snoozed alarm shows only the
				// stop button and plays no sound.
				prefs.saveStringPrefs("alarm_state", "alarm_snoozed");
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, 0);

				llSnoozeAlarm.setVisibility(View.GONE);

				// Nothing is scheduled when alarm is null, because initAlarm never ran with an
				// alarm extra.
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

				Intent alarmIntent = new Intent("com.garviren.easyalarmclock.alarm");
				alarmIntent.putExtra("alarm", alarm);
				alarmIntent.putExtra("alarmTime", getIntent().getStringExtra("alarmTime"));

				if (alarm != null) {

					// Only the first space-separated word of the snooze duration is parsed as
					// minutes; "10 ..." gives 10, and a first word that is not a number throws
					// NumberFormatException.
					int snoozeMinutes = Integer.parseInt(alarm.getSnoozeDuration()
							.split(" ")[0]);

					Calendar calendar = Calendar.getInstance();

					calendar.add(Calendar.MINUTE, snoozeMinutes);

					// The request code is the alarm id, so the broadcast for one alarm uses one
					// PendingIntent identity.
					PendingIntent pIntent = PendingIntent.getBroadcast(
							MainActivity.this, (int) alarm.getAlarmId(),
							alarmIntent, 0);

					am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
							pIntent);

					String msg = CommonFunctions
							.getTimeUntilNextAlarmMessage(calendar);
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
							.show();

				}

				break;

			case R.id.btnAlarm:

				show_interstitial();
				Intent setAlarmIntent = new Intent(MainActivity.this, AddAlarmActivity.class);
				startActivity(setAlarmIntent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

				break;

			case R.id.btnTimer:

				show_interstitial();
				Intent sleepIntent = new Intent(MainActivity.this, SleepTimerActivity.class);
				startActivity(sleepIntent);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

				break;

			// Stop ends the sound and vibration, hides the alarm controls and stores
			// alarm_disabled. A repeating alarm is then scheduled for its next matching day.
			case R.id.llStopAlarm:

				if (mp != null && mp.isPlaying()) {

					mp.stop();

				}
				vibrater.cancel();

				if( llCompress!=null)
				{
					llCompress.setVisibility(View.GONE);
					llCompress0.setVisibility(View.GONE);
					llCompress1.setVisibility(View.GONE);
					llCompress2.setVisibility(View.GONE);
					llCompress3.setVisibility(View.GONE);
					llCompress4.setVisibility(View.GONE);
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, 0);

				if (llSnoozeAlarm.getVisibility() == View.VISIBLE) {

					llSnoozeAlarm.setVisibility(View.GONE);

				}

				llStopAlarm.setVisibility(View.GONE);

				// The alarm is reloaded from the database by the id kept in preferences, not taken
				// from the intent.
				String alarmId = prefs.getStringPrefs("alarm_id");
				alarm = db.getAlarmById(alarmId);

				prefs.saveStringPrefs("alarm_state", "alarm_disabled");

				// Starts from today at the alarm's hour and minute with seconds set to 0;
				// getNextAlarmDay gives how many days to add, based on the repeat days.
				Calendar alarmTime = Calendar.getInstance();
				alarmTime.set(Calendar.HOUR_OF_DAY, alarm.getHours());
				alarmTime.set(Calendar.MINUTE, alarm.getMinute());
				alarmTime.set(Calendar.SECOND, 0);

				// An alarm whose repeat value is the localized "never" text is not rescheduled,
				// and its activation flag is left unchanged.
				if (!alarm.getRepeatDays().equals(
						getString(R.string.text_never))) {

					alarmTime.add(
							Calendar.DAY_OF_MONTH,
							CommonFunctions.getNextAlarmDay(alarmTime,
									alarm.getRepeatDays()));

					AlarmManager stopAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

					Intent stopAlarmIntent = new Intent("com.garviren.easyalarmclock.alarm");
					stopAlarmIntent.putExtra("alarm", alarm);
					stopAlarmIntent.putExtra("alarmTime", String.format("%02d:%02d", alarm.getHours(), alarm.getMinute()));

					PendingIntent pIntent = PendingIntent.getBroadcast(
							MainActivity.this, (int) alarm.getAlarmId(),
							stopAlarmIntent, 0);

					stopAlarmManager.set(AlarmManager.RTC_WAKEUP,
							alarmTime.getTimeInMillis(), pIntent);

					String msg = CommonFunctions
							.getTimeUntilNextAlarmMessage(alarmTime);
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
							.show();

					// Marks the alarm active again in the database, then refreshes the
					// notification and the next-alarm text.
					db.upldateAlarmActiviationById(alarm.getAlarmId(), true);
					CommonFunctions.showNotification(MainActivity.this);

					setNextActivatedAlarm();

				}

				break;
				
			case R.id.llFlashLightOff:
				show_interstitial();
				turnOffFlashLight();
				break;

			}

		}
	};

	/**
	 * Called on every clock tick, so the date rolls over at midnight and the current_date
	 * preference takes effect within a second.
	 */
	public void setCurrentDate() {

		String currentDate = Utils.getCurrentDate();

		tvCurrentDate.setText(currentDate);

		if (defaultPrefs.getBoolean("current_date", true)) {

			tvCurrentDate.setVisibility(View.VISIBLE);

		} else {

			tvCurrentDate.setVisibility(View.GONE);

		}

	}

	/**
	 * Registering for ACTION_BATTERY_CHANGED returns the current sticky battery intent at once, so
	 * the level can be shown before any broadcast arrives.
	 */
	public void showBatteryLevel() {

		batteryReceiver = new BatteryReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		Intent batteryIntent = registerReceiver(batteryReceiver, mIntentFilter);
		level = getBatteryLevel(batteryIntent);

		// A level of exactly 0 shows the word "low" instead of a number.
		String s = level == 0 ? " low " : level + "% ";
		tvBatteryLevel.setText(String.format(getString(R.string.text_battery), s));

	}

	/**
	 * Runs after showBatteryLevel, so the first battery text has no charging suffix;
	 * chargerReceiver rewrites the text when it receives a status.
	 */
	public void determineChargingState() {

		chargerReceiver = new chargerReceiver();
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// The returned sticky intent gives the charging state at once.
		Intent batteryStatus = registerReceiver(chargerReceiver, ifilter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);

	}

	/**
	 * Scales the raw level into a percentage; for example level 45 with scale 100 gives 45.0. If
	 * either extra is missing, 50.0 is returned.
	 */
	public float getBatteryLevel(Intent batteryIntent) {

		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {

			return 50.0f;

		}

		// The float division keeps the fraction; level 3 on a scale of 4 gives 75.0.
		return ((float) level / (float) scale) * 100.0f;

	}

	/**
	 * Unlike getBatteryLevel, this takes the raw EXTRA_LEVEL without dividing by the scale, and it
	 * uses 0 when the extra is missing, which shows as "low".
	 */
	private class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)
					|| intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)
					|| intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {

				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				if (isCharging) {

					String s = level == 0 ? " low " : level + "% " + getString(R.string.text_charging);
					tvBatteryLevel.setText(String.format(getString(R.string.text_battery), s));

				} else {

					String s = level == 0 ? " low " : level + "% ";
					tvBatteryLevel.setText(String.format(getString(R.string.text_battery), s));

				}

			}

		}

	}

	/**
	 * Registered separately for ACTION_BATTERY_CHANGED. It updates isCharging and redraws the
	 * battery text using the last known level.
	 */
	private class chargerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);

			if (isCharging) {

				String s = level == 0 ? " low " : level + "% " + getString(R.string.text_charging);
				tvBatteryLevel.setText(String.format(getString(R.string.text_battery), s));

			} else {

				String s = level == 0 ? " low " : level + "% ";
				tvBatteryLevel.setText(String.format(getString(R.string.text_battery), s));

			}

		}

	}

	/**
	 * Pairs with the registrations in initViews and the service start in onCreate.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		unregisterReceiver(batteryReceiver);
		unregisterReceiver(chargerReceiver);

		// Exceptions from the vibrator or player are ignored, so teardown continues to
		// stopService.
		try {

			vibrater.cancel();
			if (mp != null) {

				if (mp.isPlaying())
					mp.stop();
				mp.release();

			}

		} catch (Exception e) {

		}

		stopService(new Intent(this, ShakeService.class));

	}

	ServerRequestListener serverRequestListener = new ServerRequestListener() {

		@Override
		public void onServerRequest(String response) {

		}
	};

	/**
	 * Called by the weather library with the query result. A null result leaves the previous
	 * values and text unchanged.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo) {

		if (weatherInfo != null) {
			
			tmp = weatherInfo.getCurrentTempC();
			
			desc = weatherInfo.getCurrentText();
			
			wnd = weatherInfo.getWindSpeed();
			
			updateWeather();
			
		}

	}

	/**
	 * The text is set only once description and wind are both non-empty. The wind value is in m/s
	 * and is converted according to the first three entries of updateWindSpeedValues, with mph as
	 * the default.
	 */
	public void updateWeather() {

		prefs.getStringPrefs("weather_wind");
		String temperature = String.valueOf(tmp);
		String wind = wnd;
		String description = desc;

		if (!temperature.equals("") && !wind.equalsIgnoreCase("") && !description.equalsIgnoreCase("")) 
		{

			// Index 0 selects mph, index 1 km/h and index 2 plain m/s. A preference that matches
			// none of them leaves the raw number without a unit.
			String[] updateSpeed = getResources().getStringArray(
					R.array.updateWindSpeedValues);

			String speedPrefs = defaultPrefs.getString(
					"key_weather_wind_speed", updateSpeed[0]);

			if (speedPrefs.equals(updateSpeed[0])) {

				wind = CommonFunctions.meterPerSectoMilePerHour(wind) + " mph";

			} else if(speedPrefs.equals(updateSpeed[1])){

				wind = CommonFunctions.meterPerSectoKmPerHour(wind) + " km/h";

			}else if(speedPrefs.equals(updateSpeed[2]))
			{
				wind = wind + " m/s";
			}

			// The temperature is always labelled Celsius, because tmp comes from getCurrentTempC.
			tvWeather.setText(temperature
					+ "\u00baC"+ ", " + description + ", " + wind);

		}

	}

	/**
	 * Flag 0 changes the music stream with no volume UI and no sound.
	 */
	public void setVolume() {

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, settledVolume, 0);

	}

	/**
	 * Builds the launcher broadcast for installing a home-screen shortcut that opens this activity
	 * under the app name and icon.
	 */
	private void addShortcut() {

		// Adding shortcut for MainActivity
		// on Home screen
		Intent shortcutIntent = new Intent(getApplicationContext(),
				MainActivity.class);

		// The "duplicate" extra set to false asks the launcher not to add a second copy of the
		// same shortcut.
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent.putExtra("duplicate", false);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						getApplicationContext(), R.drawable.ic_launcher));

		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);

	}

	/**
	 * Shown by default; when turned off, the text is cleared and the view takes no space.
	 */
	public void setNextActivatedAlarm() {

		if (defaultPrefs.getBoolean("key_showActiveAlarm", true)) {

			String nextActivatedAlarm = CommonFunctions.getNextActivatedAlarm(this);
			// Only the part after the first "~" is shown; a value with no "~" gives a one-element
			// array, and the text is then set to empty.
			String[] nextActivatedAlarmSplit = nextActivatedAlarm.split("~");
			if(nextActivatedAlarmSplit.length > 1)
				tvNextActivatedAlarm.setText(nextActivatedAlarmSplit[1]);
			else
				tvNextActivatedAlarm.setText("");
			tvNextActivatedAlarm.setVisibility(View.VISIBLE);

		} else {

			tvNextActivatedAlarm.setText("");
			tvNextActivatedAlarm.setVisibility(View.GONE);

		}

	}
	
	

	/**
	 * Builds a new GPSTracker on return from another activity and hides its dialog when a location
	 * can be obtained.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		gps = new GPSTracker(MainActivity.this);

		if(gps.canGetLocation()){
			gps.HideDialog();
		if (Utils.isNetworkConnected(this) && gps.getLatitude() != 0) {

			gps.getLongitude();

		}

	}
	}
	
	/**
	 * GPS mode lets the weather library find the location itself; the result comes back through
	 * gotWeatherInfo.
	 */
	private void searchByGPS() {
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
		mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
	
	}
	
	/**
	 * Used by onCreate with the geocoded city; the result comes back through gotWeatherInfo.
	 */
	private void searchByPlaceName(String location) {
		mYahooWeather.setNeedDownloadIcons(true);
		mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), location, this);

	}
	
	// Counts calls and shows an interstitial on every sixth one
	public void show_interstitial() {

		// The counter is kept in preferences, so the count continues across launches. Calls that
		// find 0 to 4 raise it by one, and a call that finds 5 shows the ad, loads the next one
		// and resets the counter to 0.
		int counteradd = prefs.getIntegerPrefs("ads_counter", 0);
		prefs.saveIntegerPrefs("ads_counter", counteradd);
		// If the stored counter is above 5, the first branch keeps raising it and the ad branch is
		// never reached.
		if (counteradd != 5) {
			counteradd++;
			prefs.saveIntegerPrefs("ads_counter", counteradd);
		} else if (counteradd == 5) {
			adManager.showInterstitial();
			adManager.loadInterstitialAd(getString(R.string.admob_int_id),
					new String[] { getString(R.string.testdevice) });
			prefs.saveIntegerPrefs("ads_counter", 0);

		}
	}

}
