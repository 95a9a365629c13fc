package dd.watchmaster.common.weather;

/**
 * The app's weather conditions, numbered as the condition icons: 1 clear, 2 few clouds, 3
 * scattered clouds, 4 broken clouds, 9 shower rain, 10 rain, 11 thunderstorm, 13 snow, 50 mist.
 */
public class WeatherCons {
    /**
     * The gaps follow the icon numbering, so these values can't be renumbered.
     */
    public static final int CLEAR = 1, FEW_CLOUDS = 2, SCATTERED_CLOUDS = 3, BROKEN_CLOUDS = 4, SHOWER_RAIN = 9, RAIN = 10,
            THUNDERSTORM = 11, SNOW = 13, MIST = 50;

    /**
     * Maps the weather library's condition code (0 tornado to 47 isolated thundershowers, 3200
     * not available) to the app's condition; unknown codes count as clear.
     */
    public static int getCode(int libraryCode) {
        switch (libraryCode) {
            // Each library code is listed once; 3200 and any code not listed, such as 25, 31, 32
            // or 36, fall through to CLEAR.
            case 0: case 1: case 2: case 3: case 4: case 37: case 38: case 39: case 45: case 47:
                return THUNDERSTORM;
            case 5: case 7: case 13: case 14: case 15: case 16: case 18: case 41: case 42: case 43: case 46:
                return SNOW;
            case 6: case 8: case 10: case 17: case 35:
                return RAIN;
            case 9: case 11: case 12: case 40:
                return SHOWER_RAIN;
            case 19: case 20: case 21: case 22:
                return MIST;
            case 26: case 27: case 28:
                return BROKEN_CLOUDS;
            case 29: case 30: case 44:
                return SCATTERED_CLOUDS;
            case 23: case 24: case 33: case 34:
                return FEW_CLOUDS;
            default:
                return CLEAR;
        }
    }
}
