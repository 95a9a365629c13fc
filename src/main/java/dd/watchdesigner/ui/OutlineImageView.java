/*
 * An image view that paints a frame behind its image: a light grey outline filled with black,
 * either a circle or a square. The outline is as thick as a dimension resource and centred in a
 * square as tall as the view. setIsRound picks the shape and is read on every draw, while the
 * geometry is worked out on the first draw and then cached.
 */
package dd.watchdesigner.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import dd.watchdesigner.galaxy.R;

public class OutlineImageView extends ImageView {

    private final Paint blackPaint = new Paint();
    /**
     * Outline width in pixels, taken from R.dimen.wm_outline.
     */
    private final int thickness;
    /**
     * A square with sides of getHeight(), centred horizontally; it is built on the first draw and
     * not recomputed if the view is resized.
     */
    private Rect rect;
    private Rect outlineRect;
    private Rect blackRect;
    private final Paint outline;
    private boolean isRound;

    public OutlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);

        outline = new Paint();
        outline.setAntiAlias(true);
        outline.setColor(Color.parseColor("#D5D5D5"));

        thickness = context.getResources().getDimensionPixelSize(R.dimen.wm_outline);
    }

    public void setIsRound(boolean isRound) {
        this.isRound = isRound;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (rect == null) {
            // The view's width; (w - height) / 2 centres a height-sized square horizontally in the
            // view's own coordinates, which the canvas uses.
            int w = getRight() - getLeft();

            rect = new Rect((w - getHeight()) / 2, 0, getHeight() + (w - getHeight()) / 2, getHeight());
        }
        if (isRound) {
            // The outer circle sits 2 pixels inside the square, and the black circle is thickness
            // pixels smaller, leaving a grey ring. Example: height 200 and thickness 4 give radii
            // 98 and 94.
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 2 - 2, outline);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 2 - thickness - 2, blackPaint);
        } else {
            // The black rectangle is inset by thickness + 1 on each side, so the grey border is
            // one pixel wider than thickness.
            if (outlineRect == null || blackRect == null) {

                outlineRect = new Rect(rect);
                blackRect = new Rect(rect);
                blackRect.left += thickness + 1;
                blackRect.top += thickness + 1;
                blackRect.right -= thickness + 1;
                blackRect.bottom -= thickness + 1;
            }

            canvas.drawRect(outlineRect, outline);
            canvas.drawRect(blackRect, blackPaint);
        }
        // The image is drawn last, so it lies on top of the frame.
        super.onDraw(canvas);
    }
}
