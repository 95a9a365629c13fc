/*
 * Holds app-wide constants and the static state the phone's screens share: the Parse object of the
 * current face, the customization tree, the item selected in it, and the painter of the loaded
 * face. LoadWatchFaceTask fills painter and customItemParent when its load finishes, so
 * getProjectName and getFileName need a loaded painter first. The other helpers wrap logging,
 * default shared preferences, short toasts and a package lookup.
 */
package dd.watchdesigner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.parse.ParseObject;

import dd.watchmaster.common.watchface.ClockWidgetPainter;
import dd.watchmaster.common.watchface.watchdata.Custom;

import java.io.File;

/**
 * App-wide constants, the shared preferences and the state the phone's customization screens hand
 * to each other.
 */
public class Cons {
    public static final int REQUEST_CODE_SUCCESS = 1000;

    public static ParseObject currentWatchFace;
    public static Custom customItemParent;
    public static Custom customItem;
    public static ClockWidgetPainter painter;

    public static void log(String log) {
        dd.watchmaster.common.Cons.log(log);
    }

    public static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The loaded face's folder is named "projectName;fileName".
     */
    private static String[] getFaceName() {
        // Splits the folder's last path segment at ';', so "shop;clock" gives ["shop", "clock"];
        // getFileName needs the name to contain a ';'.
        return new File(painter.getWidgetData().getWidgetPath()).getName().split(";");
    }

    public static String getProjectName() {
        return getFaceName()[0];
    }

    public static String getFileName() {
        return getFaceName()[1];
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks only whether the package exists; NameNotFoundException is the package
            // manager's answer for a missing one.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
