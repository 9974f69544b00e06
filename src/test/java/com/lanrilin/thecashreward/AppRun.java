/*
 * Base for Robolectric tests that sign in through Login and then drive real activities against
 * Backend. The helpers drain the activities the app starts, answer sign-in and permission
 * requests, and idle the main looper until a condition holds. They also read the texts a screen
 * shows.
 */
package com.lanrilin.thecashreward;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.lanrilin.thecashreward.Activities.Login;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.server.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend replacement, signed in as the app signs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Each test gets the backend from startBackend, which runs before every test.
     */
    protected Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
        // Reset before each test, so no data from an earlier test carries over.
        backend.reset();
    }

    /** Signs in with a Google account through Login; the app opens the screen this returns. */
    protected Activity signIn(String name, String email) throws Exception {
        // setup drives Login through create, start and resume, so its buttons are live.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_gmail).performClick();
        // Answers the Google sign-in request with the given name and email, and with the id "g-"
        // followed by the email.
        shadowOf(login).receiveResult(startedForResult(login, Auth.ACTION_SIGN_IN), Activity.RESULT_OK, new Intent()
                .putExtra(Auth.EXTRA_NAME, name).putExtra(Auth.EXTRA_EMAIL, email).putExtra(Auth.EXTRA_ID, "g-" + email));
        return start(startedBy(login));
    }

    /** The screen an activity opened as it finished; the sign-in and permission requests it started are cleared. */
    protected static Intent startedBy(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Login is done once it is finishing, which means the screen it opened has been
                // started by then.
                return activity.isFinishing();
            }
        });
        Intent screen = null;
        // Drains every started activity and keeps the last one that names a component; intents
        // with only an action, such as permission requests, are dropped along the way.
        for (Intent next; (next = next()) != null; ) {
            if (next.getComponent() != null) {
                screen = next;
            }
        }
        // Null when no started activity named a component.
        return screen;
    }

    protected MainActivity signIn() throws Exception {
        return (MainActivity) signIn("Asha Rao", "asha@example.com");
    }

    /** The Intent with that action which the activity started for a result (the others are passed over). */
    protected static Intent startedForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult request;
        do {
            // Each poll consumes a request, so requests before the match are lost to later calls.
            // Such a request must exist, because the loop stops only on a match.
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction()));
        return request.intent;
    }

    /**
     * Waits (idling the main looper, where Volley answers) for the next activity the app starts,
     * passing over the permission requests and the sign-in.
     */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                do {
                    // Each next() call consumes the entry it returns, so the skipped permission
                    // and sign-in intents are gone afterwards.
                    next[0] = next();
                } while (next[0] != null && (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction())
                        || Auth.ACTION_SIGN_IN.equals(next[0].getAction()) || LoginManager.ACTION_LOGIN.equals(next[0].getAction())));
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The next Activity the app started, as it is (null when there is none). */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an Intent of the app names, as Android would. */
    protected static Activity start(Intent intent) throws Exception {
        assertNotNull(intent.toString(), intent.getComponent());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds, each idling the main looper so posted callbacks such as Volley
        // answers run before the check, with a 10 ms sleep between rounds: about ten seconds
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits until none of the app's "Please wait.." spinners shows. */
    protected static void spinnersGone() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // getShownDialogs also lists dialogs that were dismissed, so isShowing is what
                    // tells whether a spinner is still up.
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Answers the permission request the activity has open; returns the permissions it asked for. */
    protected static String[] answer(Activity activity, int result) {
        // The next started-for-result intent is taken to be the permission request. The result
        // array has one entry, matching one permission per request as Utility asks.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        return asked;
    }

    /** Leaving for a link and coming back: the activity pauses and resumes. */
    protected static void comeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Idling afterwards lets the work posted by onResume run before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts a screen shows. */
    protected static String shown(View view) {
        // A hidden view, together with its whole subtree, contributes nothing.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            // Each TextView's text is followed by a newline, in tree order. For example, a
            // two-cell offer grid gives "Word Puzzle\nGet 30 Credit\nCity Runner\nGet 60
            // Credit\n".
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
