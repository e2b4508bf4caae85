/*
 * Receives a write task's outcome; the shown tasks pass no extra data.
 */
package com.caltavia.tools.anim.db.inter;

public interface DbOperatorListener {

    void NoticeDbStatus(boolean success, Object... data);
}
