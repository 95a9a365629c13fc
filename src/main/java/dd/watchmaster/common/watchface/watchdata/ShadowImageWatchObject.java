/*
 * Draws an image's shadow: the same bitmap in one solid color, blurred by the spread and shifted
 * by a distance along an angle. The settings are stored as strings and only parsed in createPaint
 * and drawData.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.HashMap;

public class ShadowImageWatchObject extends ImageWatchObject {

    private String color;
    private String shadowAngle;
    private String shadowDistance;
    private String shadowSpread;

    public ShadowImageWatchObject(HashMap<String, String> data) {
        super(data);
    }

    public ShadowImageWatchObject(RawWatchObject obj) {
        super(obj);
        this.color = obj.color;
        this.shadowAngle = obj.shadowAngle;
        this.shadowDistance = obj.shadowDistance;
        this.shadowSpread = obj.shadowSpread;
    }

    @Override
    public void parse(HashMap<String, String> data) {
        super.parse(data);
        // Color keeps its earlier value when the key is absent, while the three shadow values
        // become null instead.
        if (data.containsKey("color")) {
            this.color = data.get("color");
        }
        this.shadowAngle = data.get("shadow_angle");
        this.shadowDistance = data.get("shadow_distance");
        this.shadowSpread = data.get("shadow_spread");
    }

    @Override
    public void createPaint() {
        super.createPaint();
        // Needs a parseable color and a numeric spread; Float.valueOf throws on a null or
        // non-numeric string.
        paint.setColor(Color.parseColor(color));
        paint.setMaskFilter(new BlurMaskFilter(Float.valueOf(shadowSpread), BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void drawData(DrawData drawData, int watchFaceAlpha) {
        // Uses the angle plus 270 degrees. Distance 10 at angle 0 gives sin 270° = -1, so x = -10
        // and y = 0; at angle 90 it gives x = 0 and y = 10. Both are then divided by the face
        // ratio.
        double x = Double.valueOf(shadowDistance) * Math.sin((((270.0 + Double.valueOf(shadowAngle))) * (Math.PI / 180.0)));
        double y = Double.valueOf(shadowDistance) * Math.cos((((270.0 + Double.valueOf(shadowAngle))) * (Math.PI / 180.0)));
        drawData.tranlateX = (x / watchData.getRatio());
        drawData.tranlateY = (y / watchData.getRatio());

        // Custom color and opacity are not applied here; only a positive face alpha changes the
        // paint.
        if(watchFaceAlpha > 0) {
            paint.setAlpha(watchFaceAlpha);
        }

        rotateCanvas(drawData);
    }

    @Override
    protected void drawCanvas(Canvas canvas, DrawData drawData) {
        // Translating first shifts everything the parent then draws by the offset from drawData.
        canvas.translate((float) drawData.tranlateX, (float) drawData.tranlateY);
        super.drawCanvas(canvas, drawData);
    }

    public String getShadowAngle() {
        return shadowAngle;
    }

    public String getShadowDistance() {
        return shadowDistance;
    }

    public String getShadowSpread() {
        return shadowSpread;
    }

    public String getColor() {
        return color;
    }
}
