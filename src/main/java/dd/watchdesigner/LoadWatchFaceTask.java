/*
 * Loads a face folder off the main thread. It reads the WatchData, builds a painter over it, sets
 * the screen shape from the saved preference, builds the full customization tree and makes its
 * children the face's customs, then applies customization visibility. The painter and tree reach
 * Cons only in onPostExecute, so both fields change together on the main thread.
 */
package dd.watchdesigner;

import android.app.Activity;
import android.os.AsyncTask;

import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.io.File;

/**
 * Loads a face folder in the background and hands its painter and full customization to the
 * phone's screens through Cons.
 */
public class LoadWatchFaceTask extends AsyncTask<File, Void, ClockWidgetPainter> {
    private final Activity activity;
    /**
     * Built in the background and held here until onPostExecute copies it to Cons.
     */
    private Custom customItemParent;

    public LoadWatchFaceTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected ClockWidgetPainter doInBackground(File... folders) {
        // Only the first folder passed to execute is loaded.
        WatchData watchData = ClockWidgetUtil.getWidgetData(activity, folders[0]);
        ClockWidgetPainter painter = new ClockWidgetPainter(activity, watchData);
        watchData.setCurrentScreenShape(Pref.isRound(activity) ? WatchData.ScreenShape.round : WatchData.ScreenShape.square);
        customItemParent = Custom.getCustomizationFull(activity, watchData, "");
        // The tree's top-level children replace the customs read from the face file.
        watchData.customs = customItemParent.getChildList();
        Custom.updateCustomVisibility(watchData, painter.getAmbientManager());
        return painter;
    }

    @Override
    protected void onPostExecute(ClockWidgetPainter painter) {
        Cons.painter = painter;
        Cons.customItemParent = customItemParent;
    }
}
