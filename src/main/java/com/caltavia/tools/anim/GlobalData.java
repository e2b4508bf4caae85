/*
 * Holds one process-wide static list of HomeBean items, readable and writable from anywhere.
 */
package com.caltavia.tools.anim;

import com.caltavia.tools.anim.model.HomeBean;

import java.util.List;

public class GlobalData {

    public static List<HomeBean> HOME_BEAN_LIST;

}
