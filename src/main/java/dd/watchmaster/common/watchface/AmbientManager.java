/*
 * Holds the chosen ambient style plus the low-bit, burn-in and round flags, and draws a simplified
 * screen for the styles that have one. A screen object is built lazily on the first draw after the
 * style changes, and it then receives the stored flags. Later flag setters pass the value to any
 * live screen and also store it, so a rebuilt screen starts with the same flags. Changing or
 * resetting the style drops the screen, so the next draw creates the matching one.
 */
package dd.watchmaster.common.watchface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import dd.watchmaster.common.Cons;
import dd.watchmaster.common.watchface.ambient.AmbientScreen;
import dd.watchmaster.common.watchface.ambient.AmbientSimpleAnalog;
import dd.watchmaster.common.watchface.ambient.AmbientSimpleDigital;

public class AmbientManager {

    private final Context context;
    private AmbientScreen screen;
    private Ambient ambientMode;
    private boolean lowBitAmbient;
    private boolean burnInProtection;
    private boolean round;

    public boolean isLowBitAmbient() {
        return lowBitAmbient;
    }

    /**
     * Parses the stored enum name, and a name matching no constant falls back to
     * defaultAmbientMode; an unknown string with default gray selects gray.
     */
    public void setAmbientMode(final String ambientModeString, Ambient defaultAmbientMode) {
        Cons.log("setAmbientMode1  " + ambientModeString);
        Ambient ambientMode;
        try {
            ambientMode = Ambient.valueOf(ambientModeString);
        } catch (IllegalArgumentException ignored) {
            ambientMode = defaultAmbientMode;
        }
        Cons.log("setAmbientMode2  " + ambientMode.name());
        setAmbientMode(ambientMode);
    }

    public void setAmbientMode(final Ambient ambientMode) {
        this.ambientMode = ambientMode;
        // Dropping the screen makes the next draw build one for the new mode.
        this.screen = null;
    }

    public boolean isRound() {
        return round;
    }

    public void reset() {
        this.ambientMode = Ambient.normal;
        this.screen = null;
    }

    public enum Ambient {
        normal, gray, normal_hour_min, simple_digital, simple_analog, simple_digital_24
    }

    public AmbientManager(Context c) {
        context = c;
    }

    public Ambient getAmbient() {
        // A mode that was never set is treated as normal and stored, so later calls see the same
        // value.
        if(ambientMode == null) {
            ambientMode = Ambient.normal;
        }
        return ambientMode;
    }

    public void setBurnInProtection(final boolean burnInProtection) {
        // Passes the value to a live screen and keeps it, so a screen created later in draw picks
        // it up.
        if (screen != null) {
            screen.setBurnInProtection(burnInProtection);
        }
        this.burnInProtection = burnInProtection;
    }

    public void setLowBitAmbient(final boolean lowBitAmbient) {
        if (screen != null) {
            screen.setLowBitAmbient(lowBitAmbient);
        }
        this.lowBitAmbient = lowBitAmbient;
    }

    public void draw(Canvas c) {
        if (screen == null) {
            // Builds the screen once per mode. Both digital variants share one class and are told
            // which variant they are through setType, while the analog screen gets no type.
            switch (getAmbient()) {
                case simple_digital:
                    screen = new AmbientSimpleDigital(context);
                    screen.setType(getAmbient());
                    break;
                case simple_analog:
                    screen = new AmbientSimpleAnalog(context);
                    break;
                case simple_digital_24:
                    screen = new AmbientSimpleDigital(context);
                    screen.setType(getAmbient());
                    break;
                // The watch data itself draws the other modes; there is no screen for them.
                default:
                    return;
            }
            // A fresh screen starts from the flags stored by the setters.
            screen.setBurnInProtection(burnInProtection);
            screen.setLowBitAmbient(lowBitAmbient);
            screen.setRound(round);
        }
        // Paints black over the whole canvas before the screen draws on it.
        c.drawColor(Color.BLACK, PorterDuff.Mode.SRC_OVER);
        screen.onDraw(c);
    }

    public void setRound(final boolean round) {
        this.round = round;
        if (screen != null) {
            screen.setRound(round);
        }
    }


}
