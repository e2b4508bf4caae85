/*
 * One callback method that receives an integer status when a flow ends.
 */
package com.caltavia.publics.ap.inter;

public interface InterKpNext {
    /**
     * 开屏广告流程显示结束
     */
    void goToMainActivity(int status);
}
