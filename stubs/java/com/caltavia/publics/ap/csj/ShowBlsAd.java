// Stand-in for the ad SDK's banner: no ad is shown, the request is only logged.
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.caltavia.publics.util.PdtLog;

public class ShowBlsAd {
    public void loadAd(Activity activity, ViewGroup container, String code, int w, int h) {
        PdtLog.d("banner ad (stand-in, not shown): " + code + " " + w + "x" + h);
    }
}
