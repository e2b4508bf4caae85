/*
 * Robolectric tests that run each HsGets call against a local JDK HttpServer. The server records
 * what it received into got and answers with the bytes in reply. Each step sets reply, makes one
 * call through call(), then checks the decoded result and the recorded request, so each assertion
 * on got refers to the call just before it. The second test first feeds a body that does not
 * decode, then stops the server and expects every kind of call to report status 1.
 */
package com.caltavia.publics.get;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltavia.tools.anim.AppHarness;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HsGetsTest {
    /**
     * One HsGets for the Robolectric application, shared by both tests.
     */
    private final HsGets hs = HsGets.get(RuntimeEnvironment.getApplication());
    private HttpServer server;
    private String url;
    private byte[] reply;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it.
     */
    private volatile String got;

    @Before
    public void setUp() throws Exception {
        // Answers `reply` to any request and records it as "METHOD uri\ncontent type\nbody".
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            got = ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + ex.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + new String(ByteStreams.toByteArray(ex.getRequestBody()), StandardCharsets.UTF_8);
            // reply must be set before each request; its length is sent as the exact content
            // length.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        // Port 0 at creation lets the OS pick a free port, which is read back here to build url.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Passes AppHarness.waitFor the condition that the callback has stored a value, then returns
     * whatever is stored.
     */
    private static Object call(Consumer<MyResponse> request) throws Exception {
        Object[] out = new Object[1];
        request.accept(data -> out[0] = data);
        AppHarness.waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * XORs each UTF-8 byte with 102; the asserts below expect post and postReJson to undo this.
     */
    private static byte[] xor(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            b[i] ^= 102;
        }
        return b;
    }

    @Test
    public void eachCallSendsItsRequestAndDecodesItsReply() throws Exception {
        reply = "{\"v\":\"好\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals("好", ((JSONObject) call(r -> hs.get(url + "/g", r, "a", 1, "b", "x y&c=好"))).getString("v"));
        // The query is form-encoded in UTF-8: the space becomes +, & and = are escaped, and 好
        // becomes %E5%A5%BD.
        assertTrue(got, got.startsWith("GET /g?a=1&b=x+y%26c%3D%E5%A5%BD\n"));

        reply = xor("{\"s\":\"好\"}");
        byte[] plain = (byte[]) call(r -> hs.post(url + "/p", r, "k", "v", "empty", ""));
        assertEquals("{\"s\":\"好\"}", new String(plain, StandardCharsets.UTF_8));
        // The body must be exactly k=v&: the pair with an empty value is left out, and each pair
        // ends with &.
        assertTrue(got, got.startsWith("POST /p\napplication/x-www-form-urlencoded") && got.endsWith("\nk=v&"));

        // postReJson gets Base64 text of the masked JSON and answers with a JSONObject.
        reply = Base64.getEncoder().encode(xor("{\"n\":7}"));
        assertEquals(7, ((JSONObject) call(r -> hs.postReJson(url + "/j", r, "k", "v"))).getInt("n"));
        assertTrue(got, got.startsWith("POST /j\n") && got.endsWith("\nk=v&"));

        reply = new byte[]{1, 2, 3, (byte) 0xff};
        // postGetByte hands back the raw bytes unchanged, including 0xff, which is not valid
        // UTF-8.
        assertArrayEquals(reply, (byte[]) call(r -> hs.postGetByte(url + "/b", r, "k", "v")));
        assertTrue(got, got.startsWith("POST /b\n") && got.endsWith("\nk=v&"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write("文件内容".getBytes(StandardCharsets.UTF_8));
        }
        reply = "ok".getBytes(StandardCharsets.UTF_8);
        FileEntity entity = new FileEntity("up", "a.txt", file, "text/plain");
        assertEquals("ok", call(r -> hs.postFile(url + "/f", r, entity, "note", "n1")));
        assertTrue(got, got.startsWith("POST /f\nmultipart/form-data; boundary="));
        assertTrue(got, got.contains("name=\"note\"\r\n\r\nn1\r\n"));
        // The file part carries the given field name, file name and MIME type, with the Chinese
        // content sent as UTF-8 bytes.
        assertTrue(got, got.contains("name=\"up\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n文件内容\r\n"));
    }

    @Test
    public void aFailedRequestAnswersStatus1() throws Exception {
        reply = "502 Bad Gateway".getBytes(StandardCharsets.UTF_8);
        // A 200 reply whose body does not decode still counts as a failure with status 1.
        assertEquals(1, ((JSONObject) call(r -> hs.postReJson(url, r))).getInt("status"));
        // With the server stopped, every kind of call gets a connection error, and msg must carry
        // that error's text.
        server.stop(0);
        List<Consumer<MyResponse>> calls = Arrays.asList(r -> hs.get(url, r), r -> hs.post(url, r),
                r -> hs.postReJson(url, r), r -> hs.postGetByte(url, r));
        for (Consumer<MyResponse> c : calls) {
            JSONObject answer = (JSONObject) call(c);
            assertEquals(1, answer.getInt("status"));
            assertTrue(answer.toString(), answer.getString("msg").contains("Connection refused"));
        }
    }
}
