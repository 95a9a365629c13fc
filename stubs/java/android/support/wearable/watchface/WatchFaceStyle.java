package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the Wearable support library's WatchFaceStyle: how Wear shows its own UI over the
 * face. There is no Wear UI here, so the builder only takes the settings.
 */
public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_HOTWORD_INDICATOR = WatchFaceService.PROTECT_HOTWORD_INDICATOR;

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            return this;
        }

        public Builder setViewProtection(int protection) {
            return this;
        }

        /**
         * The settings given are ignored, unlike the library, whose built style carries them.
         */
        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
