/*
 * Hosts the wallpaper settings screen and decides which fragment fills the container. It shows
 * IntroductionFragment while the current live wallpaper belongs to another package, or when there
 * is no live wallpaper, and MainFragment once this app's wallpaper is active. onStart repeats that
 * check each time the screen returns to the foreground. On creation it records the screen size in
 * dp. The back key compares the live settings with their "_temp" copies and either leaves at once
 * or asks the user what to do with the edits.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

/**
 * Settings screen. The pages write the live keys at once, and the "_temp" keys hold the settings
 * the screen opened with; the confirm dialog's negative button copies them back. is_db_changing
 * stays true while this screen is open.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again in onStart, so the wallpaper check always uses the same
     * manager.
     */
    WallpaperManager wallpaperManager;
    public static int displayCount = 0;
    /**
     * True while the container holds IntroductionFragment. It is saved under "intro" so it
     * survives recreation.
     */
    boolean introShown;
    /**
     * One editor is shared by every write in this class. Each put is followed by apply, which
     * updates the in-memory preferences at once, so later reads in the same click see the new
     * values.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;


    /**
     * Builds the dialog from add_dialog_layout, which holds a banner ad and an image that opens
     * another app's store listing. The dialog is cancelable, so dismissing it without a button
     * leaves both the settings and is_db_changing as they were, and the screen stays open.
     */
    private void showConfirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        builder.setTitle("Are you sure?");

        View view = inflater.inflate(R.layout.add_dialog_layout, null);

        ImageView vidmaster = (ImageView) view.findViewById(R.id.vidmaster);

        bindAd(view);

        builder.setView(view);

        vidmaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=downloader.vidmaster.allvideo.vidmasterdownloader"));
                startActivity(intent);
            }
        });

        // Set up the buttons
        builder.setCancelable(true);
        // Cancel restores the live keys from "_temp", then sets seven boolean flags to true.
        // Nothing here clears those flags. The activity is not finished and is_db_changing stays
        // true, so the user remains on the screen with the restored values.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                commitTempSettings();

                editor.putBoolean("is_clock_style", true);
                editor.apply();

                editor.putBoolean("is_bg_changed", true);
                editor.apply();

                editor.putBoolean("is_clock_changed", true);
                editor.apply();

                editor.putBoolean("is_para_type_changed", true);
                editor.apply();

                editor.putBoolean("is_text_changed", true);
                editor.apply();

                editor.putBoolean("is_speed_changed", true);
                editor.apply();

                editor.putBoolean("stop_flower_changed", true);
                editor.apply();
            }
        });
        // Save keeps whatever the pages wrote to the live keys. Clearing is_db_changing before
        // finish marks the editing session as over.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                editor.putBoolean("is_db_changing", false);
                editor.apply();

                finish();
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Returns at the first difference across 15 int keys and one boolean key. Each pair is read
     * with the same default, so a key missing on both sides counts as equal. For example, if
     * clock_pos_temp is absent and clock_pos is 11, both read as 11 and that pair shows no change.
     * The defaults must stay matched with commitTempSettings, or a restore would still read as a
     * pending change.
     */
    private boolean hasPendingChanges() {
        if (preferences.getInt("clock_style_temp", 1) != preferences.getInt("clock_style", 1))
            return true;
        if (preferences.getInt("clock_size_temp", 1) != preferences.getInt("clock_size", 1))
            return true;
        if (preferences.getInt("clock_pos_temp", 11) != preferences.getInt("clock_pos", 11))
            return true;
        if (preferences.getInt("paperId_temp", 0) != preferences.getInt("paperId", 0))
            return true;
        if (preferences.getInt("bg_type_temp", 0) != preferences.getInt("bg_type", 0))
            return true;
        if (preferences.getInt("para_type_temp", 1) != preferences.getInt("para_type", 1))
            return true;
        if (preferences.getInt("flower_style_temp", 0) != preferences.getInt("flower_style", 0))
            return true;
        if (preferences.getInt("flower_num_temp", 2) != preferences.getInt("flower_num", 2))
            return true;
        if (preferences.getInt("flower_size_temp", 1) != preferences.getInt("flower_size", 1))
            return true;
        if (preferences.getInt("flower_speed_temp", 2) != preferences.getInt("flower_speed", 2))
            return true;
        if (preferences.getInt("text_color_temp", 0) != preferences.getInt("text_color", 0))
            return true;
        if (preferences.getInt("text_font_temp", 0) != preferences.getInt("text_font", 0))
            return true;
        if (preferences.getInt("text_size_temp", 0) != preferences.getInt("text_size", 0))
            return true;
        if (preferences.getInt("text_style_temp", 0) != preferences.getInt("text_style", 0))
            return true;
        if (preferences.getInt("text_pos_temp", 4) != preferences.getInt("text_pos", 4))
            return true;
        if (preferences.getBoolean("stop_flower_temp", false) != preferences.getBoolean("stop_flower", false))
            return true;
        return false;
    }

    /**
     * Copies the same 16 keys, with the same defaults used in hasPendingChanges, from "_temp" to
     * live. Afterwards every pair compares equal. Only live keys are written, so the "_temp"
     * values read later in the loop are unaffected.
     */
    private void commitTempSettings() {
        editor.putInt("clock_style", preferences.getInt("clock_style_temp", 1));
        editor.apply();
        editor.putInt("clock_size", preferences.getInt("clock_size_temp", 1));
        editor.apply();
        editor.putInt("clock_pos", preferences.getInt("clock_pos_temp", 11));
        editor.apply();
        editor.putInt("paperId", preferences.getInt("paperId_temp", 0));
        editor.apply();
        editor.putInt("bg_type", preferences.getInt("bg_type_temp", 0));
        editor.apply();
        editor.putInt("para_type", preferences.getInt("para_type_temp", 1));
        editor.apply();
        editor.putInt("flower_style", preferences.getInt("flower_style_temp", 0));
        editor.apply();
        editor.putInt("flower_num", preferences.getInt("flower_num_temp", 2));
        editor.apply();
        editor.putInt("flower_size", preferences.getInt("flower_size_temp", 1));
        editor.apply();
        editor.putInt("flower_speed", preferences.getInt("flower_speed_temp", 2));
        editor.apply();
        editor.putInt("text_color", preferences.getInt("text_color_temp", 0));
        editor.apply();
        editor.putInt("text_font", preferences.getInt("text_font_temp", 0));
        editor.apply();
        editor.putInt("text_size", preferences.getInt("text_size_temp", 0));
        editor.apply();
        editor.putInt("text_style", preferences.getInt("text_style_temp", 0));
        editor.apply();
        editor.putInt("text_pos", preferences.getInt("text_pos_temp", 4));
        editor.apply();
        editor.putBoolean("stop_flower", preferences.getBoolean("stop_flower_temp", false));
        editor.apply();
    }

    /**
     * Loads a banner into the adViewBanner found inside the given dialog view, not the activity
     * layout, using an empty tag. Failures are ignored, so the dialog shows without an ad.
     */
    public void bindAd(View view) {
        AdView bannerAd = (AdView) view.findViewById(R.id.adViewBanner);

        AdManager.getInstance(getApplicationContext()).showBanner(bannerAd, "", new AdManager.AdCallback() {
            @Override
            public void onAdFailed(String adTag, String message) {
            }

        });
    }
    /**
     * With no differences the flag is cleared and the screen closes right away. Otherwise the
     * activity stays open until Save finishes it.
     */
    @Override
    public void onBackPressed() {
        if (hasPendingChanges()) {
            showConfirmDialog();
        } else {
            editor.putBoolean("is_db_changing", false);
            editor.apply();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // Set before any fragment is attached, so it is already true when the pages start writing
        // settings.
        editor.putBoolean("is_db_changing", true);
        editor.apply();

        // Converts pixel size to dp by dividing by density. For example, 1080 x 2280 px at density
        // 3.0 gives 360 x 760 dp. The int casts truncate fractions. The values are rewritten on
        // every creation, so after a rotation width and height swap.
        Float displayDensity = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float dpHeight = metrics.heightPixels / displayDensity;
        float dpWidth = metrics.widthPixels / displayDensity;
        editor.putInt("device_width", (int) dpWidth);
        editor.apply();
        editor.putInt("device_height", (int) dpHeight);
        editor.apply();

        wallpaperManager = WallpaperManager.getInstance(this);

        // Null only on a fresh launch. After recreation, the fragment manager restores the
        // previous fragment and onRestoreInstanceState restores introShown, so no transaction is
        // made here.
        if (savedInstanceState == null) {
            // getWallpaperInfo is null when the current wallpaper is not a live wallpaper. The
            // package comparison then decides whether the active live wallpaper is this app's.
            if (wallpaperManager.getWallpaperInfo() != null && wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                //If it's first launch but wallpaper was already ours, go to MainFragment directly
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new MainFragment())
                        .commit();

                introShown = false;
            } else {
                //If it's first launch and wallpaper wasn't already ours, go to IntroductionFragment first
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new IntroductionFragment())
                        .commit();

                introShown = true;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the value written by onSaveInstanceState under the same "intro" key.
        introShown = savedInstanceState.getBoolean("intro");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("intro", introShown);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reconciles the shown fragment with the real wallpaper state each time the activity
        // starts. Returning from the system picker after choosing this wallpaper gives introShown
        // true with the wallpaper ours, so the animated swap to MainFragment runs.
        if (introShown && wallpaperManager.getWallpaperInfo() != null && wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName())) {
            //if wallpaper's already set and we were still showing intro screen, user has just set the
            //wallpaper. So hide the intro screen.

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                    .replace(R.id.container, new MainFragment())
                    .commit();

            introShown = false;
        } else if (!introShown && (wallpaperManager.getWallpaperInfo() == null || !wallpaperManager.getWallpaperInfo().getPackageName().equals(getPackageName()))) {
            //if wallpaper's not set and we were not still showing intro screen, Revert to intro
            //screen as if it's the first launch.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new IntroductionFragment())
                    .commit();

            introShown = true;
        }
        // Otherwise the state already matches the screen shown, so introShown is left unchanged.
    }
}
