/*
 * Checks where a tap on a push notification leads. The push client's broadcast is handed to
 * whichever receiver the manifest declares for it, and the test reads what it starts. With the
 * main screen not running, the tap goes through AdActivity to MainActivity, which opens the chat.
 * With MainActivity already running, it opens SessionActivity at once. A sessionType of "0" gives
 * a P2P session and "1" a Team session.
 */
package com.welletor.app.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.welletor.app.AppHarness;
import com.welletor.app.module.ad.AdActivity;
import com.welletor.app.module.main.MainActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestDemoPushMessageReceiverTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The push client's broadcast for a click on a shown notification with this payload, handed as
     * the system does to the receiver that the manifest declares for it.
     */
    private Intent clicked(String... keysAndValues) throws Exception {
        // Arguments are read as key, value pairs; an odd count throws on the last key.
        Map<String, String> payload = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            payload.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        MiPushMessage message = new MiPushMessage();
        message.setExtra(payload);
        // Marked as notified, the message stands for one whose notification was shown and tapped.
        message.setNotified(true);
        Intent broadcast = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", message);
        // The receiver is looked up the way the system routes the broadcast, so a manifest naming
        // another class fails here.
        String declared = app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0).activityInfo.name;
        assertEquals(TestDemoPushMessageReceiver.class.getName(), declared);
        ((BroadcastReceiver) Class.forName(declared).newInstance()).onReceive(app, broadcast);
        // This is the first activity the receiver started from the application.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertSession(Intent intent, String id, SessionTypeEnum type) {
        assertEquals(SessionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        assertEquals(type, intent.getSerializableExtra(SessionActivity.EXTRA_TYPE));
    }

    @Test
    public void aClickOnAChatWhileTheAppIsClosedOpensItThroughTheStartScreen() throws Exception {
        // A user is logged in before the tap.
        loginAs("13800000001");
        Intent ad = clicked("sessionID", "102", "sessionType", "0");
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // The start screen is launched from the application context, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AdActivity start = start(ad);
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity shown = start(main);
        // The session id and type from the payload are carried through both screens to the chat.
        assertSession(shadowOf(shown).getNextStartedActivity(), "102", SessionTypeEnum.P2P);
    }

    @Test
    public void aClickWhileTheMainScreenRunsOpensTheChatAtOnceWithoutGoingThroughTheStartScreen() throws Exception {
        loginAs("13800000001");
        // The main screen is running before the tap, and the starts its setup made are cleared so
        // the next one read is the receiver's.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        assertSession(clicked("sessionID", "team7", "sessionType", "1"), "team7", SessionTypeEnum.Team);
    }
}
