package com.welletor.app.business.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.Doctor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DLCallbackTest {

    @Rule
    public MockWebServer server = new MockWebServer();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private void init(String baseUrl) {
        System.setProperty("api.base.url", baseUrl);
        DLNetworkHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the request as a presenter does and waits, boundedly, for its callbacks on the main
     * thread.
     */
    private List<String> run(BaseRequest request, String body) throws Exception {
        events.clear();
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
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void getSendsQueryAndHeaderAndReachesOnSuccessOnlyForCodeZero() throws Exception {
        init(server.url("/api").toString());
        OkHttpUtils.getInstance().addHeader("Authorization", "token old");
        OkHttpUtils.getInstance().addHeader("Authorization", "token new");

        assertEquals(Arrays.asList("start", "success 王医生", "finish"),
                run(OkHttpUtils.get("/basic/doctors").param("offset", 20).param("q", "王"),
                        "{\"code\":0,\"message\":\"\",\"data\":{\"name\":\"王医生\"}}"));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /api/basic/doctors?offset=20&q=%E7%8E%8B HTTP/1.1", request.getRequestLine());
        assertEquals(Arrays.asList("token new"), request.getHeaders().values("Authorization"));

        assertEquals(Arrays.asList("start", "failed", "finish"),
                run(OkHttpUtils.get("/basic/doctors/myself"), "{\"code\":1,\"message\":\"请先登录\"}"));
    }

    @Test
    public void postSendsAFormOrWithAFileMultipart() throws Exception {
        init(server.url("").toString().replaceAll("/$", ""));
        String ok = "{\"code\":0,\"data\":{\"name\":\"李医生\"}}";

        assertEquals(Arrays.asList("start", "success 李医生", "finish"),
                run(OkHttpUtils.post("/accounts/login").param("phone", "13800000000").param("code", 1234), ok));
        RecordedRequest form = server.takeRequest();
        assertEquals("POST /accounts/login HTTP/1.1", form.getRequestLine());
        assertTrue(form.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("phone=13800000000&code=1234", form.getBody().readUtf8());

        File file = folder.newFile("a.jpg");
        FileWriter writer = new FileWriter(file);
        writer.write("jpeg bytes");
        writer.close();
        run(OkHttpUtils.post("/files/upload").param("desc", "片子").param("file", file), ok);
        RecordedRequest multipart = server.takeRequest();
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = multipart.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"desc\"") && body.contains("片子")
                && body.contains("name=\"file\"; filename=\"a.jpg\"") && body.contains("jpeg bytes"));
    }

    @Test
    public void aBodyThatIsNotJsonOrARefusedConnectionReachesOnFailed() throws Exception {
        init(server.url("").toString().replaceAll("/$", ""));
        assertEquals(Arrays.asList("start", "failed", "finish"), run(OkHttpUtils.get("/community/topics"), "<html>"));

        server.shutdown();
        assertEquals(Arrays.asList("start", "failed", "finish"), run(OkHttpUtils.post("/community/topics"), null));
    }
}
