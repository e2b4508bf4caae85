/*
 * A singleton with two network helpers. post forwards a form POST to HsGets and hands the reply to
 * a ResCallBack. downFile blocks the calling thread, streams a URL into a temporary .part file,
 * and renames that file into place only after a 200 reply and a complete copy.
 */
package com.caltavia.publics.http;

import com.caltavia.publics.get.HsGets;
import com.caltavia.publics.util.PdtLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();

    public static HttpUtil get() {
        return instance;
    }

    private HttpUtil() {
    }

    /** Form POST of name/value pairs; the reply goes through HsGets.post. */
    public void post(String url, ResCallBack cb, String... pairs) {
        // pairs alternate name and value; the method reference adapts ResCallBack to the callback
        // HsGets.post takes.
        HsGets.get().post(url, cb::resData, pairs);
    }

    /** Blocking download of url into path; on failure no partial file is left. */
    public void downFile(String url, String path) {
        // A null or empty argument returns without any request or any file change.
        if (url == null || url.isEmpty() || path == null || path.isEmpty()) {
            return;
        }
        File out = new File(path);
        // For path /x/a.mp4 the data goes to /x/a.mp4.part, so nothing half-written ever appears
        // under the final name.
        File tmp = new File(path + ".part");
        HttpURLConnection con = null;
        try {
            File dir = out.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            // Any other status, such as 404 or 206, throws and goes through the cleanup below.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            try (InputStream in = con.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(out)) {
                throw new IOException("cannot rename to " + path);
            }
        } catch (Exception e) {
            // Only the temp file is deleted. Errors are logged and not returned, so callers must
            // check whether the file exists.
            tmp.delete();
            PdtLog.d("downFile " + url + ": " + e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
