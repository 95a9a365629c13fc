package com.bradsbrain.simpleastronomy;

import java.util.Calendar;

/**
 * Stand-in for the simple astronomy library's MoonPhaseFinder: the moon's phase angle, in degrees
 * from 0 (new moon) through 180 (full moon), from the mean synodic month since a known new moon.
 */
public class MoonPhaseFinder {
    private static final double SYNODIC_MONTH_DAYS = 29.530588853;
    /** The new moon of 2000-01-06 18:14 UTC, in milliseconds since the epoch. */
    private static final long KNOWN_NEW_MOON_MILLIS = 947182440000L;

    public static double getMoonAngle(Calendar calendar) {
        double days = (calendar.getTimeInMillis() - KNOWN_NEW_MOON_MILLIS) / 86400000d;
        double phase = (days % SYNODIC_MONTH_DAYS) / SYNODIC_MONTH_DAYS;
        if (phase < 0) {
            phase += 1;
        }
        return phase * 360d;
    }
}
