/*
 * Tests the app's request helpers against an in-process JDK HttpServer. Each test sets the reply
 * text, fires a request, waits for the callbacks and checks what the server recorded. The
 * postRegexForResult tests show how a "$" template is filled, signed with an MD5 over the filled
 * string including the platform key, and sent as multipart fields. They also show how each reply
 * shape maps to a callback sequence. The last test sends through BaseHttpClient straight to the
 * loopback address.
 */
package com.talsavo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talsavo.AppTestBase;
import com.talsavo.base.AsynLoader;
import com.talsavo.common.HttpRequestInfo;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The app's HTTP clients against a server that records the request and answers as told. */
public class HttpRequestTest extends AppTestBase {

    /**
     * Bound to loopback on port 0, so the OS picks a free port for each test.
     */
    private HttpServer capture;
    /**
     * reply is set by the test thread and read by the server's handler thread, received the other
     * way round, hence both are volatile.
     */
    private volatile String reply;
    private volatile String received;

    @Before
    public void startCapture() throws Exception {
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // The request URI comes first so the first test can check the full address the app
                // posted to.
                received = exchange.getRequestURI() + "\n" + body.toString(StandardCharsets.UTF_8.name());
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // An empty reply is sent with length -1, meaning no body; 0 would announce a chunked
            // body instead.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        capture.start();
        // Clients using the JVM proxy settings then connect to this port; a proxied request line
        // carries the absolute URL, which is what received records.
        System.setProperty("http.proxyPort", String.valueOf(capture.getAddress().getPort()));
    }

    @After
    public void stopCapture() {
        capture.stop(0);
    }

    /** Records which callbacks ran, in order. */
    private static class Recorder extends HttpRequestResult implements AsynLoader {
        final StringBuilder calls = new StringBuilder();
        public void startLoading() { calls.append("start "); }
        public void loadSuccess() { calls.append("loaded "); }
        public void loadFailure() { calls.append("failed "); }
        public void onReturn() { calls.append("return "); }
        public void onSuccess(JSONObject record, String message) { calls.append("success:").append(record).append(' '); }
        public void onFailure(String message) { calls.append("failure:").append(message).append(' '); }
        public void onError(String message) { calls.append("error "); }
        public void onException(Exception e) { calls.append("exception "); }
        public void onFinally() { calls.append("finally"); }
    }

    /**
     * Posts the fixed content field through a "$" template and returns the callback sequence;
     * functionCode comes from the request info and platformCodeKey from the platform key.
     */
    private String post(String answer) {
        reply = answer;
        Recorder recorder = new Recorder();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("content", "hello");
        HttpRequest.postRegexForResult(recorder, HttpRequestInfo.FEEDBACK_SUBMIT,
                "functionCode=$&content=$&platformCodeKey=$", fields, recorder);
        // Every expected sequence ends with onFinally, so "finally" marks the request as done.
        idleUntil("reply", () -> recorder.calls.toString().endsWith("finally"));
        return recorder.calls.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %032x keeps leading zeros so the hash is always
        // 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String field(String body, String name) {
        // Finds the field's name header, skips to the blank line after it and returns the value up
        // to the next CRLF, so a multi-line value is cut at its first line.
        int at = body.indexOf("name=\"" + name + "\"");
        assertTrue("field " + name + " sent", at >= 0);
        String rest = body.substring(body.indexOf("\r\n\r\n", at) + 4);
        return rest.substring(0, rest.indexOf("\r\n"));
    }

    @Test
    public void fillsTheTemplateSignsItAndSendsTheFields() throws Exception {
        post("{\"returnCode\":\"000000\",\"returnMessage\":\"ok\"}");
        assertTrue(received.startsWith("http://platform.example/learning/palmMobileAPI.action"));
        assertEquals("feedback_submit", field(received, "functionCode"));
        assertEquals("hello", field(received, "content"));
        assertEquals("dhwy", field(received, "platformCode"));
        // The signature covers the filled template in template order, including the platform key.
        assertEquals(md5("functionCode=feedback_submit&content=hello&platformCodeKey=<platform-key-dhwy>"),
                field(received, "md5String"));
        // The key takes part only in the hash; platformCode is sent in its place.
        assertTrue("the platform key is signed, never sent", !received.contains("name=\"platformCodeKey\""));
    }

    @Test
    public void theTypedTemplateSignsTheSameWay() throws Exception {
        reply = "{\"returnCode\":\"000000\",\"returnMessage\":\"ok\"}";
        Recorder recorder = new Recorder();
        // With no template and no fields, the default typed template still signs functionCode and
        // platformCodeKey.
        HttpRequest.postRegexForResult(recorder, HttpRequestInfo.FEEDBACK_SUBMIT, null,
                HttpRequest.DEFAULT_PARAM_TYPE_CODE_KEY, null, recorder);
        idleUntil("reply", () -> recorder.calls.toString().endsWith("finally"));
        assertEquals(md5("functionCode=feedback_submit&platformCodeKey=<platform-key-dhwy>"),
                field(received, "md5String"));
    }

    @Test
    public void routesEachKindOfReplyToItsCallbacks() {
        // Code "000000" reaches onSuccess, an absent record given as {}, and code "000001" reaches
        // onFailure with returnMessage; both are followed by loadSuccess. An empty body reaches
        // onError and non-JSON text reaches onException, both followed by loadFailure.
        assertEquals("start return success:{\"a\":1} loaded finally",
                post("{\"returnCode\":\"000000\",\"returnMessage\":\"ok\",\"record\":{\"a\":1}}"));
        assertEquals("start return success:{} loaded finally",
                post("{\"returnCode\":\"000000\",\"returnMessage\":\"ok\"}"));
        assertEquals("start return failure:Blank loaded finally",
                post("{\"returnCode\":\"000001\",\"returnMessage\":\"Blank\"}"));
        assertEquals("start return error failed finally", post(""));
        assertEquals("start return exception failed finally", post("<html>"));
    }

    @Test
    public void aFailedConnectionReachesOnException() {
        capture.stop(0);
        // With the server stopped the connection fails and takes the same path as an unreadable
        // reply.
        assertEquals("start return exception failed finally", post("unused"));
    }

    @Test
    public void baseHttpClientGetsAReply() {
        reply = "pong";
        String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.put("functionCode", "app_index");
        // Posts straight to the loopback port with no template or signing; the field arrives
        // form-encoded.
        BaseHttpClient.sendPost("http://127.0.0.1:" + capture.getAddress().getPort() + "/learning/palmMobileAPI.action",
                params, new TextHttpResponseHandler() {
                    public void onSuccess(int status, Header[] headers, String text) { answer[0] = text; }
                    public void onFailure(int status, Header[] headers, String text, Throwable error) { answer[0] = "failed"; }
                });
        idleUntil("reply", () -> answer[0] != null);
        assertEquals("pong", answer[0]);
        assertTrue(received.contains("functionCode=app_index"));
    }
}
