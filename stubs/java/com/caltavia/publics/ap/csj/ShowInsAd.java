// Stand-in for the ad SDK's interstitial: no ad is shown, the request is only logged.
package com.caltavia.publics.ap.csj;

import android.app.Activity;

import com.caltavia.publics.util.PdtLog;

public class ShowInsAd {
    public void star(Activity activity, String code, int w, int h) {
        PdtLog.d("interstitial ad (stand-in, not shown): " + code + " " + w + "x" + h);
    }
}
