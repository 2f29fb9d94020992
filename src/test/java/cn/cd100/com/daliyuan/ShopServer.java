/*
 * Serves canned JSON from an OkHttp MockWebServer and points the app at it through the api.base
 * system property. Tests register path fragments with answer. The dispatcher scans them in
 * insertion order and replies with the first one contained in the request path, or 404 if none
 * matches. ok and error build bodies in the HttpResult shape. await lets results that background
 * threads post to the paused main looper get delivered.
 */
package cn.cd100.com.daliyuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

/** The shop API for tests, which api.base points the app at: the first path part given answers, else 404. */
public class ShopServer extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new LinkedHashMap<>();

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (request.getPath().contains(answer.getKey())) {
                return new MockResponse().setBody(answer.getValue());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    public ShopServer started() throws Exception {
        server.setDispatcher(this);
        // server.url starts the server if it is not running yet and gives its /wb/ base URL.
        System.setProperty("api.base", server.url("/wb/").toString());
        return this;
    }

    public synchronized void answer(String pathPart, String json) {
        answers.put(pathPart, json);
    }

    public static String ok(String resultJson) {
        return "{\"resultCode\":1,\"result\":" + resultJson + "}";
    }

    /**
     * msg is inserted without escaping, so callers pass text with no quotes or backslashes.
     */
    public static String error(int code, String msg) {
        return "{\"resultCode\":" + code + ",\"errorMsg\":\"" + msg + "\"}";
    }

    /** Idles the paused main looper until the condition holds, so io-thread results are delivered. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus one main-looper idle, about 5 s; the condition
        // is checked once more after the loop so a last-round success still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            fail("condition not met in 5 s");
        }
    }
}
