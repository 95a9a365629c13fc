package android.support.v4.graphics;

import android.graphics.Bitmap;

/** Stand-in for the Support library's BitmapCompat. */
public class BitmapCompat {
    public static int getAllocationByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
