/*
 * Draws a digital ambient clock as two zero-padded numbers: hours just above the canvas center and
 * minutes just below it, in gray, horizontally centered text. Text size and padding scale with
 * display density on watches and are fixed otherwise. The burn-in flag selects the hours typeface,
 * and the simple_digital type switches the hours to a 12-hour clock.
 */
package dd.watchmaster.common.watchface.ambient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;

public class AmbientSimpleDigital extends AmbientScreen
{
    private final float padding;
    private static final Typeface BOLD_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface NORMAL_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private final Time mTime = new Time();
    private Paint paint;

    public AmbientSimpleDigital(Context context)
    {
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH))
        {
            // Scaled by the density and rounded: at density 2.0 the size is 120.
            paint.setTextSize((int) (60 * context.getResources().getDisplayMetrics().density + 0.5));
            padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5);
        }
        else
        {
            // These fixed values match the watch formula at density 2.0.
            paint.setTextSize(120);
            padding = 20;
        }
    }

    @Override
    public void setBurnInProtection(boolean burnInProtection)
    {
        super.setBurnInProtection(burnInProtection);
        // onDraw draws the hours in this typeface, then the minutes in the normal one.
        paint.setTypeface(burnInProtection ? NORMAL_TYPEFACE : BOLD_TYPEFACE);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        mTime.setToNow();
        int hour = mTime.hour;
        // Only simple_digital converts to 12-hour time: 0 becomes 12 and 13 becomes 1, shown as
        // "01". Other types keep 0..23.
        switch (getType())
        {
            case simple_digital:
                hour = mTime.hour % 12;
                if (hour == 0) hour = 12;
                break;
        }
        String hourText = String.format("%02d", hour);
        String minuteText = String.format("%02d", mTime.minute);
        Rect hourBound = new Rect();
        paint.getTextBounds(hourText, 0, hourText.length(), hourBound);
        Rect minuteBound = new Rect();
        // The minutes are measured with whatever typeface the paint holds before the switches
        // below.
        paint.getTextBounds(minuteText, 0, minuteText.length(), minuteBound);
        paint.setTypeface(isBurnInProtection() ? NORMAL_TYPEFACE : BOLD_TYPEFACE);
        // Text is center-aligned, so x is the midline and the hours' baseline sits padding pixels
        // above the center.
        canvas.drawText(hourText, canvas.getWidth() / 2, canvas.getHeight() / 2 - padding, paint);
        paint.setTypeface(NORMAL_TYPEFACE);
        // The minutes' baseline is placed the minute text's height below the center, so the
        // digits' tops sit near the center.
        canvas.drawText(minuteText, canvas.getWidth() / 2, canvas.getHeight() / 2 + minuteBound.height(), paint);
    }
}
