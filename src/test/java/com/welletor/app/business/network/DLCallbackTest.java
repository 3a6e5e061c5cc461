/*
 * Checks how DLCallback turns a reply into callbacks, against a MockWebServer that the rule starts
 * for each test. A reply with code 0 reaches onSuccess with the parsed data. Any other code
 * reaches onFailed, with its message shown as a toast. A body that is not JSON, or a refused
 * connection, also reaches onFailed. Each run records the callbacks in order, and onFinish records
 * whether it ran on the main thread.
 */
package com.welletor.app.business.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Doctor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DLCallbackTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    private final List<String> events = new ArrayList<>();

    /**
     * The property is set first so that init picks up this test's server; it is process-wide, so
     * each test sets its own.
     */
    private void init(String baseUrl) {
        System.setProperty("api.base.url", baseUrl);
        DLNetworkHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the request as a presenter does and waits, boundedly, for its callbacks on the main
     * thread.
     */
    private List<String> run(BaseRequest request, String body) throws Exception {
        // One list serves every run in a test, so it is cleared for each run.
        events.clear();
        // A null body queues no reply; this is used for the run made after the server has been
        // shut down.
        if (body != null) {
            server.enqueue(new MockResponse().setBody(body));
        }
        request.execute(new DLCallback<DLResult<Doctor>>() {
            @Override
            public void onStart(BaseRequest request) {
                events.add("start");
            }

            @Override
            protected void onSuccess(DLResult<Doctor> result, BaseRequest request) {
                events.add("success " + result.data.name);
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception exception) {
                events.add("failed");
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<Doctor> result, BaseRequest request, Exception e) {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "finish" : "finish off the main thread");
            }
        });
        // Up to 500 rounds of 10 ms, about five seconds. Callbacks posted to the paused main
        // looper run only when it is idled here. An onFinish off the main thread records a
        // different string, so the loop runs out and the list comparison fails.
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void codeZeroReachesOnSuccessAndAnyOtherCodeOnFailedWithItsMessageToasted() throws Exception {
        // The root URL ends in a slash, which is cut so that request paths beginning with "/" do
        // not double it.
        init(server.url("").toString().replaceAll("/$", ""));

        assertEquals(Arrays.asList("start", "success 王医生", "finish"),
                run(OkHttpUtils.get("/basic/doctors"), "{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"王医生\"}}"));

        assertEquals(Arrays.asList("start", "failed", "finish"),
                run(OkHttpUtils.get("/basic/doctors/myself"), "{\"code\":1,\"message\":\"请先登录\"}"));
        // The toast shows the message of the code-1 reply.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBodyThatIsNotJsonOrARefusedConnectionReachesOnFailed() throws Exception {
        init(server.url("").toString().replaceAll("/$", ""));
        assertEquals(Arrays.asList("start", "failed", "finish"), run(OkHttpUtils.get("/community/topics"), "<html>"));

        // With the server shut down, the next request's connection is refused.
        server.shutdown();
        assertEquals(Arrays.asList("start", "failed", "finish"), run(OkHttpUtils.post("/community/topics"), null));
    }
}
