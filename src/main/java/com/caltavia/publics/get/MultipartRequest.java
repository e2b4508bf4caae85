/*
 * Builds a multipart/form-data POST on top of MyStringRequest. getBodyContentType announces the
 * boundary, and getBody writes each field, then the optional file, then the closing delimiter into
 * one in-memory byte array.
 */
package com.caltavia.publics.get;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** POSTs the fields and one file as multipart/form-data; the reply body is read as UTF-8. */
public class MultipartRequest extends MyStringRequest {
    /**
     * The boundary is fixed once per request, so the header and the body always agree on it.
     */
    private final String boundary = "----PddBoundary" + System.currentTimeMillis();
    private final Map<String, Object> fields;
    private final FileEntity file;

    public MultipartRequest(String url, Map<String, Object> fields, FileEntity file,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.fields = fields;
        this.file = file;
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
                // Example: field note=n1 gives --boundary, CRLF, Content-Disposition: form-data;
                // name="note", a blank line, n1, CRLF. A null value is written as the text null.
                write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
        }
        if (file != null) {
            write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.mName
                    + "\"; filename=\"" + file.mFileName + "\"\r\nContent-Type: " + file.mMime + "\r\n\r\n");
            byte[] data = file.getFileBytes();
            // If getFileBytes returns null, the part headers are still sent, followed by empty
            // content.
            if (data != null) {
                bos.write(data, 0, data.length);
            }
            write(bos, "\r\n");
        }
        // The trailing -- marks the end of the body; with no fields and no file, the body is only
        // this line.
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        bos.write(b, 0, b.length);
    }
}
