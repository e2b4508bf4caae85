package com.caltavia.publics.http;

public interface ResCallBack {
    /** The reply: byte[] (decoded body) or JSONObject (error). */
    void resData(Object data);
}
