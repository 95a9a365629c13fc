package android.support.wearable.watchface;

import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/**
 * Stand-in for the Wearable support library's WatchFaceService. Wear drives the engine through
 * these callbacks; here the host (a test or the start) calls them.
 */
public abstract class WatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;
    public static final int PROTECT_WHOLE_SCREEN = 4;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    public class Engine extends WallpaperService.Engine {
        private SurfaceHolder surfaceHolder;
        private boolean visible;
        private boolean ambient;
        private Rect peekCardPosition = new Rect();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return surfaceHolder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            // isInAmbientMode reads only what this method stores, so an override that skips super
            // leaves it false; the library's engine tracks the mode itself.
            ambient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public void onTimeTick() {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
            peekCardPosition = rect;
        }

        public Rect getPeekCardPosition() {
            return peekCardPosition;
        }

        /**
         * The style is ignored here; the library passes it on to Wear's system UI.
         */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
