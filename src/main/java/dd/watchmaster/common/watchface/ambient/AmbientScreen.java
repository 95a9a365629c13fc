/*
 * Base for ambient-mode screens. It holds the burn-in, low-bit and round display flags and the
 * ambient type that the caller sets. Subclasses override onDraw, and some override the setters so
 * their paint follows the flags.
 */
package dd.watchmaster.common.watchface.ambient;

import android.graphics.Canvas;
import android.graphics.Typeface;

import dd.watchmaster.common.watchface.AmbientManager;

public class AmbientScreen
{
    private boolean burnInProtection;
    private boolean lowBitAmbient;
    private boolean round;
    private AmbientManager.Ambient type;
    private static final Typeface BOLD_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface NORMAL_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    public void setBurnInProtection(boolean burnInProtection)
    {
        this.burnInProtection = burnInProtection;
    }

    public boolean isBurnInProtection()
    {
        return burnInProtection;
    }

    /**
     * Draws nothing; each concrete screen supplies its own drawing.
     */
    public void onDraw(Canvas canvas)
    {

    }

    public void setLowBitAmbient(boolean lowBitAmbient)
    {
        this.lowBitAmbient = lowBitAmbient;
    }

    public boolean isLowBitAmbient()
    {
        return lowBitAmbient;
    }

    public void setRound(boolean round)
    {
        this.round = round;
    }

    public boolean isRound()
    {
        return round;
    }

    public void setType(AmbientManager.Ambient type)
    {
        this.type = type;
    }

    public AmbientManager.Ambient getType()
    {
        return type;
    }
}
