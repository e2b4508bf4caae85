/*
 * Turns a View.OnClickListener into a ClickableSpan, so a tap on the spanned text calls the
 * listener with the tapped view.
 */
package com.caltavia.publics.util;

import android.text.style.ClickableSpan;
import android.view.View;

public class Clickable extends ClickableSpan {
    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
