package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the Wearable support library's CircledImageView: an image view used from layouts. */
public class CircledImageView extends ImageView {
    /**
     * The attributes are not read here; the Wearable view draws a circle from them.
     */
    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
