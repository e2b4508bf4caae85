package com.caltavia.publics.ap;

import com.caltavia.publics.R;

public class PddConst {
    /** The server address (string resource pdd_server_url) followed by path. */
    public static String getNetStr(String path) {
        return PddStar.get().getApp().getString(R.string.pdd_server_url) + path;
    }

    /** URL of the home list. */
    public static String getListApi() {
        return getNetStr("/anim/getList");
    }
}
