/*
 * Hosts one fragment in the activity_main container; subclasses choose it by overriding
 * createFragment.
 */
package dd.watchdesigner.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import dd.watchdesigner.galaxy.R;

/**
 * The phone app's main screen: the current face's customizations.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the old fragment, so adding one again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, createFragment()).commit();
        }
    }

    protected Fragment createFragment() {
        return new CustomizeListFragment();
    }
}
