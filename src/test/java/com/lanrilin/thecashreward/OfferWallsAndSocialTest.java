/*
 * Exercises the Offer section's pager tabs as the account with EMAIL: tab 3 holds the offer-wall
 * cards, tab 4 the Rubicko, social and rate-us cards, tab 5 the Shop & Earn grid, and tab 6 the
 * Visit & Earn offer. Each test signs in, moves the pager with tab, and taps cards. It then checks
 * the intents started, the toasts, the preferences and the backend's record of that user. Failures
 * are injected through backend.fail with an HTTP status, and spinnersGone confirms that no
 * progress spinner is left showing.
 */
package com.lanrilin.thecashreward;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.expletus.rubicko.RubickoWall;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Activities.ShopOffer_Details;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.server.Backend;
import com.nativex.monetization.MonetizationManager;

import net.adxmi.android.os.OffersManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ly.persona.sdk.PersonaSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferWallsAndSocialTest extends AppRun {
    /**
     * The address of the account signIn uses; backend.user(EMAIL) reads that account's record,
     * such as its userId, credits and completed tasks.
     */
    private static final String EMAIL = "asha@example.com";

    @Test
    public void offerWallCardsOpenTheirWallsWithTheBackendIds() throws Exception {
        // Granted before sign-in, so the offer-wall tab does not ask for the phone permission and
        // the Adxmi card can open its wall.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = signIn();
        String userId = backend.user(EMAIL).userId;
        tab(main, 3);

        main.findViewById(R.id.cv_nativeX).performClick();
        Intent wall = nextStarted();
        assertEquals(MonetizationManager.ACTION_SHOW_AD, wall.getAction());
        // Wall ids come from the backend's settings, and the user id comes from the signed-in
        // account.
        assertEquals("local-nativex-app", wall.getStringExtra(MonetizationManager.EXTRA_APP_ID));
        assertEquals(userId, wall.getStringExtra(MonetizationManager.EXTRA_USER_ID));

        main.findViewById(R.id.cv_adxmi).performClick();
        assertEquals(OffersManager.ACTION_OFFERS_WALL, nextStarted().getAction());

        main.findViewById(R.id.cv_personal).performClick();
        wall = nextStarted();
        assertEquals(PersonaSdk.ACTION_OFFERS, wall.getAction());
        assertEquals("local-persona-wall", wall.getStringExtra(PersonaSdk.EXTRA_APP_ID));
        assertEquals(userId, wall.getStringExtra(PersonaSdk.EXTRA_USER_ID));

        main.findViewById(R.id.cv_adscendmedia).performClick();
        wall = nextStarted();
        // AdscendMedia is started by explicit component rather than by action, so its class name
        // is checked.
        assertEquals(OffersActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("local-adscend-publisher", wall.getStringExtra(OffersActivity.EXTRA_PUBLISHER_ID));
        assertEquals("local-adscend-wall", wall.getStringExtra(OffersActivity.EXTRA_OFFER_WALL_ID));
        assertEquals(userId, wall.getStringExtra(OffersActivity.EXTRA_USER_ID));
    }

    @Test
    public void nativeXWaitsForItsSessionAndAdxmiForThePhonePermission() throws Exception {
        // An empty NativeX app id keeps its session from getting ready, so later the card only
        // asks the user to wait.
        backend.setting("NativeXAppIdOfferWall", "");
        MainActivity main = signIn();
        tab(main, 3);
        // Without READ_PHONE_STATE, opening the tab shows this toast and requests the permission.
        // answer replies to that request with the given result and returns the permissions it
        // named.
        assertEquals("Only grant the permission, can you start the mission!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answer(main, PackageManager.PERMISSION_DENIED));
        while (next() != null) ;

        main.findViewById(R.id.cv_nativeX).performClick();
        assertEquals("Click After Sometime..", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Cleared so the next check reads the toast from the Adxmi tap, not the earlier identical
        // one.
        ShadowToast.reset();
        main.findViewById(R.id.cv_adxmi).performClick();
        assertEquals("Only grant the permission, can you start the mission!", ShadowToast.getTextOfLatestToast());
        // The permission is granted and the pending request is answered as granted; only then does
        // the Adxmi tap open its wall.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answer(main, PackageManager.PERMISSION_GRANTED));
        main.findViewById(R.id.cv_adxmi).performClick();
        assertEquals(OffersManager.ACTION_OFFERS_WALL, nextStarted().getAction());
    }

    @Test
    public void redOfferOpensRubickoAndCreditsLikeAndFollowOnReturn() throws Exception {
        MainActivity main = signIn();
        Backend.User user = backend.user(EMAIL);
        tab(main, 4);

        main.findViewById(R.id.btn_visit_rubicko).performClick();
        Intent wall = nextStarted();
        assertEquals(RubickoWall.ACTION_WALL, wall.getAction());
        assertEquals(user.userId, wall.getStringExtra(RubickoWall.EXTRA_USER_ID));

        main.findViewById(R.id.btn_like_fb).performClick();
        // The Facebook button opens the backend's fbLink; the credit is only asked for once
        // comeBack returns the user to the screen.
        assertEquals(backend.setting("fbLink"), nextStarted().getDataString());
        comeBack(main);
        waitFor(() -> main.findViewById(R.id.cv_visit_fb).getVisibility() == View.GONE);
        // Each social card is worth 25 credits: 25 after Facebook and 50 after the second card.
        assertEquals("Total Credits : 25", text(main, R.id.use_total_credit));
        assertTrue(user.done.contains("FbShare"));

        main.findViewById(R.id.btn_like_insta).performClick();
        // The Instagram button follows the backend's twtLink setting, and its credit is recorded
        // as TwtShare.
        assertEquals(backend.setting("twtLink"), nextStarted().getDataString());
        comeBack(main);
        waitFor(() -> main.findViewById(R.id.cv_visit_insta).getVisibility() == View.GONE);
        assertEquals("Total Credits : 50", text(main, R.id.use_total_credit));
        // The new total reaches the label, the UserTotalBalance preference and the backend's
        // user.total alike.
        assertEquals("50", PreferenceUtil.getData(main).getString("UserTotalBalance", ""));
        assertTrue(user.done.contains("TwtShare"));
        assertEquals(50, user.total);
    }

    @Test
    public void socialCreditIsAskedOnceAndAFailureIsReported() throws Exception {
        MainActivity main = signIn();
        tab(main, 4);
        main.findViewById(R.id.btn_like_fb).performClick();
        nextStarted();
        comeBack(main);
        waitFor(() -> main.findViewById(R.id.cv_visit_fb).getVisibility() == View.GONE);
        // A second return must not ask again; the sleep and idle give any stray request time to
        // arrive before the calls are counted.
        comeBack(main);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.calls("addSharingCredit"));

        // From here on, addSharingCredit answers 403, which surfaces in a toast as the class name
        // of Volley's AuthFailureError.
        backend.fail("addSharingCredit", 403);
        main.findViewById(R.id.btn_like_insta).performClick();
        nextStarted();
        comeBack(main);
        waitFor(() -> "com.android.volley.AuthFailureError".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.calls("addSharingCredit"));
        // After the refused credit, the Instagram card stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_visit_insta).getVisibility());
    }

    @Test
    public void rateUsCreditsOnceThroughTheStore() throws Exception {
        MainActivity main = signIn();
        Backend.User user = backend.user(EMAIL);
        tab(main, 4);
        main.findViewById(R.id.btn_rate_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Give 5 star and positive review on play store and get 30 Credits instant.",
                ((TextView) dialog.findViewById(R.id.dialog_textt)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ratenow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());

        // Coming back from the store credits 30 once and hides the rate card; the backend records
        // the task as RatingDone.
        comeBack(main);
        waitFor(() -> main.findViewById(R.id.cv_visit_rate).getVisibility() == View.GONE);
        assertEquals("Total Credits : 30", text(main, R.id.use_total_credit));
        assertTrue(user.done.contains("RatingDone"));

        comeBack(main);
        // On a fresh MainActivity the card stays hidden, and the user's credits still hold a
        // single entry worth 30 in total.
        MainActivity again = signIn();
        tab(again, 4);
        assertEquals(View.GONE, again.findViewById(R.id.cv_visit_rate).getVisibility());
        assertEquals(30, user.total);
        assertEquals(1, user.credits.size());
    }

    @Test
    public void shopAndEarnListsOffersAndChecksInThroughTheOfferLink() throws Exception {
        MainActivity main = signIn();
        Activity details = openShopOffer(main);
        assertEquals("Book Store", text(details, R.id.offer_title));
        assertEquals("Buy any book and earn credits once the order is confirmed.", text(details, R.id.app_desc));

        details.findViewById(R.id.btn_after_checkin).performClick();
        // The check-in opens the offer's link with a 13-character key appended as key=.
        String link = nextStarted().getDataString();
        assertTrue(link, link.matches("http://localhost:8089/shop/bookstore\\?key=.{13}"));
        JSONObject entry = backend.user(EMAIL).vcm.get(0);
        // The backend's vcm entry stores the same key, which is the last 13 characters of the
        // link, and it uses the offer's title as its tag.
        assertEquals(link.substring(link.length() - 13), entry.getString("vcm_unique_key"));
        assertEquals("Book Store", entry.getString("vcm_offer_tag"));
    }

    @Test
    public void shopCheckInShowsRefusalsAndNeedsTheNetwork() throws Exception {
        MainActivity main = signIn();
        Activity details = openShopOffer(main);
        details.findViewById(R.id.btn_after_checkin).performClick();
        nextStarted();

        // A second check-in for the same visit is refused with this toast and adds no vcm entry.
        details.findViewById(R.id.btn_after_checkin).performClick();
        waitFor(() -> "This shop visit is already recorded.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.user(EMAIL).vcm.size());

        backend.fail("vcmEntry", 403);
        details.findViewById(R.id.btn_after_checkin).performClick();
        spinnersGone();
        // Three calls so far: the first check-in, the refused repeat and this 403 one. The failed
        // call starts no link.
        assertEquals(3, backend.calls("vcmEntry"));
        assertNull(next());

        // After backend.reset, the same check-in is answered with "Unknown user.".
        backend.reset();
        details.findViewById(R.id.btn_after_checkin).performClick();
        waitFor(() -> "Unknown user.".equals(ShadowToast.getTextOfLatestToast()));

        // With no active network, the check-in shows this toast at once, without waiting, and
        // starts nothing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details.findViewById(R.id.btn_after_checkin).performClick();
        assertEquals("Internet Connection Not Available.", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void visitAndEarnCreditsTheSurpriseAfterTheAd() throws Exception {
        MainActivity main = signIn();
        tab(main, 6);
        assertEquals("Visit advertising site & earn 20 credits.", text(main, R.id.visit_text));
        main.findViewById(R.id.btn_visit).performClick();
        // A tap on Visit credits 20 after the ad; the button then hides and the text switches to
        // the wait message.
        waitFor(() -> ShadowToast.showedToast("Congrates you got 20 Credits."));
        assertEquals("Wait for next Visit offer. Thank You!", text(main, R.id.visit_text));
        assertFalse(main.findViewById(R.id.btn_visit).isShown());
        // The 20 credits land in the UserNetBalance preference and in the backend's total, and the
        // offer is marked surpriseOffer.
        assertEquals("20", PreferenceUtil.getData(main).getString("UserNetBalance", ""));
        assertTrue(backend.user(EMAIL).done.contains("surpriseOffer"));
        assertEquals(20, backend.user(EMAIL).total);
    }

    @Test
    public void shopOffersThatFailHideTheSpinnerEvenAfterTheUserLeft() throws Exception {
        MainActivity main = signIn();
        backend.fail("getShopOfferWallList", 403);
        tab(main, 5);
        // A 403 still hides the spinner after the single request, and the grid gets no adapter.
        spinnersGone();
        assertEquals(1, backend.calls("getShopOfferWallList"));
        assertNull(((GridView) main.findViewById(R.id.gv_shop_offer)).getAdapter());

        // Status 200 makes the backend refuse within a normal answer rather than with an HTTP
        // error.
        backend.fail("getShopOfferWallList", 200);
        // Leaving for History first means the later tap on the OFFER row opens a fresh section,
        // instead of only closing the drawer.
        main.findViewById(R.id.nav_ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (backend) { // the backend answers under this lock, so the refusal comes after the user left OFFER
            main.findViewById(R.id.nav_ll_offer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tab(main, 5);
            main.findViewById(R.id.nav_ll_history).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the late refusal reaches a section the user has left; the
        // spinner must still go away and the title stays History.
        spinnersGone();
        assertEquals("History", text(main, R.id.tv_title));
    }

    @Test
    public void aSurpriseCreditThatFailsHidesTheSpinnerAndTheNextAdStillCredits() throws Exception {
        MainActivity main = signIn();
        tab(main, 6);
        backend.fail("addSurpriseCreditForUser", 403);
        main.findViewById(R.id.btn_visit).performClick();
        spinnersGone();
        assertEquals(1, backend.calls("addSurpriseCreditForUser"));
        // A single refused credit leaves the Visit button on screen.
        assertTrue(main.findViewById(R.id.btn_visit).isShown());

        // Status 0 lifts the failure, so the next tap is credited as usual.
        backend.fail("addSurpriseCreditForUser", 0);
        main.findViewById(R.id.btn_visit).performClick();
        waitFor(() -> ShadowToast.showedToast("Congrates you got 20 Credits."));
        assertEquals(20, backend.user(EMAIL).total);
    }

    @Test
    public void usedSurpriseOfferShowsTheWaitText() throws Exception {
        // The account is registered with surpriseOffer already done before signIn, so the tab
        // opens in its used state.
        backend.register("Asha", "Rao", EMAIL, "0").done.add("surpriseOffer");
        MainActivity main = signIn();
        tab(main, 6);
        assertEquals("You already used this offer so wait for next offer. Thank You!", text(main, R.id.visit_text));
        assertFalse(main.findViewById(R.id.btn_visit).isShown());
        assertFalse(main.findViewById(R.id.visit_note).isShown());
    }

    private static void tab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(index);
        // Idling lets the pager create the page's fragment, so its views can be found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shop & Earn tab: waits for the list, clicks the first cell, and opens the details it starts. */
    private static Activity openShopOffer(MainActivity main) throws Exception {
        tab(main, 5);
        GridView grid = main.findViewById(R.id.gv_shop_offer);
        // The grid is filled from a backend answer, so the wait needs both the adapter and its two
        // cells.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("Book Store\nEarn More Credits\nFashion Hub\nEarn More Credits\n", shown(grid));
        // Clicks the first cell, Book Store, with position 0 and id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals(ShopOffer_Details.class.getName(), intent.getComponent().getClassName());
        // start brings the recorded details intent up as an activity for the caller.
        return start(intent);
    }
}
