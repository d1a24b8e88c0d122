/*
 * Small working replacement for the weather library. It asks, over HTTP and off the main thread,
 * the weather service at the address in the system property "weather.url" (default: the local
 * service of stubs/weather on this machine), parses its JSON reply and hands the WeatherInfo to the
 * listener on the main thread, or null when the query fails.
 */
package zh.wang.android.apis.yweathergetter4a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YahooWeather {
	public enum SEARCH_MODE {
		GPS, PLACE_NAME
	}

	public static final String DEFAULT_URL = "http://localhost:8089/weather";

	private static YahooWeather instance;
	private final int connectTimeout;
	private final int readTimeout;
	private SEARCH_MODE searchMode = SEARCH_MODE.GPS;

	private YahooWeather(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * The isDebuggable argument is ignored in this stub, unlike the library, which uses it to turn
	 * on its debug logging.
	 */
	public static synchronized YahooWeather getInstance(int connectTimeout, int readTimeout, boolean isDebuggable) {
		if (instance == null)
			instance = new YahooWeather(connectTimeout, readTimeout);
		return instance;
	}

	public void setNeedDownloadIcons(boolean needDownloadIcons) {
		// The local service has no icons.
	}

	public void setSearchMode(SEARCH_MODE searchMode) {
		this.searchMode = searchMode;
	}

	public void queryYahooWeatherByPlaceName(Context context, String placeName, YahooWeatherInfoListener listener) {
		query("place=" + Uri.encode(placeName), listener);
	}

	public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			deliver(listener, null);
			return;
		}
		query("lat=" + location.getLatitude() + "&lon=" + location.getLongitude(), listener);
	}

	private void query(final String query, final YahooWeatherInfoListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherInfo info = null;
				try {
					URL url = new URL(System.getProperty("weather.url", DEFAULT_URL) + "?" + query);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(connectTimeout);
					connection.setReadTimeout(readTimeout);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						JSONObject json = new JSONObject(read(connection.getInputStream()));
						info = new WeatherInfo(json.getInt("tempC"), json.getString("text"), json.getString("windSpeed"));
					}
					connection.disconnect();
				} catch (Exception e) {
					info = null;
				}
				deliver(listener, info);
			}
		}).start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}

	private static void deliver(final YahooWeatherInfoListener listener, final WeatherInfo info) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.gotWeatherInfo(info);
			}
		});
	}
}
