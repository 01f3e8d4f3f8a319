/*
 * Shows AdMob banner and interstitial ads through one shared instance, and skips every ad request
 * when the "florawalllpaper_remove_ads" setting is true, which is the flag the billing code
 * writes. The constructor initializes the Mobile Ads SDK with the app id from resources. A banner
 * loads and becomes visible on success. An interstitial is loaded on demand, shown from its load
 * listener, and reloaded after it closes or fails, with a flag that blocks repeated show requests.
 * A load failure with one of four known error codes reaches the caller's AdCallback as
 * "error_internal".
 */
package evdafen.flowers.analogclock.live.wallpapers.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import evdafen.flowers.analogclock.live.wallpapers.R;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

public class AdManager {
    private Context context;
    private AdManager(Context c)
    {
        // The context from the first getInstance call is kept for the instance's whole life and
        // used for settings and resources.
        context=c;
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));
    }
    /**
     * Get the one and only item
     */
    public static AdManager getInstance(Context context) {
        // Only the first call creates the instance; later calls ignore their context argument.
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }
    public void showBanner(final AdView adView, final String placement, final AdCallback callback)
    {
        try {


            // Users who bought ad removal trigger no request at all, so the view keeps whatever
            // visibility it already had.
            if (AppSettings.getInstance(context).getBoolean("florawalllpaper_remove_ads", false))
                return;


            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The view is made visible only after a successful load, so the layout can
                    // keep it hidden until an ad is ready.
                    adView.setVisibility(View.VISIBLE);
                }

                private void _onAdFailed(int errorCode) {

                    String error = null;
                    // Internal, invalid-request, network and no-fill codes all map to the same
                    // "error_internal" string; any other code leaves error null and the callback
                    // is not called.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        case AdRequest.ERROR_CODE_NO_FILL:
                            error = "error_internal";
                            break;
                        default:
                            break;
                    }
                    if (error != null)
                        callback.onAdFailed(placement, error);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    _onAdFailed(errorCode);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
    // Invesrstitials
    private InterstitialAd interstitial;
    private boolean interstitialLoading = false;
    public void showInterstitial(String adUnit, final String placement,final AdCallback callback)
    {
        try {

            if (AppSettings.getInstance(context).getBoolean("florawalllpaper_remove_ads", false))
                return;
            // The flag stays true while an already loaded ad is being shown, so a second call made
            // before the ad opens returns without showing it twice; the listener clears the flag
            // on open, click, close or failure.
            if (interstitialLoading)
                return;
            interstitialLoading = true;





            if (!isInterstitialReady()) {

                // When no ad is ready, the flag is cleared at once and a new load starts; the
                // listener attached just below will show the ad once it loads.
                interstitialLoading = false;
                loadInterstitial();
            } else
                interstitial.show();
            // This must run after loadInterstitial, which clears the listener before loading;
            // setting it afterwards lets onAdLoaded show the fresh ad and ties failures to this
            // caller's placement.
            interstitial.setAdListener(new AdListener() {

                private void _onAdFailed(int errorCode) {

                    String error = null;
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        case AdRequest.ERROR_CODE_NO_FILL:
                            error = "error_internal";
                            break;
                        default:
                            break;
                    }
                    if (error != null)
                        callback.onAdFailed(placement,  error);
                }

                @Override
                public void onAdLoaded() {
                    interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    _onAdFailed(errorCode);
                    interstitialLoading = false;
                    // A failed load is retried at once, but loadInterstitial clears the listener,
                    // so the retried ad is only cached for the next showInterstitial call and is
                    // not shown.
                    loadInterstitial();
                }

                @Override
                public void onAdOpened() {
                    interstitialLoading = false;
                }

                @Override
                public void onAdClosed() {
                    interstitialLoading = false;
                    // Preloads the next ad after this one closes, with no listener, so a later
                    // call finds it ready and shows it straight away.
                    loadInterstitial();
                }

                @Override
                public void onAdClicked() {
                    interstitialLoading = false;

                }

            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public boolean isInterstitialReady()
    {
        // True only once an ad object exists and has finished loading.
        return interstitial != null && interstitial.isLoaded();
    }
    public void loadInterstitial()
    {
        // The ad object is created on the first load and reused for every later load.
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial_key));
        }
        interstitial.setAdListener(null);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    private static AdManager instance = null;
    public interface AdCallback{
        void onAdFailed(String position, String error);
    }
}
