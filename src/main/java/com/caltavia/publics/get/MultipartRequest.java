package com.caltavia.publics.get;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** POSTs the fields and one file as multipart/form-data; the reply body is read as UTF-8. */
public class MultipartRequest extends Request<String> {
    private final String boundary = "----PddBoundary" + System.currentTimeMillis();
    private final Map<String, Object> fields;
    private final FileEntity file;
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, Map<String, Object> fields, FileEntity file,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.fields = fields;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (fields != null) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
        }
        if (file != null) {
            write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.mName
                    + "\"; filename=\"" + file.mFileName + "\"\r\nContent-Type: " + file.mMime + "\r\n\r\n");
            byte[] data = file.getFileBytes();
            if (data != null) {
                bos.write(data, 0, data.length);
            }
            write(bos, "\r\n");
        }
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        bos.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
