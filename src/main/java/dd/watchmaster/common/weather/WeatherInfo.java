/*
 * Holds one weather reading: condition and icon codes, whole-number temperatures, float measures,
 * the update and target dates, and whether temperatures are Celsius. Most fields have only a
 * setter; getters exist just for the icon code, the three temperatures and the unit flag.
 */
package dd.watchmaster.common.weather;

import java.util.Date;

/**
 * One weather reading, current or for a forecast day; the phone sends it to the watch as JSON.
 */
public class WeatherInfo {
    /**
     * weatherCode and iconCode are separate fields; nothing here derives one from the other.
     */
    private int weatherCode, iconCode, temp, minTemp, maxTemp;
    /**
     * Stored as given; no units or ranges are checked.
     */
    private float humidity, windSpeed, windDir, pressure, rain, snow;
    private Date updateDate, targetDate;
    /**
     * False unless setIsCelsius sets it.
     */
    private boolean isCelsius;

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getIconCode() {
        return iconCode;
    }

    public void setIconCode(int iconCode) {
        this.iconCode = iconCode;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDir(float windDir) {
        this.windDir = windDir;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setRain(float rain) {
        this.rain = rain;
    }

    public void setSnow(float snow) {
        this.snow = snow;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public void setTargetDate(Date targetDate) {
        this.targetDate = targetDate;
    }

    public boolean isCelsius() {
        return isCelsius;
    }

    public void setIsCelsius(boolean isCelsius) {
        this.isCelsius = isCelsius;
    }
}
