/*
 * Takes the single success flag that PddStar.start reports from its worker thread.
 */
package com.caltavia.publics.ap.inter;

public interface InitCallBack {
    void initBack(boolean isSuc);
}
