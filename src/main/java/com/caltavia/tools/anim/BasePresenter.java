/*
 * Declares one no-argument start method that implementing classes must provide.
 */
package com.caltavia.tools.anim;

public interface BasePresenter {
    void start();
}
