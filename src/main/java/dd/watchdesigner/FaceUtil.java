/*
 * Static helpers used by the face code. They check whether a "project;file" folder exists under
 * the widget directory, read the saved face name, look up the active wallpaper's package, and
 * parse "|"-separated gravity words into one combined flag value.
 */
package dd.watchdesigner;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.support.wearable.watchface.WatchFaceService;
import android.text.TextUtils;
import android.view.Gravity;

import dd.watchmaster.common.watchface.ClockWidgetUtil;

import java.io.File;

public class FaceUtil {
    /**
     * The listing only feeds the log; the result depends solely on whether the "project;file"
     * entry exists.
     */
    public static boolean isExist(Context context, String projectName, String fileName) {
        File dir = ClockWidgetUtil.getCurrentDir(context);
        Cons.log("FaceUtil.isExsit "+dir.getPath());
        for(File file : dir.listFiles()){
            Cons.log("FaceUtil.isExsit "+file.getName());
        }
        return new File(dir,projectName+";"+fileName).exists();
    }

    /**
     * Returns null, not an empty string, when nothing has been saved, unlike the reads of the same
     * key in FaceManager and WatchDataHolder.
     */
    public static String getCurrentWatchFaceFileName(Context context) {
        return Cons.getPref(context).getString("current_watchface",null);
    }

    /**
     * Any failure, including having no live wallpaper set, is caught and yields the literal text
     * "null" rather than a null reference.
     */
    public static String getCurrentWallpaperPackageName(Context context) {
        String packageName = "null";
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo wi = wm.getWallpaperInfo();
            packageName = wi.getPackageName();
        } catch (Exception e) {}
        return packageName;
    }

    /**
     * Returns -1 for a null or empty string. Otherwise the first word's value replaces -1 and
     * later values are OR-ed in, so "left|bottom" gives Gravity.LEFT | Gravity.BOTTOM. Words must
     * be lower case. An unknown word adds 0, and as the first word it changes the start value to
     * 0.
     */
    public static int getGravity(String gravityStr) {
        int gravity = -1;
        if(TextUtils.isEmpty(gravityStr)){
            return gravity;
        }else{
            String[] gravities=gravityStr.split("\\|");
            for(String str : gravities){
                int temp = 0;
                if(str.equals("left"))
                    temp=Gravity.LEFT;
                if(str.equals("right"))
                    temp=Gravity.RIGHT;
                if(str.equals("center"))
                    temp=Gravity.CENTER;
                if(str.equals("bottom"))
                    temp=Gravity.BOTTOM;
                if(str.equals("center_horizontal"))
                    temp=Gravity.CENTER_HORIZONTAL;
                if(str.equals("center_vertical"))
                    temp=Gravity.CENTER_VERTICAL;
                if(str.equals("center_vertical"))
                    temp=Gravity.CENTER_VERTICAL;
                // The protect flags are matched by their constant names in lower case, for example
                // "protect_status_bar".
                if(str.equals("PROTECT_STATUS_BAR".toLowerCase()))
                    temp=WatchFaceService.PROTECT_STATUS_BAR;
                if(str.equals("PROTECT_HOTWORD_INDICATOR".toLowerCase()))
                    temp=WatchFaceService.PROTECT_HOTWORD_INDICATOR;
                if(str.equals("PROTECT_WHOLE_SCREEN".toLowerCase()))
                    temp=WatchFaceService.PROTECT_WHOLE_SCREEN;

                if(gravity==-1){
                    gravity=temp;
                }else{
                    gravity|=temp;
                }
            }
        }

        return gravity;
    }
}
