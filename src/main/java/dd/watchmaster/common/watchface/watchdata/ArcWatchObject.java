/*
 * Draws an arc element of a watch face. Thickness, sweep angle and color come from a parameter map
 * or a raw object. createPaint builds the paint from the color and must run before drawData, which
 * resolves the formatted angle and thickness, insets the bounds and stores the rectangle and sweep
 * in DrawData. drawCanvas then draws the arc from that data.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

public class ArcWatchObject extends BaseWatchObject {
    private transient Paint paint;
    private String thickness;
    private String angle;
    private String color;

    public ArcWatchObject(HashMap<String, String> params) {
        super(params);
    }


    public ArcWatchObject(RawWatchObject rawWatchObject) {
        super(rawWatchObject);
        this.thickness = rawWatchObject.thickness;
        this.angle = rawWatchObject.angle;
        this.color = rawWatchObject.color;
    }

    @Override
    public void parse(HashMap<String, String> params) {
        super.parse(params);
        color = params.get("color");
        angle = params.get("angle");
        thickness = params.get("thickness");
    }

    @Override
    public void createPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor(color));
        if (!watchData.isLowBitAmbient())
            paint.setAntiAlias(true);
    }

    @Override
    public void drawData(DrawData drawData, int alpha) {
        String angleFormat = getFormattedText(angle);
        String thicknessFormat = getFormattedText(thickness);

        // The stroke width is scaled down by the watch data ratio, so a thickness of "12" with a
        // ratio of 2 gives a 6 pixel stroke.
        Float floatThick = Float.valueOf(thicknessFormat)/watchData.getRatio();
        Float floatAngle = Float.valueOf(angleFormat);

        // Inset the bounds by half the stroke width so the stroke stays inside
        getRect().left = getRect().left + (floatThick/2+1.5f);
        getRect().right = getRect().right - (floatThick/2+1.5f);
        getRect().top = getRect().top + (floatThick/2+1.5f);
        getRect().bottom = getRect().bottom - (floatThick/2+1.5f);

        // A thickness of zero or less leaves the paint in its default fill style.
        if (floatThick > 0) {
            paint.setStrokeWidth(floatThick);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStyle(Paint.Style.STROKE);
        }

        // An alpha of zero or less keeps the paint's current alpha.
        if (alpha > 0)
            paint.setAlpha(alpha);

        rotateCanvas(drawData);

        // A copy is stored, so later changes to getRect() do not move the arc.
        drawData.position = new RectF(getRect());
        drawData.angle = floatAngle;
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        super.drawCanvas(canvas, drawData);

        // A start of -90 degrees puts the arc's start at twelve o'clock, and positive sweeps run
        // clockwise. Because useCenter is false, only the curve is drawn, with no wedge to the
        // center.
        canvas.drawArc(drawData.position, -90, drawData.angle, false, paint);
    }

    public String getThickness() {
        return thickness;
    }

    public String getAngle() {
        return angle;
    }

    public String getColor() {
        return color;
    }


}
