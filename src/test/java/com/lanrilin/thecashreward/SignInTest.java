/*
 * Robolectric tests that drive the sign-in screen from launch to the screen that opens after
 * Google or Facebook sign-in, against the in-memory backend held in the inherited backend field.
 * Each test builds Login, clicks a sign-in button, answers the activity started for result with a
 * crafted Intent, and then checks toasts, text views, saved preferences and the backend's users
 * and call counts. Activities that Login starts are brought up with the inherited start helper, so
 * each step depends on the previous activity having started the next one.
 */
package com.lanrilin.thecashreward;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.lanrilin.thecashreward.Activities.AppMaintainance;
import com.lanrilin.thecashreward.Activities.BlockUser;
import com.lanrilin.thecashreward.Activities.Login;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppRun {

    @Test
    public void launcherOpensSignInAndAsksPermissionsInTurn() throws Exception {
        // The launch intent comes from the package manager, so this checks that the manifest's
        // launcher entry opens Login.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = start(launch);
        assertTrue(login instanceof Login);
        // The decor view's visible text must be exactly the two button labels, each ending in a
        // newline, so any other visible text fails the test.
        assertEquals("Sign in with Google\nSign in with Facebook\n", shown(login.getWindow().getDecorView()));

        // The three permission requests must come in this order: storage, accounts, phone state.
        // Denying the storage one must not end the sequence.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(login, PackageManager.PERMISSION_DENIED)[0]);
        assertEquals(Manifest.permission.GET_ACCOUNTS, answer(login, PackageManager.PERMISSION_GRANTED)[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, answer(login, PackageManager.PERMISSION_GRANTED)[0]);
        // Answering the permission requests must not start any activity for result on its own.
        // Sign-in waits for a button press.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        // The Google button must start an activity for Auth.ACTION_SIGN_IN. The test answers it
        // with RESULT_OK and name, email and id extras, as a successful account pick would.
        login.findViewById(R.id.btn_gmail).performClick();
        shadowOf(login).receiveResult(startedForResult(login, Auth.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent()
                .putExtra(Auth.EXTRA_NAME, "Asha Rao").putExtra(Auth.EXTRA_EMAIL, "asha@example.com").putExtra(Auth.EXTRA_ID, "g-7"));
        // Login must then start MainActivity directly. The cast fails if any other screen is
        // started.
        MainActivity main = (MainActivity) start(startedBy(login));
        // The name from the sign-in result must reach the navigation header.
        assertEquals("Asha Rao", text(main, R.id.tv_nav_username));
    }

    @Test
    public void googleSignInRegistersAndOpensTheMainScreen() throws Exception {
        MainActivity main = signIn();
        assertEquals("Signin Successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.tv_nav_username)).getText().toString());
        assertEquals("asha@example.com", ((TextView) main.findViewById(R.id.tv_nav_useremail)).getText().toString());
        // A newly registered user starts at 0 credits, shown with the "CREDIT : " prefix.
        assertEquals("CREDIT : 0", ((TextView) main.findViewById(R.id.use_total_credit)).getText().toString());
        // The user_id saved in preferences must match the id the backend assigned at registration.
        assertEquals(backend.user("asha@example.com").userId, PreferenceUtil.getData(main).getString("user_id", ""));
    }

    @Test
    public void googleNamesOfManyWordsOrNoneRegister() throws Exception {
        // A four-word name is split into its first word as the name and its last word as the last
        // name. For example, "Asha Devi Rao Kumar" is stored as "Asha" and "Kumar", and the middle
        // words are dropped.
        signIn("Asha Devi Rao Kumar", "asha@example.com");
        assertEquals("Asha Kumar", backend.user("asha@example.com").name + " " + backend.user("asha@example.com").lastName);
        // A missing display name must still register and open MainActivity, with the stored name
        // empty.
        assertTrue(signIn(null, "ravi@example.com") instanceof MainActivity);
        assertEquals("", backend.user("ravi@example.com").name);
    }

    @Test
    public void registerThatFailsIsReported() throws Exception {
        // From here the register endpoint answers with HTTP 403 until the backend is reset.
        backend.fail("register", 403);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_gmail).performClick();
        shadowOf(login).receiveResult(startedForResult(login, Auth.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent()
                .putExtra(Auth.EXTRA_NAME, "Asha Rao").putExtra(Auth.EXTRA_EMAIL, "asha@example.com").putExtra(Auth.EXTRA_ID, "g-7"));
        // Volley delivers the error asynchronously, so the test waits for the toast. The toast
        // shows the name of the error class Volley raises for the 403.
        waitFor(() -> "com.android.volley.AuthFailureError".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Exactly one register call shows the failed request is not retried.
        assertEquals(1, backend.calls("register"));
    }

    @Test
    public void facebookSignInNeedsAnEmailAndTheNetwork() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent account = new Intent().putExtra(LoginManager.EXTRA_ID, "fb-7").putExtra(LoginManager.EXTRA_NAME, "Ravi Kumar")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Ravi").putExtra(LoginManager.EXTRA_LAST_NAME, "Kumar");
        login.findViewById(R.id.btn_fb).performClick();
        ConnectivityManager connectivity = login.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(login).receiveResult(startedForResult(login, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, account);
        // Idling the main looper runs the work Login posted after receiving the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        login.findViewById(R.id.btn_fb).performClick();
        shadowOf(login).receiveResult(startedForResult(login, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, account);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // showedToast matches any toast shown so far, not only the latest, so both parts of the
        // message are checked.
        assertTrue(ShadowToast.showedToast("Facebook is not Povide your Email Id."));
        assertTrue(ShadowToast.showedToast("So Login With Another Email."));
        // Without an email, no user may be registered.
        assertNull(backend.user("ravi@example.com"));

        login.findViewById(R.id.btn_fb).performClick();
        shadowOf(login).receiveResult(startedForResult(login, LoginManager.ACTION_LOGIN), Activity.RESULT_OK, account.putExtra(LoginManager.EXTRA_EMAIL, "ravi@example.com"));
        MainActivity main = (MainActivity) start(nextStarted());
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.tv_nav_username)).getText().toString());
        // A Facebook sign-in is recorded under the "Social" preference as "FB".
        assertEquals("FB", PreferenceUtil.getData(main).getString("Social", ""));
    }

    @Test
    public void blockedUserGetsTheBlockScreenAndLeavesToSignIn() throws Exception {
        backend.register("Asha", "Rao", "asha@example.com", "0");
        // The user is blocked before signing in, so the register answer already carries the
        // blocked status and message.
        backend.block("asha@example.com", "Blocked for misuse of offers.");
        Activity block = signIn("Asha Rao", "asha@example.com");
        assertTrue(block instanceof BlockUser);
        assertEquals("Blocked for misuse of offers.", ((TextView) block.findViewById(R.id.whoops_text2)).getText().toString());
        block.findViewById(R.id.btn_back).performClick();
        // The back button on the block screen must start Login again.
        assertTrue(start(nextStarted()) instanceof Login);
    }

    @Test
    public void maintenanceShowsItsMessage() throws Exception {
        // These two settings are in place before sign-in, so the register answer's common details
        // carry them to the app.
        backend.setting("AppMaintenance", "0");
        backend.setting("MaintenanceMsg", "Back at noon.");
        Activity screen = signIn("Asha Rao", "asha@example.com");
        assertTrue(screen instanceof AppMaintainance);
        assertEquals("Back at noon.", ((TextView) screen.findViewById(R.id.whoops_text2)).getText().toString());
    }
}
