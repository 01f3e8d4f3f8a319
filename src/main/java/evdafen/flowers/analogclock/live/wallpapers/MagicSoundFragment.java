/*
 * A screen that inflates the magic sound layout and, each time its view is created, fills the
 * banner and requests an interstitial labelled ad_magic_frag through the AdManager singleton.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

public class MagicSoundFragment extends Fragment {

  /**
   * Any exception from the interstitial request is caught and printed, so ad problems cannot abort
   * onCreateView.
   */
  private void loadAd(String screen) {
    try {
      AdManager.getInstance(getContext())
          .showInterstitial(
              "",
              screen,
              new AdManager.AdCallback() {
                @Override
                public void onAdFailed(String network, String error) {}
              });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_magic_sound, container, false);

    loadBannerAd(rootView);
    // This runs on every view creation, so recreating the fragment's view requests the
    // interstitial again.
    loadAd("ad_magic_frag");

    return rootView;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  /**
   * Looks up the banner inside the given view and hands it to AdManager with a callback that
   * ignores failures.
   */
  public void loadBannerAd(View view) {
    AdView mAdView = (AdView) view.findViewById(R.id.adViewBanner);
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
