/*
 * Draws an analog ambient clock from two hand bitmaps, each rotated about the canvas center
 * according to the current time. The hand rectangles are given for a 320 px wide canvas and
 * rescaled once, on the first draw. Anti-aliasing and bitmap filtering follow the low-bit flag
 * through setLowBitAmbient.
 */
package dd.watchmaster.common.watchface.ambient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.Time;

import dd.watchmaster.common.R;

import org.apache.commons.lang3.StringUtils;

public class AmbientSimpleAnalog extends AmbientScreen
{

    private final Bitmap hour;
    private final Bitmap min;
    private final Rect hourRect;
    private final Rect minRect;
    private int center;
    private final Time mTime = new Time();
    private Paint paint;

    public AmbientSimpleAnalog(Context context)
    {
        hour = BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_hour);
        min = BitmapFactory.decodeResource(context.getResources(), R.drawable.simple_min);
        // hand rectangles laid out for a 320px-wide screen
        hourRect = new Rect(155, 61, 165, 166);
        minRect = new Rect(157, 20, 163, 155);

        paint = new Paint();
        // This runs in the constructor, so lowBitAmbient is still false here; setLowBitAmbient
        // turns anti-aliasing and filtering off later.
        if (!isLowBitAmbient())
        {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        // On devices whose name starts with "tetra", SRC_IN keeps each hand's alpha but paints its
        // pixels white.
        if (StringUtils.startsWith(Build.DEVICE, "tetra"))
        {
            paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }

    }

    @Override
    public void setLowBitAmbient(boolean lowBitAmbient)
    {
        super.setLowBitAmbient(lowBitAmbient);
        paint.setAntiAlias(!lowBitAmbient);
        paint.setFilterBitmap(!lowBitAmbient);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        mTime.setToNow();

        // center 0 means the rectangles are not yet scaled, so scaling happens once. Example: a
        // 400 px canvas gives s = 0.8, center 200, and hourRect.left 155 / 0.8 = 193.75, truncated
        // to 193. center is used for both x and y, which assumes a square canvas.
        if (0 == center)
        {
            center = canvas.getWidth() / 2;
            float s = 320f / canvas.getWidth();
            hourRect.left = (int) (hourRect.left / s);
            hourRect.right = (int) (hourRect.right / s);
            hourRect.top = (int) (hourRect.top / s);
            hourRect.bottom = (int) (hourRect.bottom / s);

            minRect.left = (int) (minRect.left / s);
            minRect.right = (int) (minRect.right / s);
            minRect.top = (int) (minRect.top / s);
            minRect.bottom = (int) (minRect.bottom / s);
        }
        // 1시간 = 30도
        // 1분 = 0.5도
        double clockRotation = 360 * mTime.hour / 12d;
        // Example: at 3:30 the hour hand sits at 90 + 15 = 105 degrees.
        clockRotation += ((360 * mTime.minute / 60d) / 12d);
        // save and restore keep each rotation from carrying over into the next hand.
        canvas.save();
        canvas.rotate((float) clockRotation, center, center);
        canvas.drawBitmap(hour, null, hourRect, paint);
        canvas.restore();


        clockRotation = (360 * mTime.minute / 60d);
        // The minute hand turns 6 degrees per minute plus 0.1 per second: 20:30 gives 120 + 3 =
        // 123 degrees.
        clockRotation += (0.1 * mTime.second);
        canvas.save();
        canvas.rotate((float) clockRotation, center, center);
        canvas.drawBitmap(min, null, minRect, paint);
        canvas.restore();
    }
}
