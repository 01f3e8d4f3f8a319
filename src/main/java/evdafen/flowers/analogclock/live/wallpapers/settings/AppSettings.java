/*
 * Provides one shared store of boolean settings, backed by a private SharedPreferences file named
 * from the package name. Reads go straight to the preferences, and writes commit synchronously
 * through a single reused editor.
 */
package evdafen.flowers.analogclock.live.wallpapers.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private Context context;
    private static AppSettings instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private AppSettings(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(this.context.getPackageName() + "_general_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static AppSettings getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed to later calls are ignored.
        if (instance == null)
            instance = new AppSettings(context);
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes to storage before returning, unlike apply.
        editor.putBoolean(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

}
