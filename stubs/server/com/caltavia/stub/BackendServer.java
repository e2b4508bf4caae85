// Stand-in for the app's backend server: serves the home list, tone lists and feedback from stubs/server/data on
// 127.0.0.1 (POST replies are UTF-8 JSON XOR-ed with 102). Start from the project root with
// `java stubs/server/com/caltavia/stub/BackendServer.java [port] [dataDir]` (defaults 8918, stubs/server/data).
// tips.json keeps one entry per line; "{base}" in the data files becomes "http://" + the request's Host header.
package com.caltavia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final int XOR = 102;

    public static HttpServer start(int port, final File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, dataDir);
            } catch (Exception e) {
                send(ex, 500, ("error: " + e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex, File dataDir) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + host(ex);
        if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
            String name = path.substring("/files/".length());
            File f = new File(new File(dataDir, "files"), name);
            if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
            }
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !(path.equals("/anim/getList") || path.startsWith("/tipscharge/")
                || path.equals("/feedback/add"))) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String reply;
        if (path.equals("/anim/getList")) {
            reply = "{\"status\":0,\"datas\":" + read(dataDir, "home.json", base).trim() + "}";
        } else if (path.equals("/tipscharge/getTipsList")) {
            reply = tips(read(dataDir, "tips.json", base), "a_id", form.get("a_id"));
        } else if (path.equals("/tipscharge/getTjTipsList")) {
            reply = tips(read(dataDir, "tips.json", base), "tj", "1");
        } else if (path.equals("/feedback/add")) {
            reply = feedback(dataDir, form.get("content"), form.get("contact"));
        } else {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (out[i] ^ XOR);
        }
        send(ex, 200, out, "text/plain");
    }

    // Entries of tips.json (one object per line) whose field equals the wanted value.
    private static String tips(String data, String field, String wanted) {
        StringBuilder sb = new StringBuilder("{\"status\":0,\"datas\":[");
        Pattern p = Pattern.compile("\"" + field + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
        boolean first = true;
        for (String line : data.split("\n")) {
            String obj = line.trim();
            if (obj.endsWith(",")) {
                obj = obj.substring(0, obj.length() - 1).trim();
            }
            if (!obj.startsWith("{")) {
                continue;
            }
            Matcher m = p.matcher(obj);
            if (wanted != null && m.find() && m.group(1).equals(jsonEscape(wanted))) {
                sb.append(first ? "" : ",").append(obj);
                first = false;
            }
        }
        return sb.append("]}").toString();
    }

    private static synchronized String feedback(File dataDir, String content, String contact) throws IOException {
        if (content == null || content.trim().isEmpty()) {
            return "{\"status\":1,\"msg\":\"empty content\"}";
        }
        String line = "{\"time\":" + System.currentTimeMillis() + ",\"content\":\"" + jsonEscape(content)
                + "\",\"contact\":\"" + jsonEscape(contact == null ? "" : contact) + "\"}\n";
        try (OutputStream os = new FileOutputStream(new File(dataDir, "feedback.txt"), true)) {
            os.write(line.getBytes(StandardCharsets.UTF_8));
        }
        return "{\"status\":0,\"msg\":\"ok\"}";
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            InetSocketAddress a = ex.getLocalAddress();
            host = a.getHostString() + ":" + a.getPort();
        }
        return host;
    }

    private static String read(File dataDir, String name, String base) throws IOException {
        byte[] b = Files.readAllBytes(new File(dataDir, name).toPath());
        return new String(b, StandardCharsets.UTF_8).replace("{base}", base);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8918;
        // Single-file launch: the data folder beside this source (stubs/server/data).
        String src = System.getProperty("jdk.launcher.sourcefile");
        File dir = args.length > 1 ? new File(args[1]) : src != null
                ? new File(new File(src).getAbsoluteFile().getParentFile().getParentFile().getParentFile()
                .getParentFile(), "data") : new File("stubs/server/data");
        start(port, dir);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + " serving " + dir.getAbsolutePath());
    }
}
