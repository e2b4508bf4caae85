// Stand-in for the ad SDK's splash ad: no ad is shown; next is told so at once (status 4).
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.caltavia.publics.ap.inter.InterKpNext;
import com.caltavia.publics.util.PdtLog;

public class ShowKpAd {
    public void loadKp(Activity activity, ViewGroup container, InterKpNext next) {
        PdtLog.d("splash ad (stand-in, not shown)");
        next.goToMainActivity(4);
    }
}
