/*
 * Keeps the running Application in a static for code without a Context. On start it sets up the
 * Parse client from the app id, client key and server URL in string resources, then starts
 * fetching the remote config in the background.
 */
package dd.watchdesigner;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseConfig;

import dd.watchdesigner.galaxy.R;

public class WatchApp extends Application {
    /**
     * Set in onCreate; null before the application is created.
     */
    private static WatchApp instance;

    public static WatchApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // The fetched config becomes the current one; until then getParseConfig gives the defaults.
        ParseConfig.getInBackground();
    }

    public ParseConfig getParseConfig() {
        return ParseConfig.getCurrentConfig();
    }
}
