package android.support.wearable.watchface;

import android.app.Service;

/** Stand-in for the Wearable support library's WatchFaceStyle: how Wear shows its UI over the face. */
public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_HOTWORD_INDICATOR = WatchFaceService.PROTECT_HOTWORD_INDICATOR;

    public int cardPeekMode, backgroundVisibility, hotwordIndicatorGravity, statusBarGravity, viewProtection;
    public boolean showSystemUiTime, acceptsTapEvents, showUnreadCountIndicator;

    public static class Builder {
        private final WatchFaceStyle style = new WatchFaceStyle();

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            style.cardPeekMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            style.backgroundVisibility = visibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            style.showSystemUiTime = show;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            style.acceptsTapEvents = accepts;
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            style.showUnreadCountIndicator = show;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            style.hotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            style.statusBarGravity = gravity;
            return this;
        }

        public Builder setViewProtection(int protection) {
            style.viewProtection = protection;
            return this;
        }

        public WatchFaceStyle build() {
            return style;
        }
    }
}
