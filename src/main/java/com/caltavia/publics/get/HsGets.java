/*
 * A singleton front end for Volley HTTP calls that turns each result into one call on MyResponse.
 * get(Context) must run before any request, because it creates the shared RequestQueue; get()
 * alone only returns the instance. The request methods read trailing varargs as key/value pairs,
 * put them into a POST body or a GET query string, and send the same fixed accept and user-agent
 * headers. Network failures reach the callback as a JSONObject with status 1 and the error
 * message, except in postFile, which passes the message string. With Volley's default delivery,
 * the callbacks run on the main thread.
 */
package com.caltavia.publics.get;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HsGets {
    private RequestQueue mQueue = null;
    private boolean isinit = false;
    private static HsGets hsGets = new HsGets();
    /**
     * The byte value that postReJson and post XOR into each response byte. XOR with the same value
     * twice gives back the original byte.
     */
    private static final int jmInt = 102;

    public static HsGets get(Context context) {
        hsGets.init(context);
        return hsGets;
    }

    public static HsGets get() {
        return hsGets;
    }

    /**
     * Only the first call creates the queue. Later calls, and the contexts passed to them, are
     * ignored.
     */
    private void init(Context context) {
        if (!isinit) {
            mQueue = Volley.newRequestQueue(context);
        }
        isinit = true;
    }

    /**
     * On success the body is Base64-decoded, each byte is XORed with jmInt, and the result is
     * parsed as UTF-8 JSON. A decode or parse failure becomes a status-1 JSONObject carrying the
     * exception message.
     */
    public void postReJson(String url, final MyResponse myResponse, final String... values) {
        ByteStringRequest request = new ByteStringRequest(Request.Method.POST, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        if (myResponse == null) {
                            return;
                        }
                        try {
                            byte[] _data = Base64.decode(bytes, Base64.DEFAULT);
                            // For example, a decoded byte 0x0D becomes 0x0D ^ 0x66 = 0x6B before
                            // the JSON is parsed.
                            for (int x = 0; x < _data.length; x++) {
                                _data[x] = (byte) (_data[x] ^ jmInt);
                            }
                            JSONObject jsonObject = new JSONObject(new String(_data, "utf-8"));
                            myResponse.response(jsonObject);
                            return;
                        } catch (Exception e) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", 1);
                                jsonObject.put("msg", e.getMessage());
                                myResponse.response(jsonObject);
                            } catch (Exception ee) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 1);
                    jsonObject.put("msg", volleyError.getMessage());
                } catch (Exception se) {
                }
                if (myResponse != null) {
                    myResponse.response(jsonObject);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These are request headers. They are separate from ByteStringRequest's headers
                // map, which collects the response headers.
                HashMap headers = new HashMap();
                headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headers;
            }
        };

        // The values are read as pairs. With an odd count the last key has no value, so reading
        // values[x + 1] throws and is caught; for example, ("a","1","b") sends only a=1.
        if (values != null && values.length >= 2) {
            for (int x = 0; x < values.length; x += 2) {
                try {
                    request.putValues(values[x], values[x + 1]);
                } catch (Exception e) {
                }
            }
        }

        // If get(Context) was never called, mQueue is null and this throws a NullPointerException
        // to the caller.
        mQueue.add(request);
    }

    /**
     * Passes the response bytes to the callback unchanged. On failure the callback receives a
     * JSONObject instead, so callers must check which type arrived.
     */
    public void postGetByte(String url, final MyResponse myResponse, final String... values) {
        ByteStringRequest request = new ByteStringRequest(Request.Method.POST, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] bytes) {

                        if (myResponse == null) {
                            return;
                        }
                        myResponse.response(bytes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 1);
                    jsonObject.put("msg", volleyError.getMessage());
                } catch (Exception se) {
                }
                if (myResponse != null) {
                    myResponse.response(jsonObject);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headers;
            }
        };

        if (values != null && values.length >= 2) {
            for (int x = 0; x < values.length; x += 2) {
                try {
                    request.putValues(values[x], values[x + 1]);
                } catch (Exception e) {
                }
            }
        }

        mQueue.add(request);
    }

    /**
     * Like postGetByte, except that each response byte is XORed with jmInt in place, with no
     * Base64 step, before the array goes to the callback.
     */
    public void post(String url, final MyResponse myResponse, final String... values) {
        ByteStringRequest request = new ByteStringRequest(Request.Method.POST, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] bytes) {

                        if (myResponse == null) {
                            return;
                        }
                        for (int x = 0; x < bytes.length; x++) {
                            bytes[x] = (byte) (bytes[x] ^ jmInt);
                        }
                        myResponse.response(bytes);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 1);
                    jsonObject.put("msg", volleyError.getMessage());
                } catch (Exception se) {
                }
                if (myResponse != null) {
                    myResponse.response(jsonObject);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headers;
            }
        };

        if (values != null && values.length >= 2) {
            for (int x = 0; x < values.length; x += 2) {
                try {
                    // A pair whose value is null or empty is skipped along with its key. For
                    // example, ("a","","b","2") sends only b=2.
                    if (values[x + 1] == null || values[x + 1].equals("")) {
                        continue;
                    }
                    request.putValues(values[x], values[x + 1]);
                } catch (Exception e) {
                }
            }
        }

        mQueue.add(request);
    }

    /**
     * args may hold any objects. Each value goes through String.valueOf and UTF-8 URL encoding,
     * and keys are appended as given. For example, ("q","a b","n",3) turns url into url?q=a+b&n=3.
     */
    public void get(String url, final MyResponse myResponse, final Object... args) {

        String param = "";
        if (args != null && args.length >= 2) {
            for (int x = 0; x < args.length; x += 2) {
                try {
                    if (!param.equals("")) {
                        param += "&";
                    }
                    param += args[x] + "=" + URLEncoder.encode(String.valueOf(args[x + 1]), "utf-8");
                } catch (Exception e) {
                }
            }
        }

        if (!param.equals("")) {
            url += "?" + param;
        }

        MyStringRequest stringRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON gives the callback an empty JSONObject with
                            // no status key, which sets it apart from the status-1 object sent on
                            // a network error.
                            JSONObject result = new JSONObject(response);
                            if (myResponse != null) {
                                myResponse.response(result);
                            }
                        } catch (Exception je) {
                            System.out.println("test>>" + je.getMessage());
                            if (myResponse != null) {
                                myResponse.response(new JSONObject());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 1);
                    jsonObject.put("msg", volleyError.getMessage());
                } catch (Exception se) {
                }
                if (myResponse != null) {
                    myResponse.response(jsonObject);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap headers = new HashMap();
                headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headers;
            }
        };


        mQueue.add(stringRequest);

    }

    /**
     * Only pairs with a non-empty string value go into the form map handed to MultipartRequest
     * with fileEntity. Both success and error reach the callback as strings: the response body or
     * the error message.
     */
    public void postFile(String url, final MyResponse myResponse, FileEntity fileEntity, final String... values) {
        Map<String, Object> mp = new HashMap<>();
        if (values != null && values.length >= 2) {
            for (int x = 0; x < values.length; x += 2) {
                try {
                    if (values[x + 1] == null || values[x + 1].equals("")) {
                        continue;
                    }
                    mp.put(values[x], values[x + 1]);
                } catch (Exception e) {
                }
            }
        }
        MultipartRequest multipartRequest = new MultipartRequest(url, mp, fileEntity, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (myResponse != null) {
                    myResponse.response(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse != null) {
                    myResponse.response(volleyError.getMessage());
                }
            }
        });
        mQueue.add(multipartRequest);
    }
}
