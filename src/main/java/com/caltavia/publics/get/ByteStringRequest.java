/*
 * A Volley request that hands the raw response body, as a byte array, to one success listener.
 * Pairs added with putValues are returned from getParams, which Volley encodes into the body for
 * POST requests. parseNetworkResponse runs on a Volley worker thread before delivery: it copies
 * the response headers into the map that getHead returns and derives cache metadata from the same
 * response. Without a listener set, deliverResponse would throw, since it calls mListener
 * directly.
 */
package com.caltavia.publics.get;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteStringRequest extends Request<byte[]> {

    private Response.Listener<byte[]> mListener;
    private Map paramMap;
    private Map headers = new HashMap();

    /**
     * @param method        请求的方式, see Method for a list of valid values.
     * @param url           此请求的http或https的url
     * @param listener      成功的回调方法
     * @param errorListener 失败的回调方法
     */
    public ByteStringRequest(int method, String url,
                             Response.Listener<byte[]> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        paramMap = new HashMap<>();
    }

    public Map getHead() {
        return headers;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        headers.putAll(response.headers);
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    public void putValues(String key, String value) {
        paramMap.put(key, value);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return paramMap;
    }

    /**
     * 该request的返回结果通过此方法回调到listener方法里
     *
     * @param response 服务端返回的此次请求的原始字节数据。
     */
    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
