/*
 * Checks where the launch screen sends the user. With nobody logged in, it opens the login screen
 * and finishes itself. With a stored user, it opens the main screen and passes the "from" extra
 * along, and there the knowledge tab ends up visible. The second test follows the started intent
 * into the main screen to check the tab, so it launches, reads the next started intent, then
 * starts it.
 */
package com.welletor.app.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welletor.app.AppHarness;
import com.welletor.app.app.DLApplication;
import com.welletor.app.module.knowledge.KnowledgeFragment;
import com.welletor.app.module.login.LoginActivity;
import com.welletor.app.module.main.IMainView;
import com.welletor.app.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest extends AppHarness {

    @Test
    public void startsAtLoginWhenNobodyIsLoggedIn() {
        // Fails early if Robolectric did not build the app's own application class, so a failure
        // here points to the test setup rather than to the routing.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DLApplication);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();

        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes itself once it has routed.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void startsAtTheKnowledgeTabWhenAUserIsStored() throws Exception {
        loginAs("13800000001");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("from", "push")).setup().get();

        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("from"));
        MainActivity main = start(next);
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(IMainView.KNOWLEDGE);
        assertTrue(shown instanceof KnowledgeFragment && shown.isVisible());
    }
}
