package dd.watchmaster.common.watchface;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import dd.watchmaster.common.Cons;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Faces on disk: each is a folder named "projectName;fileName" under the current dir, holding its
 * WatchData as JSON in FACE_FILE beside its images and fonts.
 */
public class ClockWidgetUtil {
    public static final String FACE_FILE = "watchface.json";
    /** The faces bundled in assets, one folder each, named as on disk. */
    private static final String ASSET_FACES = "watchface";

    public static File getCurrentDir(Context context) {
        // Checked on each call; mkdirs does nothing when the folder exists.
        File dir = new File(context.getFilesDir(), "watchface");
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies the bundled faces into dir, keeping files already there, and returns their folders.
     */
    public static ArrayList<File> copyAssets(Context context, File dir) {
        ArrayList<File> result = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            // some asset managers list the whole tree below a folder, "face/file" for "face"
            LinkedHashSet<String> faces = new LinkedHashSet<>();
            for (String entry : assets.list(ASSET_FACES)) {
                // "Red;face/watchface.json" and "Red;face" both give "Red;face"; the set keeps
                // first-seen order and drops the duplicates.
                faces.add(entry.split("/")[0]);
            }
            for (String face : faces) {
                File faceDir = new File(dir, face);
                faceDir.mkdirs();
                for (String entry : assets.list(ASSET_FACES + "/" + face)) {
                    // Only the last path part, as a tree listing can give "face/file" entries.
                    String name = new File(entry).getName();
                    File file = new File(faceDir, name);
                    // Existing files are kept, so a file changed on disk is never overwritten by
                    // the bundled one.
                    if (!file.exists()) {
                        copy(assets.open(ASSET_FACES + "/" + face + "/" + name), file);
                    }
                }
                // Added even when nothing was copied; an IOException ends the loop and returns the
                // faces done so far.
                result.add(faceDir);
            }
        } catch (IOException e) {
            Cons.log("copyAssets fail " + e);
        }
        return result;
    }

    private static void copy(InputStream in, File file) throws IOException {
        // Both streams are closed, the input even when the output can't be opened.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Reads the face in folder; null when it has no readable face file.
     */
    public static WatchData getWidgetData(Context context, File folder) {
        // Read as UTF-8, whatever the platform default is.
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(folder, FACE_FILE)), "UTF-8")) {
            WatchData watchData = new Gson().fromJson(reader, WatchData.class);
            // This folder path is what Cons.getProjectName and getFileName later split on ';'.
            watchData.setWidgetPath(folder.getPath());
            watchData.setContext(context);
            watchData.convertWatchObject();
            return watchData;
        } catch (IOException e) {
            Cons.log("getWidgetData fail " + e);
            return null;
        }
    }
}
