/*
 * A Picasso transformation that cuts the centred square from the source and draws it through
 * RoundImage into a new ARGB bitmap, so the image shows as a circle with transparent corners.
 */
package dd.watchdesigner.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of an image to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200 and the crop starts at x=50, y=0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new RoundImage(square).draw(new Canvas(result));
        if (square != source) {
            square.recycle();
        }
        // Picasso expects the source to be recycled when a new bitmap is returned; square is
        // recycled on its own only when createBitmap made a copy.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Cache key, the same for every instance because the transform has no settings.
        return "circle";
    }
}
