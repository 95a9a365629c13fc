/*
 * Turns a view's touch stream into the tap callbacks of a watch face. A down reports a touch, an
 * up reports a tap or a cancel, and a cancel reports a cancel. The down position is kept between
 * events so the up can be judged against it, and every event is consumed.
 */
package dd.watchmaster.common.util;

import android.content.Context;
import android.support.wearable.watchface.WatchFaceService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touches into watch face tap commands: a touch, then a tap when the finger lifts
 * near where it went down and soon enough, else a cancel.
 */
public class OnTapDetector implements View.OnTouchListener {
    private final OnTabCommandListener listener;
    private final int touchSlop;
    /**
     * Taken from ACTION_DOWN as floats; the matching up is measured against them.
     */
    private float downX, downY;

    public OnTapDetector(Context context, OnTabCommandListener listener) {
        this.listener = listener;
        // Scaled to the screen density, so the slop is in pixels.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                listener.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
                // Each axis is checked on its own; with a slop of 16, a move of 10 px right and 20
                // px down is not near.
                boolean near = Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop;
                // Measured from the gesture's down time; a hold longer than the long-press timeout
                // becomes a cancel.
                boolean soon = event.getEventTime() - event.getDownTime() <= ViewConfiguration.getLongPressTimeout();
                listener.onTapCommand(near && soon ? WatchFaceService.TAP_TYPE_TAP : WatchFaceService.TAP_TYPE_TOUCH_CANCEL, x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH_CANCEL, x, y, event.getEventTime());
                break;
        }
        // Returning true consumes every event, so the view's own touch handling does not run.
        return true;
    }

    public interface OnTabCommandListener {
        void onTapCommand(int tapType, int x, int y, long eventTime);
    }
}
