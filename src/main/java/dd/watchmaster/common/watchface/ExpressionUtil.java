/*
 * Expands placeholders in display text for a watch face: bracketed tokens become date and time
 * pieces, and braced formulas are computed by a native expression library against live watch
 * values. The static initializer loads that library and registers the variable names once.
 * getExpressions then fills a shared array whose positions must match that name list and passes it
 * to the native evaluator for each formula. Brackets are expanded before braces, so a formula sees
 * any date text already substituted. parseText is synchronized because the array, the format cache
 * and the calendar it adjusts are all static.
 */
package dd.watchmaster.common.watchface;

import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.bradsbrain.simpleastronomy.MoonPhaseFinder;

import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {
    /**
     * Caches one SimpleDateFormat per pattern token. With LruCache's default size of one per
     * entry, the limit counts entries.
     */
    private static transient LruCache<String, SimpleDateFormat> dateFormatCache = new LruCache<String, SimpleDateFormat>(1024 * 1024);
    /**
     * The match is lazy, so "[a] [b]" yields two tokens rather than one spanning both.
     */
    private static transient Pattern textPattern = Pattern.compile("\\[(.+?)\\]");
    private static transient Pattern patternFormula = Pattern.compile("\\{(.+?)\\}");

    static {
        System.loadLibrary("Expression");
        // Names are registered in this order, and the native side pairs them by position with the
        // array from getExpressions. Adding a variable therefore means adding it at the same index
        // in both places and growing doubles.
        Object[] vars = new Object[]{
                "millis",//0
                "pi",
                "active",
                "battery_phone",
                "battery_watch",
                "sensor_step_counter",//5
                "sensor_step_counter_distance",
                "sensor_heart_rate",
                "sensor_compass",
                "time_screen_on_count",//9
                "time_screen_on",//10
                "event_time",
                "event_x",
                "event_y",
                "event_count",
                "tap_count",//15
                "battery_status_phone",
                "battery_status_watch",
                "battery_charging",//18
                "battery_full",//19
                "battery_discharging",//20
                "current_weather_condition",//21
                "current_weather_temperature",//22
                "current_weather_min_temperature",//23
                "current_weather_max_temperature",//24
                "weather_celfah"//25
        };
        nativeExpressionInit(vars);
    }

    private static final String FORE_WEATHER_CONDITION = "forecast_weather_condition_";
    private static final String FORE_WEATHER_MIN_TEMP = "forecast_weather_min_temperature_";
    private static final String FORE_WEATHER_MAX_TEMP = "forecast_weather_max_temperature_";

    /**
     * Shared buffer reused for every formula, sized to the number of registered names.
     */
    private static double[] doubles = new double[26];

    public static double moonPhase() {
        // Moon angle for the watch's current calendar rather than the system clock.
        return MoonPhaseFinder.getMoonAngle(WatchData.getCalendar());
    }


    public synchronized static String parseText(WatchData watchData, String text) {
        // The contains check skips the regex work when no token can be present.
        if (text.contains("[")) {
            Matcher textMatcher = textPattern.matcher(text);
            while (textMatcher.find()) {
                String token = textMatcher.group(1);
                if (token.equals("th")) {
                    // Picks the ordinal suffix from the last digit of the day of month, so the
                    // 21st gives 21 % 10 = 1 and "st".
                    int day = WatchData.getCalendar().get(Calendar.DATE);
                    // 11th, 12th and 13th take "th"
                    switch (day >= 11 && day <= 13 ? 0 : day % 10) {
                        case 1:
                            text = text.replace("[th]", "st");
                            break;
                        case 2:
                            text = text.replace("[th]", "nd");
                        case 3:
                            text = text.replace("[th]", "rd");
                            break;
                        default:
                            text = text.replace("[th]", "th");
                            break;
                    }
                    continue;
                }
                if (token.equals("dual_time_city") || token.equals("dual_time_city_3letter")) {
                    // City tokens are left unchanged in the text.
                    continue;
                }
                if (token.equals("week")) {
                    text = text.replace("[week]", String.valueOf(WatchData.getCalendar().get(Calendar.DAY_OF_WEEK)));
                    continue;
                }
                if (token.equals("max_month")) {
                    text = text.replace("[max_month]", String.valueOf(WatchData.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)));
                    continue;
                }
                if (token.equals("yesterday")) {
                    // Steps the shared calendar back a day and then restores it, so on the 1st of
                    // March this yields the last day of February.
                    WatchData.getCalendar().add(Calendar.DATE, -1);
                    int date = WatchData.getCalendar().get(Calendar.DATE);
                    WatchData.getCalendar().add(Calendar.DATE, 1);
                    text = text.replace("[yesterday]", String.valueOf(date));
                    continue;
                }
                if (token.equals("tomorrow")) {
                    // Same round trip forward, so on the 31st of January this gives 1.
                    WatchData.getCalendar().add(Calendar.DATE, 1);
                    int date = WatchData.getCalendar().get(Calendar.DATE);
                    WatchData.getCalendar().add(Calendar.DATE, -1);
                    text = text.replace("[tomorrow]", String.valueOf(date));
                    continue;
                }
                if (token.equals("d1")) {
                    // The day is padded to two digits and split, so the 7th becomes "07", giving
                    // d1 as 0 and d2 as 7.
                    text = text.replace("[d1]", String.format("%02d", WatchData.getCalendar().get(Calendar.DATE)).substring(0, 1));
                    continue;
                }
                if (token.equals("d2")) {
                    text = text.replace("[d2]", String.format("%02d", WatchData.getCalendar().get(Calendar.DATE)).substring(1, 2));
                    continue;
                }
                if (token.equals("h1")) {
                    // HOUR runs from 0 to 11, and "00" is shown as 12. At 12:30 HOUR is 0, which
                    // gives "12", so h1 is 1 and h2 is 2.
                    text = text.replace("[h1]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR)).replace("00", "12").substring(0, 1));
                    continue;
                }
                if (token.equals("h2")) {
                    text = text.replace("[h2]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR)).replace("00", "12").substring(1, 2));
                    continue;
                }
                if (token.equals("k1")) {
                    // HOUR_OF_DAY 0 is shown as 24, so midnight gives k1 as 2 and k2 as 4, while
                    // the H tokens keep 00.
                    text = text.replace("[k1]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR_OF_DAY)).replace("00", "24").substring(0, 1));
                    continue;
                }
                if (token.equals("k2")) {
                    text = text.replace("[k2]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR_OF_DAY)).replace("00", "24").substring(1, 2));
                    continue;
                }
                if (token.equals("H1")) {
                    text = text.replace("[H1]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR_OF_DAY)).substring(0, 1));
                    continue;
                }
                if (token.equals("H2")) {
                    text = text.replace("[H2]", String.format("%02d", WatchData.getCalendar().get(Calendar.HOUR_OF_DAY)).substring(1, 2));
                    continue;
                }
                if (token.equals("M1")) {
                    // MONTH is zero based, hence the +1: September is 8, which becomes "09".
                    text = text.replace("[M1]", String.format("%02d", WatchData.getCalendar().get(Calendar.MONTH) + 1).substring(0, 1));
                    continue;
                }
                if (token.equals("M2")) {
                    text = text.replace("[M2]", String.format("%02d", WatchData.getCalendar().get(Calendar.MONTH) + 1).substring(1, 2));
                    continue;
                }
                if (token.equals("m1")) {
                    text = text.replace("[m1]", String.format("%02d", WatchData.getCalendar().get(Calendar.MINUTE)).substring(0, 1));
                    continue;
                }
                if (token.equals("m2")) {
                    text = text.replace("[m2]", String.format("%02d", WatchData.getCalendar().get(Calendar.MINUTE)).substring(1, 2));
                    continue;
                }

                SimpleDateFormat sdf;
                // Any other token is used as a SimpleDateFormat pattern in the US locale, so [EEE]
                // gives the weekday abbreviation. A pattern SimpleDateFormat rejects throws
                // IllegalArgumentException out of parseText.
                if (dateFormatCache.get(token) != null) {
                    sdf = dateFormatCache.get(token);
                } else {
                    sdf = new SimpleDateFormat(token, Locale.US);
                    dateFormatCache.put(token, sdf);
                }
                // Every occurrence of the token is replaced at once.
                text = text.replace("[" + token + "]", sdf.format(WatchData.getCalendar().getTime()));
            }
        }
        if (text.contains("{")) {
            Matcher formulaMatcher = patternFormula.matcher(text);
            while (formulaMatcher.find()) {
                String formula = formulaMatcher.group(1);
                String result = String.valueOf(parseFormula(watchData, formula));
                // Whole results drop their trailing .0, so 5.0 is shown as 5 while 2.5 stays as it
                // is.
                if (result.endsWith(".0")) {
                    result = result.replace(".0", "");
                }
                text = text.replace("{" + formula + "}", result);
            }
        }
        return text;
    }

    private static double parseFormula(WatchData watchData, String formula) {
        if (TextUtils.isEmpty(formula)) {
            return 0;
        }
        double result;
        // Plain numbers skip the native call; anything else is evaluated with the current variable
        // values.
        if (isDouble(formula)) {
            result = Double.valueOf(formula);
        } else {
            result = nativeExpressionExcute(formula, getExpressions(watchData));
        }
        // Rounds to two decimals, so 3.14159 becomes 3.14.
        return resultRound(result, -2);
    }

    private static double[] getExpressions(WatchData watchData) {
        // Each index matches the name at the same position in the static initializer list.
        doubles[0] = getMillis();
        doubles[1] = Math.PI;
        doubles[2] = watchData.globalActive;
        doubles[3] = watchData.globalBatteryPhone;
        doubles[4] = watchData.globalBatteryWatch;
        doubles[5] = watchData.sensorStepCounter;
        // Distance is the step count times a fixed factor, so 1000 steps give 6.
        doubles[6] = watchData.sensorStepCounter * 0.006;
        doubles[7] = watchData.sensorHeartRate;
        doubles[8] = watchData.sensorCompass;
        doubles[9] = watchData.timeScreenOnCount;
        // Milliseconds since the screen came on, measured with the system clock rather than the
        // watch calendar.
        doubles[10] = System.currentTimeMillis() - watchData.timeScreenOn;
        doubles[11] = System.currentTimeMillis() - watchData.eventTime;
        doubles[12] = watchData.eventX;
        doubles[13] = watchData.eventY;
        doubles[14] = watchData.eventCount;
        doubles[15] = watchData.tapCount;
        doubles[16] = watchData.globalBatteryStatusPhone;
        doubles[17] = watchData.globalBatteryStatusWatch;
        // Fixed BatteryManager constants let formulas compare the battery_status values against
        // charging, full and discharging.
        doubles[18] = BatteryManager.BATTERY_STATUS_CHARGING;
        doubles[19] = BatteryManager.BATTERY_STATUS_FULL;
        doubles[20] = BatteryManager.BATTERY_STATUS_DISCHARGING;
        // Weather values are rounded to one decimal. With no current weather, the defaults 0, 20,
        // 15 and 25 apply, and the unit flag is 0 for Celsius and 1 otherwise.
        doubles[21] = watchData.weatherCurrent != null ? resultRound(watchData.weatherCurrent.getIconCode()) : 0;
        doubles[22] = watchData.weatherCurrent != null ? resultRound(watchData.weatherCurrent.getTemp()) : 20;
        doubles[23] = watchData.weatherCurrent != null ? resultRound(watchData.weatherCurrent.getMinTemp()) : 15;
        doubles[24] = watchData.weatherCurrent != null ? resultRound(watchData.weatherCurrent.getMaxTemp()) : 25;
        doubles[25] = watchData.weatherCurrent != null ? (watchData.weatherCurrent.isCelsius() ? 0 : 1) : 0;

        return doubles;
    }

    private static long getMillis() {
        // Time comes from the watch calendar, so formulas follow any calendar set through
        // WatchData.
        return WatchData.getCalendar().getTimeInMillis();
    }

    public static double resultRound(double resultDouble, int position) {
        // Scales by 10 to the power of minus position, rounds to a long and scales back. Position
        // -2 gives 100, so 1.236 becomes 123.6, which rounds to 124 and then gives 1.24.
        double i = Math.pow(10, -position);
        return Math.round(resultDouble * i) / i;
    }

    private static double resultRound(double resultDouble) {
        // One decimal place, so 21.46 becomes 214.6, which rounds to 215 and then gives 21.5.
        return resultRound(resultDouble, -1);
    }

    private static boolean isDouble(String doublestr) {
        return isDouble(doublestr, 10);
    }

    /**
     * Accepts an optional leading minus and digits of the given radix, with one dot anywhere
     * except first or last.
     */
    private static boolean isDouble(String aDoubleStr, int radixSize) {
        boolean isDouble = false;
        if (!aDoubleStr.isEmpty()) {
            isDouble = true;
            for (int i = 0; i < aDoubleStr.length(); i++) {
                // A lone "-" fails, and a minus anywhere but index 0 reaches the digit test and
                // fails there.
                if (0 == i && '-' == aDoubleStr.charAt(i)) {
                    if (1 == aDoubleStr.length()) {
                        isDouble = false;
                        break;
                    }
                } else if (0 < i && '.' == aDoubleStr.charAt(i)) {
                    // Rejects a dot at the end or a second dot, because indexOf finds only the
                    // first one; "1.2.3" fails at index 3 and "5." fails at its last index.
                    if ((aDoubleStr.length() - 1) == i || aDoubleStr.indexOf('.') != i) {
                        isDouble = false;
                        break;
                    }
                } else {
                    int digit = Character.digit(aDoubleStr.charAt(i), radixSize);
                    if (0 > digit) {
                        isDouble = false;
                        break;
                    }
                }
            }
        }
        return isDouble;
    }

    /**
     * Evaluates exp with values paired by index to the names passed to nativeExpressionInit.
     */
    public static native double nativeExpressionExcute(String exp, double[] values);

    public static native void nativeExpressionInit(Object[] vars);

    public native void nativeExpressionDestroy();


}
