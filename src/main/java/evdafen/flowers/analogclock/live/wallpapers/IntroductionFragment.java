/*
 * An introduction screen whose button opens the system live wallpaper picker with
 * LiveWallpaperService preselected. If that activity is missing it falls back to the generic live
 * wallpaper chooser, and then to a toast if neither exists. It also fills a banner ad and, once
 * the view is created, tints the whole window's root view a translucent dark grey.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

/**
 * Simple fragment that explains how to activate the live wallpaper and includes a button to launch
 * the Live Wallpaper picker.
 */
public class IntroductionFragment extends Fragment {

  public IntroductionFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_introduction, container, false);
    Button activateButton = (Button) rootView.findViewById(R.id.activate_button);

    // This must run after inflation, since the banner view is looked up inside rootView.
    loadBannerAd(rootView);

    activateButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View view) {
            try {
              // Launch the live wallpaper picker with this wallpaper selected.
              startActivity(
                  new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                      .putExtra(
                          WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                          new ComponentName(getContext(), LiveWallpaperService.class))
                      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException anfe) {
              try {
                // Show the generic chooser.
                startActivity(
                    new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
              } catch (ActivityNotFoundException anfe2) {
                // Reached only when both intents fail to resolve, so the user gets a long toast
                // instead of a crash.
                Toast.makeText(
                        getContext(), R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG)
                    .show();
              }
            }
          }
        });

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // getRootView climbs to the top of the hierarchy, so the colour covers the host window, not
    // just this fragment's layout; alpha 0x99 is 153 of 255, about 60% opaque.
    View rootView = view.getRootView();
    rootView.setBackgroundColor(Color.argb(0x99, 0x23, 0x23, 0x23));
  }

  /**
   * Ad failures go to an empty callback, leaving the banner blank without affecting the activate
   * button.
   */
  public void loadBannerAd(View rootView) {
    AdView mAdView = (AdView) rootView.findViewById(R.id.adViewBanner);
    AdManager.getInstance(getContext())
        .showBanner(
            mAdView,
            "",
            new AdManager.AdCallback() {
              @Override
              public void onAdFailed(String network, String error) {}
            });
  }
}
