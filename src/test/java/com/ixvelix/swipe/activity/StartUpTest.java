/*
 * Runs SplashActivity against the test server and checks that its start-up work ends by opening
 * MainChatActivity. The first test seeds a stale user and a DeleteDatabase counter, polls until
 * the splash has started its next screen and the country table is filled, and then checks the
 * start-up's effects. It then checks that a later splash and a recreated splash each move on once
 * by their own timer. The other tests cover a refused GCM update after an app update, and confirm
 * that RequestUpdateGcm reports its error on the main thread.
 */
package com.ixvelix.swipe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.db.CountryDAO;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.webclient.request.RequestUpdateGcm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void splashRunsStartUpAndOpensMainChat() throws Exception {
        ServerTestSupport.server();
        PhoneBook.empty();
        // User 77 and the counter value 33 are seeded so the test can show that start-up removes
        // the user and moves the counter to 34.
        UserModel stale = new UserModel();
        stale.setUserId(77);
        new UserDAO().insertUser(stale, true);
        SharedPreferencesUtil.setAppPreference("DeleteDatabase", 33);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each of at most 100 rounds sleeps 20 ms of real time for background work and runs 100 ms
        // of main-looper time. The loop stops once a start is recorded and countries exist.
        for (int i = 0; i < 100 && (next == null || new CountryDAO().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the first started intent is kept, since reading it takes it off the list.
            if (next == null)
                next = shadowOf(splash).getNextStartedActivity();
        }

        assertEquals(MainChatActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.getStringPreference("registration_gcm_id").isEmpty());
        assertEquals(34, SharedPreferencesUtil.getIntPreference("DeleteDatabase"));
        assertNull(new UserDAO().getUserItem(EnumUtil.optBrowseContacts.SWIPE, 77));
        assertFalse(new CountryDAO().isEmpty());

        // Opened again while the process lives: this splash's own timer moves it on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time are enough for the splash's own timer to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(again.isFinishing());
        assertEquals(MainChatActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Turned while it waits: only the new splash moves on, the destroyed one opens nothing.
        ActivityController<SplashActivity> turned = Robolectric.buildActivity(SplashActivity.class).setup();
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainChatActivity.class.getName(), shadowOf(turned.get()).getNextStartedActivity().getComponent().getClassName());
        // The second read finds nothing, so a single start was recorded even though two instances
        // were created.
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }

    @Test
    public void splashMovesOnWhenTheGcmUpdateAfterAnAppUpdateIsRefused() {
        ServerTestSupport.server();
        PhoneBook.empty();
        ServerTestSupport.device("US", "2015550901", "dev-901");
        SharedPreferencesUtil.setAppPreference("UserId", 4901); // an account the server no longer holds
        // An appVersion one below the installed code makes the splash see an app update, for a
        // user id the server rejects.
        SharedPreferencesUtil.setAppPreference("appVersion", AndroidUtil.getVersionCode(RuntimeEnvironment.getApplication()) - 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test waits until any start is recorded, because the refused update is handled off
        // the test thread.
        ServerTestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainChatActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gcmUpdateOfAnUnknownUserHearsTheResetOnTheMainThread() {
        SharedPreferencesUtil.setAppPreference("UserId", 999999);
        SharedPreferencesUtil.setAppPreference("registration_gcm_id", "dev-gone");
        Thread[] heard = new Thread[1];
        // Records the thread onError runs on, then keeps the base behaviour; if onError never
        // runs, heard[0] stays null and the assertion fails.
        ServerTestSupport.Reply reply = new ServerTestSupport.Reply() {
            @Override
            public void onError(String message) {
                heard[0] = Thread.currentThread();
                super.onError(message);
            }
        };
        reply.post(new RequestUpdateGcm(reply));
        assertSame(Looper.getMainLooper().getThread(), heard[0]);
    }
}
