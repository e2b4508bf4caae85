/*
 * Callback that reports whether a database operation succeeded, with optional extra arguments.
 */
package com.caltavia.publics.db;

public interface DbOperatorListener {
	public abstract void NoticeDbStatus(boolean issuccess, Object... args);
}
