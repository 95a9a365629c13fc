/*
 * Base for watch faces whose engine draws its own frames. invalidate posts one draw to the main
 * looper, and draw locks the surface with a software or hardware canvas, lets the subclass paint
 * through onDraw, and posts the canvas. drawPending merges repeated requests into one frame, and
 * onDestroy drops a queued draw so none runs after the engine is gone.
 */
package dd.watchdesigner.service;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;
import android.view.SurfaceHolder;

/**
 * A watch face whose engine draws each frame into its surface through onDraw.
 */
public abstract class BaseWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        /**
         * Draws always run on the main thread, whatever thread called invalidate.
         */
        private final Handler drawHandler = new Handler(Looper.getMainLooper());
        private boolean useHardwareCanvas;
        private boolean drawPending;

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before drawing, so an invalidate made during onDraw queues the next
                // frame.
                drawPending = false;
                draw();
            }
        };

        /**
         * Asks for one frame; several calls before it is drawn give one frame.
         */
        public void invalidate() {
            if (!drawPending) {
                drawPending = true;
                drawHandler.post(drawRunnable);
            }
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            if (holder == null) {
                return;
            }
            // A null canvas means the surface is not ready; the frame is skipped and not retried.
            Canvas canvas = useHardwareCanvas ? holder.lockHardwareCanvas() : holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Subclasses paint here; bounds is the whole surface frame.
         */
        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void setUseHardwareCanvas(boolean useHardwareCanvas) {
            this.useHardwareCanvas = useHardwareCanvas;
        }

        public boolean isUseHardwareCanvas() {
            return useHardwareCanvas;
        }

        @Override
        public void onDestroy() {
            drawHandler.removeCallbacks(drawRunnable);
            super.onDestroy();
        }
    }
}
