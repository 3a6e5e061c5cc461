/*
 * Checks SpHelper's named preference file. Values and objects written through one instance are
 * read back by a second instance on the same name, and absent keys give the default or null. A
 * clear through either instance empties what both see. A second test checks that
 * WzUserHelper.startLogin opens the same screen for a user with an id and a mobile but no token as
 * it does with nothing stored.
 */
package com.priviren.haha.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welletor.app.business.bean.Doctor;
import com.welletor.app.business.bean.topic.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpHelperTest {

    @Test
    public void objectsAndValuesComeBackFromTheFileUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        Doctor doctor = new Doctor();
        doctor.name = "王医生";
        doctor.avatar = new Image();
        doctor.avatar.thumb_url = "http://img/1.jpg";
        SpHelper sp = new SpHelper(context, "user");
        sp.put("token", "abc");
        sp.putObject("user_info", doctor);

        // This is a new instance on the same name, so the values must come back from what was
        // stored under "user", not from the instance that wrote them.
        SpHelper again = new SpHelper(context, "user");
        Doctor read = (Doctor) again.getObject("user_info");
        assertEquals("王医生", read.name);
        assertEquals("http://img/1.jpg", read.avatar.thumb_url);
        assertEquals("abc", again.get("token", ""));
        assertEquals("xx医生", again.get("user_name", "xx医生"));
        assertNull(again.getObject("other"));

        // The file is cleared through the second instance and then read through the first, so both
        // must see the same store.
        again.clear();
        assertNull(sp.getObject("user_info"));
        assertEquals("", sp.get("token", ""));
    }

    @Test
    public void wzUserHelperSendsAUserWithAMobileButNoTokenToTheLoginScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WzUserHelper.startLogin(activity, 1);
        Intent login = shadowOf(activity).getNextStartedActivity();

        activity.getSharedPreferences(WzUserHelper.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("my_user_id", 5).putString("wzmobile", "13800000001").commit();
        WzUserHelper.startLogin(activity, 1);
        // The first start, with nothing stored, gives the screen to compare against; a stored id
        // and mobile without a token must lead to the same one.
        assertEquals(login.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
