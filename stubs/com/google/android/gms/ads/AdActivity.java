// Stand-in for the ad service's client, which can't be had here: no network and no real ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Shows an interstitial: the words "Ad - tap to close" over the whole screen. */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ad = new TextView(this);
        ad.setText("Ad - tap to close");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (InterstitialAd.showing != null) {
            InterstitialAd.showing.closed();
            InterstitialAd.showing = null;
        }
    }
}
