/*
 * Drives each account screen through its views under Robolectric against the local SwipeServer,
 * then checks what the job left: the intent the screen started, with or without a fresh task, the
 * server's record of the user, and the app's preferences and local user table. State a screen
 * expects beforehand is built through ServerTestSupport, which sends the same request classes the
 * screens send. Each test uses its own phone number, so users that other tests in the same sandbox
 * leave on the server do not collide. Replies come from worker threads, so checks wait with
 * waitFor or idle the main looper first.
 */
package com.ixvelix.swipe.activity;

import static com.ixvelix.swipe.ServerTestSupport.user;
import static com.ixvelix.swipe.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvelix.swipe.PhoneBook;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.ServerTestSupport;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.dialog.LoaderDialog;
import com.ixvelix.swipe.model.CountryModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.SwipeServer;

/** The account jobs: get started, sign up, verify, resend, sign-up prompt, restart, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private SwipeServer server;

    @Before
    public void setUp() {
        // server() starts the server only on its first call in the sandbox and otherwise returns
        // the running one; it throws if SwipeApi was loaded first.
        server = ServerTestSupport.server();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * peek leaves the intent in place so waitFor can poll it; get then takes it off, so the next
     * call sees only later starts.
     */
    private static Intent waitForNext(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the two task flags are compared: with fresh true both must be set, with fresh false
     * neither; an intent carrying only FLAG_ACTIVITY_NEW_TASK fails either way.
     */
    private static void assertOpens(Class<?> screen, boolean freshTask, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(freshTask ? fresh : 0, intent.getFlags() & fresh);
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        // A DialogFragment's show() commits later, so the looper runs first; a tag with no
        // fragment gives null, which tests use to assert that no dialog opened.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** What SignUpActivity leaves once the user confirmed the typed number and the stand-in sent the SMS. */
    private static void signedUp(String iso, String typedNumber, String regId) {
        // The server issues a code and ServerTestSupport stores it, but the user stays unverified.
        ServerTestSupport.device(iso, typedNumber, regId);
        ServerTestSupport.signUp("Ana");
    }

    private static void storeContact(int userId) {
        // One row in the local user table: the restart and log-out tests check it is gone
        // afterwards, and the contacts list shows it at position 0.
        UserModel contact = new UserModel();
        contact.setUserId(userId);
        contact.setUserName("Cy");
        contact.setPhone("+12015550999");
        contact.setEmail("");
        contact.setTypeUser(EnumUtil.optBrowseContacts.SWIPE.ordinal());
        new UserDAO().insertUser(contact, true);
    }

    private static ArrayList<UserModel> storedUsers() {
        // Every row the DAO returns for ALL; the tests only check whether it is empty.
        return new UserDAO().getAllUsers(EnumUtil.optSelectUsers.ALL);
    }

    @Test
    public void droppingGetOnStartedOpensSignUpInFreshTask() {
        GetStartedActivity activity = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        View get = activity.findViewById(R.id.layout_get);
        View started = activity.findViewById(R.id.layout_started);

        get.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        get.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 90, 0));
        ClipData clip = ClipData.newPlainText("", "");
        // The drag events go to the target in the framework's order: started, entered, drop,
        // ended. Only drop and ended carry a true result, and the dragged view is passed as local
        // state.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            started.dispatchDragEvent(DragEvent.obtain(action, 40, 40, 0f, 0f, 0, get, null, clip, null, null,
                    action == DragEvent.ACTION_DROP || action == DragEvent.ACTION_DRAG_ENDED));

        assertOpens(SignUpActivity.class, true, shadowOf(activity).getNextStartedActivity());
        // The drop moves the get view into started.
        assertSame(started, get.getParent());
    }

    @Test
    public void signUpSendsTheNumberStoresTheIssuedCodeAndOpensVerification() {
        // A Mexican SIM makes Mexico the spinner's first selection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("mx");
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerCountry);
        waitFor(() -> spinner.getCount() > 0);
        assertEquals(250, spinner.getCount());
        assertEquals("MX", ((CountryModel) spinner.getSelectedItem()).getCode());

        int us = 0;
        // Linear search for the US entry; it throws past the end if the list has none.
        while (!((CountryModel) spinner.getItemAtPosition(us)).getCode().equals("US"))
            us++;
        spinner.setSelection(us);
        ((EditText) activity.findViewById(R.id.edit_user_name)).setText("Ana");
        ((EditText) activity.findViewById(R.id.edit_phone_number)).setText("(201) 555-0160");
        // Lets the new selection be delivered, after which the code label reads +1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+1", ((TextView) activity.findViewById(R.id.txt_country_code)).getText().toString());
        activity.findViewById(R.id.btn_next).performClick();
        View dialog = dialogView(activity, "FragmentDialogPhoneConfirmation");
        // The dialog shows the typed number in E.164: US +1 with (201) 555-0160 gives
        // +12015550160.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_phone_message)).getText().toString().contains("+12015550160"));
        dialog.findViewById(R.id.btn_ok).performClick();

        assertOpens(VerificationCodeActivity.class, false, waitForNext(activity));
        SwipeServer.User created = user("+12015550160");
        assertEquals("Ana", created.userName);
        // The stored preference must equal the last code the server issued for that number.
        assertEquals(server.lastCode("+12015550160"), String.valueOf(SharedPreferencesUtil.getIntPreference("CodeNumberForVerification")));
        assertFalse(created.pendingToken.isEmpty());
        // Before verification the server keeps the GCM id as a pending token, not yet as the
        // device token.
        assertEquals(SharedPreferencesUtil.getStringPreference("registration_gcm_id"), created.pendingToken);
    }

    @Test
    public void signUpKeepsNextDisabledRefusesAnInvalidNumberAndAnExistingUser() {
        // The number now exists on the server; all preferences are then cleared so this device
        // looks new.
        ServerTestSupport.logIn("2015550161", "dev-161");
        SharedPreferencesUtil.clearAllPreferences();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        waitFor(() -> ((Spinner) activity.findViewById(R.id.spinnerCountry)).getCount() > 0);
        EditText phone = (EditText) activity.findViewById(R.id.edit_phone_number);
        View next = activity.findViewById(R.id.btn_next);

        ((EditText) activity.findViewById(R.id.edit_user_name)).setText("Bo");
        // With only a name typed, Next stays disabled; any non-empty number enables it, even
        // 55-12, which the click then rejects with a toast and no dialog.
        assertFalse(next.isEnabled());
        phone.setText("55-12");
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.message_incomplete), ShadowToast.getTextOfLatestToast());
        assertNull(dialogView(activity, "FragmentDialogPhoneConfirmation"));

        // Takeover is off only for this attempt and restored in finally, so later tests in the
        // sandbox see the default.
        server.setTakeover(false);
        try {
            // This is the same national number the logIn call registered, so the server answers
            // that the user exists.
            phone.setText("201 555 0161");
            next.performClick();
            dialogView(activity, "FragmentDialogPhoneConfirmation").findViewById(R.id.btn_ok).performClick();
            waitFor(() -> text(R.string.user_alrady_exists).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setTakeover(true);
        }
        // A refused sign-up starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void verifyingTheIssuedCodeStoresTheUserAndOpensContacts() {
        signedUp("US", "201 555 0170", "dev-170");
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.edit_verification_code)).setText(server.lastCode("+12015550170"));
        activity.findViewById(R.id.btn_finish).performClick();

        assertOpens(BrowseActivity.class, true, waitForNext(activity));
        SwipeServer.User verified = user("+12015550170");
        assertTrue(verified.verified);
        // Verification moves the GCM id sent at sign-up into the device token and stores the
        // server's id as UserId.
        assertEquals("dev-170", verified.deviceToken);
        assertEquals(verified.id, SharedPreferencesUtil.getIntPreference("UserId"));
        assertTrue(SwipeUtil.isUserLogged());
    }

    @Test
    public void verifyRefusesAnEmptyFieldAndAWrongCodeWithoutSending() throws InterruptedException {
        signedUp("US", "2015550171", "dev-171");
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        EditText code = (EditText) activity.findViewById(R.id.edit_verification_code);
        View finish = activity.findViewById(R.id.btn_finish);

        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.fsu_enter_phone), ShadowToast.getTextOfLatestToast());

        // A code sure to differ from the issued one: 4321 if the server issued 1234, otherwise
        // 1234.
        code.setText(server.lastCode("+12015550171").equals("1234") ? "4321" : "1234");
        finish.performClick();
        // Gives the worker thread time to answer before the looper runs what it posted; the toast
        // is then checked once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.no_code_verification), ShadowToast.getTextOfLatestToast());
        // The wrong code leaves the server's user unverified and starts no screen.
        assertFalse(user("+12015550171").verified);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resendGetsANewCodeAndStoresIt() {
        signedUp("US", "2015550180", "dev-180");
        String first = server.lastCode("+12015550180");
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();

        // The not-received link reuses the phone confirmation dialog, with its OK button labelled
        // Resend and the number in E.164.
        activity.findViewById(R.id.txt_not_receive).performClick();
        View dialog = dialogView(activity, "FragmentDialogPhoneConfirmation");
        assertTrue(((TextView) dialog.findViewById(R.id.txt_phone_message)).getText().toString().contains("+12015550180"));
        TextView resend = (TextView) dialog.findViewById(R.id.btn_ok);
        assertEquals(text(R.string.btn_resend), resend.getText().toString());
        resend.performClick();

        waitFor(() -> text(R.string.code_resend).equals(ShadowToast.getTextOfLatestToast()));
        String second = server.lastCode("+12015550180");
        // Each resend issues a new code, which replaces the stored one.
        assertNotEquals(first, second);
        assertEquals(second, String.valueOf(SharedPreferencesUtil.getIntPreference("CodeNumberForVerification")));
    }

    @Test
    public void profileButtonAndContactTapLeadToSignUpWhenNotLoggedIn() {
        // No account preferences are set in this test, and the phone book is empty.
        PhoneBook.empty();
        MainChatActivity main = Robolectric.buildActivity(MainChatActivity.class).setup().get();
        main.findViewById(R.id.ripple_menu_profile).performClick();
        // One second of looper time lets the click's delayed work run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpens(SignUpActivity.class, false, shadowOf(main).getNextStartedActivity());

        storeContact(4242);
        Intent contacts = new Intent(RuntimeEnvironment.getApplication(), BrowseActivity.class)
                .putExtra("BackBrowse", EnumUtil.optBackBrowse.BACK);
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class, contacts).setup().get();
        ListView list = (ListView) browse.findViewById(android.R.id.list);
        // Tapping the stored contact while logged out shows a dialog offering sign-up.
        shadowOf(list).performItemClick(0);
        ArrayList<View> signUp = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(signUp, "Sign up", View.FIND_VIEWS_WITH_TEXT);
        signUp.get(signUp.size() - 1).performClick(); // the title, the message, then the button
        assertOpens(SignUpActivity.class, false, shadowOf(browse).getNextStartedActivity());
    }

    @Test
    public void restartUserReplyShowsTheRestartDialogWhichClearsTheAccountAndOpensSignUp() throws InterruptedException {
        // a number the stand-in does not know (any more): the account is gone at the server
        SharedPreferencesUtil.setAppPreference("CountryCodeIso", "US");
        SharedPreferencesUtil.setAppPreference("PhoneNumber", "2015550190");
        // A code is stored as after a sign-up, though the server never issued one for this number.
        SharedPreferencesUtil.setAppPreference("CodeNumberForVerification", 1234);
        storeContact(4243);
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();

        activity.findViewById(R.id.txt_not_receive).performClick();
        dialogView(activity, "FragmentDialogPhoneConfirmation").findViewById(R.id.btn_ok).performClick();
        // The main looper held, so the reply comes before the screen's loader is up: wait until the
        // reply's thread has asked for the restart dialog and then hidden the loader.
        for (int i = 0; i < 2000 && activity.getSupportFragmentManager().findFragmentByTag("FragmentDialogAccountRestart") == null; i++) {
            Thread.sleep(10);
            // Commits pending shows from this thread, so findFragmentByTag can see the dialog
            // without running the looper.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        Thread.sleep(100);
        waitFor(() -> dialogView(activity, "FragmentDialogAccountRestart") != null);
        // No loader dialog may still be showing over the restart dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown instanceof LoaderDialog && shown.isShowing());
        dialogView(activity, "FragmentDialogAccountRestart").findViewById(R.id.btn_ok).performClick();

        assertOpens(SignUpActivity.class, true, shadowOf(activity).getNextStartedActivity());
        // Confirming clears the stored phone number and empties the local user table.
        assertEquals("", SharedPreferencesUtil.getStringPreference("PhoneNumber"));
        assertTrue(storedUsers().isEmpty());
    }

    private static void slide(View circle, int dx) {
        // A press, a horizontal move by dx, then a release, 100 ms apart; y stays at 10.
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    @Test
    public void logOutSlideAndConfirmDeletesTheAccountEverywhereAndOpensSignUp() {
        // An Argentine mobile number as typed locally; the server stores it as +5491123456789.
        signedUp("AR", "011 15-2345-6789", "dev-ar");
        // Verified directly rather than through logIn, which would set the country to US.
        SharedPreferencesUtil.setAppPreference("UserId", Integer.parseInt(ServerTestSupport.verify()));
        SharedPreferencesUtil.setAppPreference("isUserVerifiedByCode", true);
        storeContact(4244);
        BioActivity bio = Robolectric.buildActivity(BioActivity.class).setup().get();
        bio.findViewById(R.id.btn_logout).performClick();
        assertOpens(LogOutActivity.class, false, shadowOf(bio).getNextStartedActivity());
        // The menu's log-out item opens the same screen as the button.
        shadowOf(bio).clickMenuItem(R.id.action_logout);
        assertOpens(LogOutActivity.class, false, shadowOf(bio).getNextStartedActivity());

        LogOutActivity logOut = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        View circle = logOut.findViewById(R.id.layout_sad_cirlce);
        // end is the circle's full travel inside its parent; it is checked to be positive so that
        // the slides below actually move the circle.
        int end = ((View) circle.getParent()).getWidth() - circle.getWidth();
        assertTrue(end > 0);
        // Half the travel: the circle springs back to margin 0 through a TranslateAnimation, and
        // no confirmation appears.
        slide(circle, end / 2);
        assertEquals(0, ((RelativeLayout.LayoutParams) circle.getLayoutParams()).leftMargin);
        assertTrue(circle.getAnimation() instanceof TranslateAnimation);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(circle.getHeight(), ((View) circle.getParent()).getHeight());
        assertNull(dialogView(logOut, "FragmentDialogDeleteAccountConfirmation"));

        // The full travel opens the delete-account confirmation.
        slide(circle, end);
        dialogView(logOut, "FragmentDialogDeleteAccountConfirmation").findViewById(R.id.btn_ok).performClick();
        assertOpens(SignUpActivity.class, true, waitForNext(logOut));
        // Confirming removes the user from the server, logs out, clears the number and empties the
        // local table.
        assertNull(user("+5491123456789"));
        assertFalse(SwipeUtil.isUserLogged());
        assertEquals("", SharedPreferencesUtil.getStringPreference("PhoneNumber"));
        assertTrue(storedUsers().isEmpty());
    }
}
