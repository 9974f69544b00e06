/*
 * Opens Settings from the drawer and checks its rows. Each row starts its screen, and FAQ lists
 * the backend's questions with foldable answers and reports offline or failing loads. Support
 * checks, trims and submits its form, and Terms and Privacy Policy show their string resources.
 * settings() signs in and opens the section; open() taps a row and brings up the activity it
 * started.
 */
package com.lanrilin.thecashreward;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrilin.thecashreward.Activities.FAQ;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Activities.PrivacyPolicy;
import com.lanrilin.thecashreward.Activities.SupportAct;
import com.lanrilin.thecashreward.Activities.Terms;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppRun {

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        MainActivity main = settings();
        // rows and screens are parallel arrays: the row at index i must start the activity class
        // at index i.
        int[] rows = {R.id.ll_terms, R.id.ll_faq, R.id.ll_pp, R.id.ll_support};
        Class<?>[] screens = {Terms.class, FAQ.class, PrivacyPolicy.class, SupportAct.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Only the started intent's class is checked here; the screens themselves are not
            // created.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void faqListsTheBackendsQuestionsAndARowOpensAndClosesItsAnswer() throws Exception {
        final Activity faq = open(settings(), R.id.ll_faq);
        final ListView list = (ListView) faq.findViewById(R.id.lv_faq);
        // The rows come from the backend's answer, so the test waits until all four are in the
        // list.
        waitFor(() -> list.getChildCount() == 4);
        String listed = shown(list);
        // Each question is numbered ("1. ", and so on) and the answers start folded, so no answer
        // text appears in the listing.
        assertTrue(listed, listed.startsWith("1. \nHow do I earn credits?\n"));
        assertTrue(listed, listed.contains("4. \nWhen do I get the second half of an install offer?\n"));
        assertFalse(listed, listed.contains("Watch videos"));

        View row = list.getChildAt(0);
        // A tap on the row header unfolds the answer and swaps the plus button for the minus
        // button; a second tap reverses both.
        row.findViewById(R.id.ll_view_parent).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_child_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_plus).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_minus).getVisibility());
        assertTrue(shown(row).contains("Watch videos, install offers, shop, invite friends and follow us on social media."));
        row.findViewById(R.id.ll_view_parent).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ll_child_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_plus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_minus).getVisibility());
    }

    @Test
    public void faqOfflineSaysSoAndListsNothing() throws Exception {
        MainActivity main = settings();
        // Taken offline before the FAQ screen opens, so its load never gets a network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity faq = open(main, R.id.ll_faq);
        // The offline toast appears without waiting for any answer, and the list never gets an
        // adapter.
        assertEquals("Intenet Connection Not Available..", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) faq.findViewById(R.id.lv_faq)).getAdapter());
    }

    @Test
    public void faqThatFailsOrIsRefusedHidesTheSpinnerAndSaysSo() throws Exception {
        MainActivity main = settings();
        backend.fail("getFaq", 403);
        open(main, R.id.ll_faq);
        spinnersGone();
        // A 403 surfaces as the class name of Volley's AuthFailureError, and the FAQ is requested
        // only once.
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.calls("getFaq"));

        // Status 200 turns the failure into a refusal within a normal answer, which the FAQ
        // reports as not available.
        backend.fail("getFaq", 200);
        Activity faq = open(main, R.id.ll_faq);
        spinnersGone();
        assertEquals("FAQ Details Not Available..", ShadowToast.getTextOfLatestToast());
        // The refused list also gets no adapter.
        assertNull(((ListView) faq.findViewById(R.id.lv_faq)).getAdapter());
    }

    @Test
    public void supportSendsTheReportAndCloses() throws Exception {
        final Activity support = open(settings(), R.id.ll_support);
        ((EditText) support.findViewById(R.id.ed_subject)).setText("  Missing credits ");
        ((EditText) support.findViewById(R.id.ed_comment)).setText("My video credits did not arrive.");
        support.findViewById(R.id.btn_Submit).performClick();
        // The report is sent in the background, so the test waits for the form to finish.
        waitFor(support::isFinishing);
        assertEquals("Your comment successfully submited..", ShadowToast.getTextOfLatestToast());
        JSONObject report = backend.reports().get(0);
        assertEquals(backend.user("asha@example.com").userId, report.getString("user_id"));
        // The subject is sent trimmed: "  Missing credits " arrives as "Missing credits".
        assertEquals("Missing credits", report.getString("subject"));
        assertEquals("My video credits did not arrive.", report.getString("message"));
    }

    @Test
    public void supportNeedsASubjectAndAComment() throws Exception {
        Activity support = open(settings(), R.id.ll_support);
        EditText subject = (EditText) support.findViewById(R.id.ed_subject);
        // An empty subject and a blank one of three spaces are both rejected before the comment is
        // checked.
        support.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Enter Subject..", ShadowToast.getTextOfLatestToast());
        subject.setText("   ");
        support.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Enter Subject..", ShadowToast.getTextOfLatestToast());
        subject.setText("Missing credits");
        support.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Enter Comment..", ShadowToast.getTextOfLatestToast());
        // Idling runs anything the taps posted, to show that no submission finishes the form or
        // reaches the backend.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(support.isFinishing());
        assertTrue(backend.reports().isEmpty());
    }

    @Test
    public void supportThatFailsHidesTheSpinnerAndKeepsTheForm() throws Exception {
        Activity support = open(settings(), R.id.ll_support);
        backend.fail("userReportForSupport", 403);
        ((EditText) support.findViewById(R.id.ed_subject)).setText("Missing credits");
        ((EditText) support.findViewById(R.id.ed_comment)).setText("My video credits did not arrive.");
        support.findViewById(R.id.btn_Submit).performClick();
        // A 403 hides the spinner and shows the Volley error name, but the form stays open.
        spinnersGone();
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertFalse(support.isFinishing());
        assertEquals(1, backend.calls("userReportForSupport"));
    }

    @Test
    public void termsAndPrivacyPolicyShowTheirTexts() throws Exception {
        MainActivity main = settings();
        Activity terms = open(main, R.id.ll_terms);
        // Each screen's visible text must contain its full string resource.
        assertTrue(shown(terms.getWindow().getDecorView()).contains(terms.getString(R.string.terms_text)));
        Activity policy = open(main, R.id.ll_pp);
        assertTrue(shown(policy.getWindow().getDecorView()).contains(policy.getString(R.string.privacy_policy_text)));
    }

    private MainActivity settings() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.nav_ll_setting).performClick();
        // Idles so the Setting fragment and its rows exist before the tests tap them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Activity open(MainActivity main, int row) throws Exception {
        main.findViewById(row).performClick();
        // The tap and start are paired, so the next recorded intent is the one this row started.
        return start(nextStarted());
    }
}
