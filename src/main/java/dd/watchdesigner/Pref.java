package dd.watchdesigner;

import android.content.Context;

import java.util.Locale;

/**
 * Display preferences of the phone app.
 */
public class Pref {
    /**
     * Whether the watch face is shown round; the last value read by isRound(Context).
     */
    public static boolean isRound = true;

    public static boolean isRound(Context context) {
        // The last value read is the default, so it stays true until "is_round" is saved.
        isRound = Cons.getPref(context).getBoolean("is_round", isRound);
        return isRound;
    }

    /**
     * Weather follows the unit system of the device's country: imperial in the US, metric elsewhere.
     */
    public static boolean isWeatherSystemMetric() {
        // Only the country counts, so en_GB gives metric and es_US imperial.
        return !Locale.US.getCountry().equals(Locale.getDefault().getCountry());
    }
}
