/*
 * Replacement for the weather library's result: the current weather that the local weather
 * service of stubs/weather answered.
 */
package zh.wang.android.apis.yweathergetter4a;

public class WeatherInfo {
	private final int currentTempC;
	private final String currentText;
	private final String windSpeed;

	WeatherInfo(int currentTempC, String currentText, String windSpeed) {
		this.currentTempC = currentTempC;
		this.currentText = currentText;
		this.windSpeed = windSpeed;
	}

	public int getCurrentTempC() {
		return currentTempC;
	}

	public String getCurrentText() {
		return currentText;
	}

	/** Wind speed in metres per second, as text. */
	public String getWindSpeed() {
		return windSpeed;
	}
}
