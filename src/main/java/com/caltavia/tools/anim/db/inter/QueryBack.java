/*
 * Receives query rows as JSON objects after a background query finishes.
 */
package com.caltavia.tools.anim.db.inter;

import java.util.List;

import org.json.JSONObject;

public interface QueryBack {
    void queryBack(List<JSONObject> data);
}
