package android.support.v4.app;

import android.content.Context;
import android.os.Process;

/** Stand-in for the Support library's ActivityCompat: the context's own permission check. */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
