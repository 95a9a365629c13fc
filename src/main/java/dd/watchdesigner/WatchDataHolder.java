/*
 * Keeps one process-wide WatchData for the current face, loading it lazily and preparing it for
 * display. Loading uses the folder named by the saved "current_watchface" preference, falls back
 * to the first entry returned by ClockWidgetUtil.copyAssets, and links every object back to the
 * data. init then attaches customizations, sets the screen shape and hands the data to the sensor
 * manager. reset reloads the data and runs init again without ambient or sensor managers.
 */
package dd.watchdesigner;

import android.content.Context;
import android.text.TextUtils;

import dd.watchmaster.common.watchface.AmbientManager;
import dd.watchmaster.common.watchface.ClockWidgetUtil;
import dd.watchmaster.common.watchface.WearSensorManager;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.Custom;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.io.File;

public class WatchDataHolder {
    private static WatchDataHolder instance = new WatchDataHolder();
    public static WatchDataHolder getInstance() {
        return instance;
    }

    private WatchData watchData;

    /**
     * Throws NullPointerException when nothing has been loaded; getWatchDataIfNeed loads on demand
     * instead.
     */
    public WatchData getWatchData(Context context) {
        if(watchData==null)
            throw new NullPointerException("WatchData is NULL");
        return watchData;
    }

    public WatchData getWatchDataIfNeed(Context context,AmbientManager ambientManager,WearSensorManager sensorManager) {
        if(watchData==null) {
            init(context,ambientManager,sensorManager);
        }
        return watchData;
    }

    /**
     * Can be called again: it reloads only when no data is held, but it reapplies customization,
     * shape and sensor binding to the held data every time.
     */
    public void init(Context context,AmbientManager ambientManager,WearSensorManager sensorManager) {
        if(watchData==null) {
            loadWatachData(context);
        }
        if(watchData!=null) {
            Custom customData = Custom.getCustomizationData(context, watchData);
            // When no customization comes back, a second lookup is tried. If both return null, the
            // customs list keeps its previous value.
            if(customData==null){
                customData = Custom.getCustomizationFull(context, watchData, "");
            }
            if (customData != null) {
                watchData.customs = customData.getChildList();
                if (ambientManager != null){
                    Custom.updateCustomVisibility(watchData, ambientManager);
                }
            }
            // Without an ambient manager the shape falls back to square, as happens in reset.
            if(ambientManager!=null && ambientManager.isRound()){
                watchData.currentScreenShape = WatchData.ScreenShape.round;
            }else{
                watchData.currentScreenShape = WatchData.ScreenShape.square;
            }
            if (sensorManager != null){
                sensorManager.setWatchData(watchData);
            }
        }



    }

    /**
     * A saved folder that parses to null always triggers the asset fallback. A missing folder
     * triggers it only when no data is held, because watchData is not cleared first.
     */
    private void loadWatachData(Context context) {
        String folderName = Cons.getPref(context).getString("current_watchface","");

        if(!TextUtils.isEmpty(folderName)) {
            File faceDir = new File(ClockWidgetUtil.getCurrentDir(context),folderName);
            if(faceDir.exists())
                watchData = ClockWidgetUtil.getWidgetData(context, faceDir);
        }

        if (watchData == null) {
            File dir = ClockWidgetUtil.getCurrentDir(context);
            File file = ClockWidgetUtil.copyAssets(context,dir).get(0);
            watchData = ClockWidgetUtil.getWidgetData(context, file);
            if (watchData != null)
                watchData.setContext(context);
        }
        // Every object gets a back-reference to its WatchData on each load, including the asset
        // fallback.
        if (watchData != null) {
            watchData.setContext(context);
            for (int i = 0; i < watchData.getObjectList().size(); i++) {
                BaseWatchObject item = watchData.getObjectList().get(i);
                item.setWatchData(watchData);
            }
        }
    }

    /**
     * Reloads from the saved preference and then runs init with no ambient or sensor manager, so
     * the shape becomes square and visibility is not updated.
     */
    public void reset(Context context) {
        loadWatachData(context);
        init(context, null,  null);
    }
}
