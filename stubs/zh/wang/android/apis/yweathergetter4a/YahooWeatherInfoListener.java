/*
 * Replacement for the weather library's callback: told the weather of a query, or null when the
 * query failed.
 */
package zh.wang.android.apis.yweathergetter4a;

public interface YahooWeatherInfoListener {
	public void gotWeatherInfo(WeatherInfo weatherInfo);
}
