/*
 * Fetches current or forecast weather for the device's last known location through a single shared
 * OpenWeatherMap client, and converts the library's results into WeatherInfo objects. Both update
 * methods share the same flow: build the client lazily, read a location with updateLocation, send
 * an asynchronous request, then map each result with createInfo and pass the list to the caller's
 * WeatherCallbck. The client and the LocationManager are kept in the singleton and reused by every
 * later call. getIconCode turns provider icon names into WeatherCons codes, using the sign of the
 * code to mark day or night.
 */
package dd.watchdesigner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.okhttp.WeatherDefaultClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.model.Weather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;
import com.survivingwithandroid.weather.lib.provider.openweathermap.OpenweathermapProviderType;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import dd.watchmaster.common.weather.WeatherCons;
import dd.watchmaster.common.weather.WeatherInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WeatherManager {
    /**
     * Built by initWeatherClient on first use; stays null if building fails, so both update
     * methods check it again before sending a request.
     */
    WeatherClient weatherClient;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same client and LocationManager.
     */
    private static WeatherManager instance = new WeatherManager();

    /**
     * Fetched from the first context passed to updateLocation and reused after that.
     */
    LocationManager locationManager;

    public static WeatherManager getInstance(){
        return instance;
    }

    /**
     * The unit system is read from Pref only here, and the update methods call this only while
     * weatherClient is null, so a later change to the preference has no effect until this method
     * runs again.
     */
    public void initWeatherClient(Context context){
        try {
            WeatherConfig weatherConfig = new WeatherConfig();
            weatherConfig.ApiKey = "YOUR_OPENWEATHERMAP_API_KEY"; // OpenWeatherMap API key
            weatherConfig.unitSystem
                    = Pref.isWeatherSystemMetric() ? WeatherConfig.UNIT_SYSTEM.M : WeatherConfig.UNIT_SYSTEM.I;
            weatherConfig.lang = "en"; // If you want to use another lang
            weatherConfig.maxResult = 3; // Max number of cities retrieved
            weatherConfig.numDays = 3; // Max num of days in the forecast

            // Create a client
            weatherClient = (new WeatherClient.ClientBuilder())
                    .attach(context)  /* Attach the current context */
                    .httpClient(WeatherDefaultClient.class).provider(new OpenweathermapProviderType()) /* OpenWeatherMap provider*/
                    .config(weatherConfig) /* Your config*/
                    .build();
        } catch (WeatherProviderInstantiationException e) {
            // If building fails, weatherClient keeps its previous value (null on the first run),
            // so the calling update method skips the request and no callback fires.
            e.printStackTrace();
        }
    }

    /**
     * onSuccess receives one WeatherInfo per forecast day from updateForecastWeather, or a
     * one-element list from updateCurrentWeather; onError covers both provider errors and
     * connection failures.
     */
    public interface WeatherCallbck{
        void onSuccess(List<WeatherInfo> infos);
        void onError();
    }

    public void updateForecastWeather(Context context, final WeatherCallbck callbck){
        if(weatherClient == null)
            initWeatherClient(context);
        if(weatherClient != null){
            double[] lngLat = updateLocation(context);
            // No request is sent here and neither callback method runs, so a caller waiting on the
            // callback gets no answer.
            if(lngLat == null) {
                Log.e("Weather", "Location is Null");
                return;
            }
            // updateLocation returns longitude at index 0 and latitude at index 1, and they are
            // passed in that order.
            weatherClient.getForecastWeather(new WeatherRequest(lngLat[0],lngLat[1]), new WeatherClient.ForecastWeatherEventListener() {
                @Override
                public void onWeatherRetrieved(WeatherForecast weather) {
                    // A null forecast or a null callback means neither onSuccess nor onError is
                    // called.
                    if(weather != null && weather.getForecast() != null && callbck != null){
                        List<WeatherInfo> infos = new ArrayList<>();
                        // Days are added in the order the provider returns them, so index 0 of the
                        // list is the first forecast day.
                        for(DayForecast day : weather.getForecast()){
                            WeatherInfo info = createInfo(day);
                            infos.add(info);
                        }
                        callbck.onSuccess(infos);
                    }
                }

                @Override
                public void onWeatherError(WeatherLibException wle) {
                    wle.printStackTrace();
                    if(callbck != null)
                        callbck.onError();
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    throwable.printStackTrace();
                    if(callbck != null)
                        callbck.onError();
                }
            });
        }
    }

    /**
     * Follows the same flow as updateForecastWeather but asks for current conditions and delivers
     * a single WeatherInfo.
     */
    public void updateCurrentWeather(Context context, final WeatherCallbck callbck){
        if(weatherClient == null)
            initWeatherClient(context);
        if(weatherClient != null){
            double[] lngLat = updateLocation(context);
            // This returns without logging anything, and the callback is not invoked.
            if(lngLat == null) return;
            weatherClient.getCurrentCondition(new WeatherRequest(lngLat[0],lngLat[1]), new WeatherClient.WeatherEventListener() {
                        @Override
                        public void onWeatherRetrieved(CurrentWeather currentWeather) {
                            if(currentWeather != null && currentWeather.weather != null){
                                Weather weather = currentWeather.weather;
                                if(callbck != null){
                                    WeatherInfo info = createInfo(weather);
                                    // Arrays.asList gives a fixed-size list, so a receiver that
                                    // tries to add or remove items gets
                                    // UnsupportedOperationException.
                                    callbck.onSuccess(Arrays.asList(info));
                                }
                            }
                        }

                        @Override
                        public void onWeatherError(WeatherLibException e) {
                            e.printStackTrace();
                            if(callbck != null)
                                callbck.onError();
                        }

                        @Override
                        public void onConnectionError(Throwable throwable) {
                            throwable.printStackTrace();
                            if(callbck != null)
                                callbck.onError();
                        }
                    }
            );
        }
    }

    /**
     * Either the fine or the coarse permission is enough; only when both are denied does
     * updateLocation give up.
     */
    public boolean checkLocationPermision(Context context){
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns {longitude, latitude} from the last cached fix. GPS is tried first and the network
     * provider only when GPS has none. No new fix is requested, so the result can be old, or null
     * when no provider has a cached fix.
     */
    private double[] updateLocation(Context context) {
        if(locationManager == null){
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        double lng = 0;
        double lat = 0;
        if(!checkLocationPermision(context)) {
            Log.e("Weather", "Denyed Location Permission");
            return null;
        }
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(loc != null) {
            lng = loc.getLongitude();
            lat = loc.getLatitude();
        } else {
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(loc != null) {
                lng = loc.getLongitude();
                lat = loc.getLatitude();
            }
        }
        // A coordinate of exactly 0 on either axis is treated as no fix: a cached location with
        // latitude 0.0 returns null even though a Location was found.
        if(lat == 0 || lng == 0) return null;
        return new double[]{lng, lat};
    }

    /**
     * Temperatures are cut to int by truncation toward zero, so 21.8 becomes 21 and -3.7 becomes
     * -3; wind, humidity and pressure are copied without change.
     */
    public static WeatherInfo createInfo(Weather weather){
        WeatherInfo info = new WeatherInfo();
        info.setWeatherCode(WeatherCons.getCode(weather.currentCondition.getWeatherCode().getCode()));
        info.setIconCode(WeatherManager.getIconCode(weather.currentCondition.getIcon()));
        info.setTemp((int)weather.temperature.getTemp());
        info.setMinTemp((int)weather.temperature.getMinTemp());
        info.setMaxTemp((int)weather.temperature.getMaxTemp());
        info.setHumidity(weather.currentCondition.getHumidity());
        info.setWindSpeed(weather.wind.getSpeed());
        info.setWindDir(weather.wind.getDeg());
        info.setPressure(weather.currentCondition.getPressure());
        // Only the first element of the rain array is read.
        info.setRain(weather.rain[0].getAmmount());
        info.setSnow(weather.snow.getAmmount());
        // Marks when this WeatherInfo was built, not when the provider measured the data.
        info.setUpdateDate(new Date());
        // The Celsius flag is read from Pref at the time of mapping, while the numbers use the
        // unit system fixed when the client was built, so the two can differ after the preference
        // changes.
        info.setIsCelsius(Pref.isWeatherSystemMetric());
        return info;
    }

    /**
     * Reuses the Weather mapping, then replaces the min and max with the day's forecast values and
     * adds the target date.
     */
    public static WeatherInfo createInfo(DayForecast day){
        WeatherInfo info = createInfo(day.weather);
        // Date takes this value as milliseconds since the epoch.
        info.setTargetDate(new Date(day.timestamp));
        info.setMinTemp((int)day.forecastTemp.min);
        info.setMaxTemp((int)day.forecastTemp.max);
        return info;
    }

    /**
     * Day icons ("…d") map to a positive WeatherCons code and night icons ("…n") map to the same
     * code negated, so "10d" gives RAIN and "10n" gives -RAIN. Callers can read the sign for day
     * or night and the absolute value for the condition.
     */
    public static int getIconCode(String iconName){
        if(StringUtils.equals(iconName, "01d")){ // clear sky
            return WeatherCons.CLEAR;
        } else if(StringUtils.equals(iconName, "02d")){ // few clouds
            return WeatherCons.FEW_CLOUDS;
        } else if(StringUtils.equals(iconName, "03d")){ // scattered clouds
            return WeatherCons.SCATTERED_CLOUDS;
        } else if(StringUtils.equals(iconName, "04d")){ // broken clouds
            return WeatherCons.BROKEN_CLOUDS;
        } else if(StringUtils.equals(iconName, "09d")){ // shower rain
            return WeatherCons.SHOWER_RAIN;
        } else if(StringUtils.equals(iconName, "10d")){ // rain
            return WeatherCons.RAIN;
        } else if(StringUtils.equals(iconName, "11d")){ // thunderstorm
            return WeatherCons.THUNDERSTORM;
        } else if(StringUtils.equals(iconName, "13d")){ // snow
            return WeatherCons.SNOW;
        } else if(StringUtils.equals(iconName, "50d")){ // mist
            return WeatherCons.MIST;
        }

        // Reached only when no day name matched.
        if(StringUtils.equals(iconName, "01n")){ // clear sky
            return -WeatherCons.CLEAR;
        } else if(StringUtils.equals(iconName, "02n")){ // few clouds
            return -WeatherCons.FEW_CLOUDS;
        } else if(StringUtils.equals(iconName, "03n")){ // scattered clouds
            return -WeatherCons.SCATTERED_CLOUDS;
        } else if(StringUtils.equals(iconName, "04n")){ // broken clouds
            return -WeatherCons.BROKEN_CLOUDS;
        } else if(StringUtils.equals(iconName, "09n")){ // shower rain
            return -WeatherCons.SHOWER_RAIN;
        } else if(StringUtils.equals(iconName, "10n")){ // rain
            return -WeatherCons.RAIN;
        } else if(StringUtils.equals(iconName, "11n")){ // thunderstorm
            return -WeatherCons.THUNDERSTORM;
        } else if(StringUtils.equals(iconName, "13n")){ // snow
            return -WeatherCons.SNOW;
        } else if(StringUtils.equals(iconName, "50n")){ // mist
            return -WeatherCons.MIST;
        }
        // Null or unrecognised names fall back to CLEAR, the same code as "01d".
        return WeatherCons.CLEAR;
    }

}
