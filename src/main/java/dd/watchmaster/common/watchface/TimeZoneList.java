/*
 * Builds once per process the list of zone ids that contain '/', wrapping each in
 * TimeZoneWithDisplayNames. The singleton is created under the class lock, and getTimeZones hands
 * out that same list, so all callers share it.
 */
package dd.watchmaster.common.watchface;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The world's time zones named by region and city ("Europe/Paris"), for the dual time choice.
 */
public class TimeZoneList {
    private static TimeZoneList instance;
    private final ArrayList<TimeZoneWithDisplayNames> timeZones = new ArrayList<>();

    private TimeZoneList() {
        for (String id : TimeZone.getAvailableIDs()) {
            // Keeps region/city ids and drops ones such as "UTC" or "EST" that have no slash.
            if (id.contains("/")) {
                timeZones.add(new TimeZoneWithDisplayNames(TimeZone.getTimeZone(id)));
            }
        }
    }

    public static synchronized TimeZoneList getInstance() {
        if (instance == null) {
            instance = new TimeZoneList();
        }
        return instance;
    }

    public ArrayList<TimeZoneWithDisplayNames> getTimeZones() {
        return timeZones;
    }

    public static class TimeZoneWithDisplayNames {
        private final TimeZone timeZone;

        public TimeZoneWithDisplayNames(TimeZone timeZone) {
            this.timeZone = timeZone;
        }

        public TimeZone getTimeZone() {
            return timeZone;
        }

        public String getStandardDisplayName() {
            // Long standard-time name in US English whatever the device locale, e.g. "Central
            // European Time" for Europe/Paris.
            return timeZone.getDisplayName(false, TimeZone.LONG, Locale.US);
        }
    }
}
