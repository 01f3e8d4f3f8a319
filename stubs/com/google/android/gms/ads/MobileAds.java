// Stand-in for the ad service's client, which can't be had here: no network and no real ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The stand-in needs no set-up: its ads are made in the app itself. */
    public static void initialize(Context context, String applicationId) {
    }
}
