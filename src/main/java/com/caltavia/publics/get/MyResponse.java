/*
 * Takes the reply object of an HsGets call; the tests receive a JSONObject, a byte[] or a String.
 */
package com.caltavia.publics.get;

public interface MyResponse {
    void response(Object data);
}
