/*
 * Receives watch face requests and deliveries from the paired device, stores each face as an
 * unzipped folder named "project;file" under the current widget directory, and switches the
 * service to it. A message on the apply path either applies a folder that is already present and
 * reports back, or asks the peer for the face. A changed "/watchface" data item carries the face
 * as a zip asset: loadLdw opens the asset over the Google API client, and processLdw unzips and
 * applies it. After each new folder, clean drops other versions of the current project and, when
 * more than ten folders remain, the least recently modified one. Folder names built from peer data
 * are checked to resolve inside the widget directory before they are used.
 */
package dd.watchdesigner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import dd.watchdesigner.service.WatchFaceService;
import dd.watchmaster.common.util.SendMessageTask;
import dd.watchmaster.common.util.SendMsg;
import dd.watchmaster.common.watchface.ClockWidgetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FaceManager {
	/**
	 * Folder count above which clean deletes one folder, the one with the oldest modification
	 * time.
	 */
	private static final int MAX_FACE_CACHE_COUNT = 10;
	private final WatchFaceService service;
	private final GoogleApiClient mGoogleApiClient;
	/**
	 * Milliseconds loadLdw waits for the client to connect. The field is public and mutable, so
	 * callers can change it before a load.
	 */
	public long TIMEOUT_MS=60000;

    public FaceManager(WatchFaceService service,
					   GoogleApiClient googleApiClient) {
        this.service= service;
        this.mGoogleApiClient = googleApiClient;
    }

    /**
     * Ignores null messages and any path that does not start with the apply prefix, which is
     * matched exactly as spelled. The "size" value is read but plays no part in the choice.
     */
    public void onMessageReceived(SendMsg msg) {
        if(msg!=null) {
            if(msg.getPath().startsWith("/requset/apply_watchface/")) {
                long size = msg.getLong("size");
                String fileName = msg.getString("fileName");
                String projectName = msg.getString("projectName");
                // This test and the one inside apply both look for the same "project;file" folder,
                // so a present folder is applied at once and then confirmed to the peer with both
                // names.
                if(FaceUtil.isExist(service, projectName,fileName)) {
                    apply(projectName,fileName);
                    Cons.log("MSG_REQUEST_APPLY_WATCHFACE Applying");

                    SendMsg result = new SendMsg("dd.watchmaster.ACTION_SEND_MESSAGE_RESULT");
                    result.put("fileName",fileName);
                    result.put("projectName",projectName);
                    new SendMessageTask(service,mGoogleApiClient).execute(result);
                } else {
                    // When the folder is missing, the watch vibrates, shows a toast and sends the
                    // request. The face is applied later only if a "/watchface" data item arrives
                    // and is unzipped in onDataChanged.
                    service.vibrate();
                    Cons.toast(service,"Downloading..");
                    SendMsg request = new SendMsg("/request/watchface/");
                    request.put("fileName",fileName);
                    request.put("projectName",projectName);
                    new SendMessageTask(service,mGoogleApiClient).execute(request);
                    Cons.log("MSG_REQUEST_APPLY_WATCHFACE Downloading "+fileName+" pname "+projectName);
                }

            }
        }

    }

    /**
     * Acts only on changed items whose URI path is exactly "/watchface"; deleted items and other
     * paths are ignored. The keys "ldw", "projectName" and "fileName" supply the zip asset and the
     * two parts of the name.
     */
    public void onDataChanged(DataEvent event) {
        if (event.getType() == DataEvent.TYPE_CHANGED) {
            if (event.getDataItem().getUri().getPath().equals("/watchface")) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                Asset profileAsset = dataMapItem.getDataMap().getAsset("ldw");
                String projectName = dataMapItem.getDataMap().getString("projectName");
                String fileId = dataMapItem.getDataMap().getString("fileName");
                // A null asset throws here. A failed connect or an unknown asset yields a null
                // stream, which is passed on unchanged.
                InputStream is = loadLdw(profileAsset);
                processLdw(is,fileId,projectName);
            }
        }

    }

    /**
     * Turns the received zip into a face folder and applies it. The stream is closed on every
     * path, either directly here or inside unzip.
     */
    private void processLdw(InputStream is, String fileName, String projectName) {
        File dir = ClockWidgetUtil.getCurrentDir(service);
        // Example: project "clock" and file "7" give the folder "clock;7", the same name that
        // apply and FaceUtil.isExist look for.
        String name = projectName+";"+fileName;
        File widgetDir = new File(dir,name);
        // Rejects names whose canonical path is not strictly below the widget directory, such as a
        // project name with "../" segments that climb out of it.
        if(!isInside(dir, widgetDir)) {
            Cons.log("processLdw invalid name " + name);
            close(is);
            return;
        }
        // An existing folder is reused as is and the stream is closed unread.
        if(widgetDir.exists()) {
            Cons.log("setwatch processLdw2");
            close(is);
            service.setNewWatchFace(widgetDir.getName());
        } else {
            // The folder is made before unzip and removed again when unzip fails, so a later
            // apply asks for the face anew; clean runs either way.
            widgetDir.mkdir();
            boolean success = unzip(is,widgetDir);
            if(success) {
                service.setNewWatchFace(widgetDir.getName());
                Cons.log("setwatch processLdw3");
            } else {
                deleteDirectory(widgetDir);
            }
            clean();
        }
    }

    /**
     * Trims the face cache after a new folder is added. First it removes every folder that shares
     * the current face's project name but not its full name. Then, if more than
     * MAX_FACE_CACHE_COUNT directories remain, it removes the one with the smallest lastModified.
     * The size rule removes only one folder per call, so 12 folders become 11.
     */
    private void clean() {
        File dir = ClockWidgetUtil.getCurrentDir(service);
        File[] list = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        // Expects the saved name in "project;file" form; an empty or ";"-less value is a project
        // name alone.
        String currentWatchName = Cons.getPref(service).getString("current_watchface","");
        WatchFile currentWatchFile = new WatchFile(currentWatchName);
        String currentProjectName = currentWatchFile.getProjectName();
        boolean deleteDuplicate = false;
        for(int i=0;i<list.length;i++) {
            WatchFile file = new WatchFile(list[i].getName());
            // The current folder itself is kept. With current "clock;7", the folder "clock;5" is
            // deleted and "other;5" stays.
            if(!currentWatchName.equals(list[i].getName())) {
                if(file.getProjectName().equals(currentProjectName)) {
                    // Any successful deletion has the list reread.
                    deleteDuplicate |= deleteDirectory(list[i]);
                }
            }
        }
        if(deleteDuplicate){
            list = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
        }
        if(list.length> MAX_FACE_CACHE_COUNT) {
            File oldestWatchface = null;
            // The linear scan keeps the first folder it finds with the lowest timestamp, so on a
            // tie the earlier entry in the listing wins.
            for(int i=0;i<list.length;i++) {
                if(oldestWatchface==null) {
                    oldestWatchface = list[i];
                } else {
                    if(oldestWatchface.lastModified()>list[i].lastModified()) {
                        oldestWatchface = list[i];
                    }
                }
            }
            deleteDirectory(oldestWatchface);
        }
    }

    /**
     * Applies a face only when its folder already exists. A missing folder, or a name outside the
     * widget directory, does nothing beyond logging, and nothing is requested from here.
     */
    public void apply(String projectName ,String fileId) {
        File dir = ClockWidgetUtil.getCurrentDir(service);
        String name = projectName+";"+fileId;
        File widgetDir = new File(dir,name);
        if(!isInside(dir, widgetDir)) {
            Cons.log("apply invalid name " + name);
            return;
        }
        if(widgetDir.exists()) {
            Cons.log("setwatch processLdw1");
            service.setNewWatchFace(widgetDir.getName());
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * appended separator makes the directory itself fail the test, as does a sibling such as
     * "faces2/a" next to "faces". An IOException counts as outside.
     */
    private static boolean isInside(File dir, File child) {
        try {
            return child.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes each entry to widgetDir plus the entry name and returns true only when the whole
     * archive has been read. Any exception, including a rejected entry, returns false after
     * closing the open streams; processLdw then removes the partial folder.
     */
    private boolean unzip(InputStream is,File widgetDir) {
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            zin = new ZipInputStream(is);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null){
                Cons.log("Decompres Unzipping " + ze.getName());
                // reject entries that would land outside the target folder
                File outFile = new File(widgetDir, ze.getName());
                if (!outFile.getCanonicalPath().startsWith(widgetDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad zip entry " + ze.getName());
                }
                fout = new FileOutputStream(widgetDir + "/" + ze.getName());
                // The buffered wrapper is left open because closing it would also close zin. Reads
                // on zin stop at the end of the current entry, so the inner loop copies exactly
                // one entry, in chunks of at most 1024 bytes.
                BufferedInputStream in = new BufferedInputStream(zin);
                BufferedOutputStream out = new BufferedOutputStream(fout);
                byte data[] = new byte[1024];
                int b;
                while ((b = in.read(data, 0, 1024)) >= 0) {
                    out.write(data, 0, b);
                }
                out.flush();
                zin.closeEntry();
                fout.close();
            }
            // Closing zin also closes the asset stream it wraps.
            zin.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Cons.log("Decompress unzip fail");
            close(fout);
            // Closes zin if it was created and otherwise the raw stream, so the caller's stream is
            // released on failure as well.
            close(zin != null ? zin : is);
        }
        return false;
    }

    /**
     * Closes without failing on null, and logs and swallows any IOException, so cleanup can carry
     * on.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the client cannot connect within TIMEOUT_MS or the asset is unknown.
     * Otherwise it returns the raw stream, and the caller is responsible for closing it.
     */
    public InputStream loadLdw(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        // blockingConnect and await both block the calling thread, so this method has to run off
        // the main thread.
        ConnectionResult result =
                mGoogleApiClient.blockingConnect(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                mGoogleApiClient, asset).await().getInputStream();

        if (assetInputStream == null) {
            Cons.log("Requested an unknown Asset.");
            return null;
        }
        return assetInputStream;
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Splits a folder name at ";" into its project and file parts; clean uses only the project
     * part to group versions of one face. Example: "clock;7" gives project "clock" and file "7".
     */
    public class WatchFile {
        String projectName;
        String fileId;
        public WatchFile(String name) {
            Cons.log("namress "+name);
            // A name without ";" has no file part.
            String[] array = name.split(";");
            projectName = array[0];
            fileId = array.length > 1 ? array[1] : null;
        }

        public String getProjectName() {
            return projectName;
        }
    }

    /**
     * Deletes the folder's contents recursively, then the folder itself. The return value comes
     * only from that final delete, so true means the top folder is gone. A plain file is simply
     * deleted, and a missing path returns false.
     */
    public static boolean deleteDirectory(File file)
    {
        if( file.exists() ){
            File[] files = file.listFiles();
            if( files != null ){
                for(int i=0; i<files.length; i++) {
                    if(files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
            }
        }
        return( file.delete() );
    }
}
