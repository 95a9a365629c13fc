package dd.watchdesigner.ui;

import android.app.Fragment;

/**
 * Shows the choices of the customization in Cons.customItem with a live preview.
 */
public class CustomizePreviewActivity extends MainActivity {

    @Override
    protected Fragment createFragment() {
        // Same layout as MainActivity; only the fragment differs.
        return new CustomizePreviewFragment();
    }
}
