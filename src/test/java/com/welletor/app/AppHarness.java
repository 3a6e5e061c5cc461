package com.welletor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.user.UserResult;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the tests share: each test class gets a freshly seeded backend stand-in on this machine,
 * started before the application so that DLApplication points the app at it; logins go through
 * it, with the codes read from its log; the main looper is stepped while the network answers.
 */
public abstract class AppHarness {

    /**
     * Shared by every class that extends the harness; startBackend replaces it for each test
     * class.
     */
    protected static BackendServer server;
    /**
     * Phone to the latest code. Handlers may publish from the server's threads, hence a concurrent
     * map.
     */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /**
     * Must match the server's log wording exactly, or codeFor returns null and loginAs cannot log
     * in.
     */
    private static final Pattern CODE = Pattern.compile("verification code for (\\d+): (\\d+)");
    /**
     * Held in a static field because java.util.logging keeps loggers only weakly, and a collected
     * logger would lose the handler.
     */
    private static final Logger LOG = Logger.getLogger("backend");

    static {
        LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                Matcher m = CODE.matcher(record.getMessage());
                // find, not matches, so other text around the phrase does no harm; a newer code
                // for the same phone overwrites the older one.
                if (m.find()) {
                    codes.put(m.group(1), m.group(2));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @BeforeClass
    public static void startBackend() throws IOException {
        // The previous class's server is stopped before it is replaced, so servers do not pile up
        // across classes.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        server = BackendServer.start(0);
        // Codes from the previous server's seed would not be valid on the new one.
        codes.clear();
        // Set before any test of the class creates the application, which reads it.
        System.setProperty("api.base.url", server.baseUrl());
    }

    /** The app's singletons outlive a test's application: leave nobody logged in and no screen running. */
    @After
    public void resetApp() {
        UserStatus.getInstance().logout();
        MainActivity.isStart = false;
    }

    /** The code that the stand-in last sent to the phone, as its log tells it. */
    protected static String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Logs in through the stand-in as the app's login does, and stores the user as LoginPresenter does. */
    protected static UserResult loginAs(String phone) throws IOException {
        // A separate client, not the app's, so these calls carry no app header and are not counted
        // by waitForRequests.
        OkHttpClient client = new OkHttpClient();
        // The code is read from the log line that this request produces, so it must be asked for
        // before logging in.
        post(client, "/accounts/verification-code", new FormBody.Builder().add("phone", phone).build());
        String body = post(client, "/accounts/login",
                new FormBody.Builder().add("phone", phone).add("code", codeFor(phone)).build());
        UserResult user = JSON.parseObject(body, new TypeReference<DLResult<UserResult>>() {}).data;
        // Same order as LoginPresenter: token, then user, then the header on the app's client.
        UserStatus.getInstance().setToken(user.token);
        UserStatus.getInstance().setUserInfo(user.doctor);
        // From here the app's own requests go out authorised as this user.
        OkHttpUtils.getInstance().addHeader("Authorization", "token " + user.token);
        return user;
    }

    private static String post(OkHttpClient client, String path, FormBody form) throws IOException {
        return client.newCall(new Request.Builder().url(server.baseUrl() + path).post(form).build())
                .execute().body().string();
    }

    /**
     * Runs the main looper, moving its clock on in small steps (a pull-to-refresh header re-posts
     * itself until time passes), until the condition holds; fails after thirty seconds.
     */
    protected static void waitUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Wall clock, since the loop moves the shadow clock itself.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // At most 500 tasks per round, so a task that keeps re-posting itself cannot stop the
            // deadline and the condition from being checked.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // One frame of 16 ms lets delayed tasks come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            try {
                // A real pause gives the network threads time to post their results.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper's tasks one at a time, its clock standing still, until the condition
     * holds: for what must be seen before the next task (an upload that has only just started).
     */
    protected static void stepUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            // When nothing is due at the frozen time, only another thread can post more, so wait
            // for it instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Steps the main looper until the app's requests have come back and what they posted has run. */
    protected static void waitForRequests() {
        // No running call and nothing left to run of what the calls posted; calls still queued are
        // not counted.
        waitUntil(() -> OkHttpUtils.getInstance().getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Steps the main looper for about the given time, for what only has to settle. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Uses waitUntil's 30-second limit, so millis must stay below 30 000 or this throws.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Builds the activity that the intent names, as the system would start it. */
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // setup() idles the main looper, which never ends while a pull-to-refresh header still
        // scrolls: let the clock move until nothing is due.
        waitUntil(shadowOf(Looper.getMainLooper())::isIdle);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        // id must name a TextView in the activity, or this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
