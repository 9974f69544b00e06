/*
 * Drives the OFFER tabs end to end against Backend: the four video cards, install offers and hot
 * offers. Credits are checked both on the main screen's label and in the backend's records.
 * Further tests cover refusals, failed requests, a locked feed, going offline, and answers that
 * arrive after the user has left the section. The private helpers at the end find a tab's view or
 * grid, open a details screen from a cell, and simulate installing the offered app.
 */
package com.lanrilin.thecashreward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lanrilin.thecashreward.Activities.AppnextOfferDetails;
import com.lanrilin.thecashreward.Activities.InstallOffer_Details;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Fragments.Offer.AppnextOffer;
import com.lanrilin.thecashreward.Fragments.Offer.Install_Offer;
import com.lanrilin.thecashreward.Fragments.Offer.Offer_Main;
import com.lanrilin.thecashreward.Fragments.Offer.Watch_earn;
import com.lanrilin.thecashreward.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarnOffersTest extends AppRun {
    private static final String EMAIL = "asha@example.com";
    /**
     * Card order matches the credit tags VideoAd1Count to VideoAd4Count and the running totals in
     * the first test.
     */
    private static final int[] CARDS = {R.id.cv_appnext, R.id.cv_applovin, R.id.cv_startapp, R.id.cv_chartboost};

    @Test
    public void eachVideoCardCreditsItsTag() throws Exception {
        MainActivity main = signIn();
        View watch = page(main, Watch_earn.class, 0);
        assertEquals("Get 5 Credit", text(watch, R.id.myTextView1));
        assertEquals("Get 10 Credit", text(watch, R.id.myTextView4));
        // These are running totals, so the four cards credit 5, 5, 10 and 10 in turn.
        String[] totals = {"5", "10", "20", "30"};
        for (int i = 0; i < CARDS.length; i++) {
            watch.findViewById(CARDS[i]).performClick();
            final String total = "Total Credits : " + totals[i];
            // Waiting for each total before the next click keeps the four credits from
            // overlapping.
            waitFor(() -> total.equals(text(main, R.id.use_total_credit)));
        }
        Backend.User user = backend.user(EMAIL);
        assertEquals(30, user.total);
        // One count per card; the fifth slot is not touched by any card.
        assertArrayEquals(new int[]{1, 1, 1, 1, 0}, user.videoCounts);
        assertEquals(Arrays.asList("VideoAd1Count", "VideoAd2Count", "VideoAd3Count", "VideoAd4Count"), tags(user));
        assertEquals("Congrates you got video watching credits.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoCardsRefuseAtTheDayLimitOrWithoutALoadedAd() throws Exception {
        // The user is registered first with a balance of "0", so the counts below can be attached
        // to that user before sign-in.
        backend.register("Asha", "Rao", EMAIL, "0");
        backend.videoCount(EMAIL, 2, 5);
        backend.videoCount(EMAIL, 4, 3);
        // With the AppnextId and StartAppID settings empty, cards 1 and 3 have no ad to show.
        // Cards 2 and 4 are at their day limit because of the counts set above.
        backend.setting("AppnextId", "");
        backend.setting("StartAppID", "");
        MainActivity main = signIn();
        View watch = page(main, Watch_earn.class, 0);
        String limit = "Today's limit is over for this video Offer.";
        String notLoaded = main.getString(R.string.adnotload);
        String[] toasts = {notLoaded, limit, notLoaded, limit};
        for (int i = 0; i < CARDS.length; i++) {
            // The reset keeps a toast from an earlier card from satisfying this card's check.
            ShadowToast.reset();
            watch.findViewById(CARDS[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // With no credit, the label keeps the text it started with.
        assertEquals("CREDIT : 0", text(main, R.id.use_total_credit));
        assertEquals(0, backend.user(EMAIL).total);
    }

    @Test
    public void aVideoCreditThatFailsIsReportedAndPostedOnce() throws Exception {
        MainActivity main = signIn();
        View watch = page(main, Watch_earn.class, 0);
        backend.fail("addCreditForUser", 403);
        watch.findViewById(R.id.cv_appnext).performClick();
        // A 403 answer surfaces as AuthFailureError, and the toast shows its toString.
        waitFor(() -> "com.android.volley.AuthFailureError".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one call shows the failed credit was not sent again.
        assertEquals(1, backend.calls("addCreditForUser"));
        assertEquals("CREDIT : 0", text(main, R.id.use_total_credit));
    }

    @Test
    public void admobVideoWithoutAnAdUnitFromTheBackendAsksToWait() throws Exception {
        backend.setting("admob_video_ad_id", "");
        MainActivity main = signIn();
        page(main, Watch_earn.class, 0).findViewById(R.id.cv_chartboost).performClick();
        // The toast appears during the click itself; the looper is idled afterwards only to prove
        // that no credit call follows.
        assertEquals("Click after sometimes..", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, backend.calls("addCreditForUser"));
    }

    @Test
    public void installOffersListOpensTheirDetails() throws Exception {
        MainActivity main = signIn();
        GridView grid = grid(main, Install_Offer.class, 1);
        assertEquals("Word Puzzle\nGet 30 Credit\nCity Runner\nGet 60 Credit\n", shown(grid));
        // Cell 1 is the second offer, so the details screen shows its title and credit.
        Activity details = open(grid, 1).get();
        assertTrue(details instanceof InstallOffer_Details);
        assertEquals("City Runner", text(details, R.id.app_title));
        assertEquals("CREDIT : 60", text(details, R.id.tv_offer_credit));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_install).getVisibility());
    }

    @Test
    public void installingTheOfferedAppCreditsTheFirstHalf() throws Exception {
        MainActivity main = signIn();
        ActivityController<? extends Activity> details = open(grid(main, Install_Offer.class, 1), 0);
        // The install simulation sets up the first-half credit: 10 of the offer's 30.
        install(details, "org.example.wordpuzzle");
        Activity screen = details.get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_install).getVisibility());
        String afterDay = backend.user(EMAIL).installs.get("org.example.wordpuzzle").afterDay;
        // afterDay comes from the backend's install record, so the expected text tracks whatever
        // date the backend set.
        assertEquals("You will get on this date " + afterDay + " second half credits.", text(screen, R.id.app_checkin_date));
        assertEquals("CREDIT : 10", text(main, R.id.use_total_credit));
        assertTrue(ShadowToast.showedToast("Congrates You Got First Half 10Credits For This Application Installation!"));
        assertEquals(10, backend.user(EMAIL).total);
        assertTrue(backend.user(EMAIL).installs.get("org.example.wordpuzzle").installCredited);
    }

    @Test
    public void checkInCreditsTheSecondHalfFromItsDayOn() throws Exception {
        MainActivity main = signIn();
        GridView grid = grid(main, Install_Offer.class, 1);
        ActivityController<? extends Activity> details = open(grid, 0);
        install(details, "org.example.wordpuzzle");
        Backend.Install record = backend.user(EMAIL).installs.get("org.example.wordpuzzle");
        details.get().findViewById(R.id.btn_checkin).performClick();
        // The refusal quotes only the first 10 characters of afterDay, its date part.
        String refusal = "You can get the second half from " + record.afterDay.substring(0, 10) + ".";
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, backend.user(EMAIL).total);

        // Moving afterDay into the past makes the check-in due. The details screen is destroyed
        // and reopened so it reloads the record.
        record.afterDay = "2000-01-01 00:00:00";
        details.pause().stop().destroy();
        Activity again = open(grid, 0).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_checkin).getVisibility());
        again.findViewById(R.id.btn_checkin).performClick();
        waitFor(() -> again.findViewById(R.id.tv_Success_text).isShown());
        // 10 from the install plus 20 from the check-in gives 30.
        assertEquals("CREDIT : 30", text(main, R.id.use_total_credit));
        assertTrue(ShadowToast.showedToast("Congrates You Got Second Half 20Credits For This Application Installation!"));
        assertEquals(30, backend.user(EMAIL).total);
        assertTrue(record.afterInstallCredited);
    }

    @Test
    public void appInstalledBeforeTheOfferIsRefusedAndBlocked() throws Exception {
        MainActivity main = signIn();
        // The package is installed before the offer is opened, so the details screen finds it
        // already present.
        installOnDevice("org.example.cityrunner");
        Activity details = open(grid(main, Install_Offer.class, 1), 1).get();
        waitFor(() -> details.findViewById(R.id.tv_fail_text).isShown());
        assertEquals("Sorry, you cannot continue with this offer: this app is already installed on your phone.",
                text(details, R.id.tv_fail_text));
        assertEquals(View.GONE, details.findViewById(R.id.btn_install).getVisibility());
        assertTrue(backend.user(EMAIL).installs.get("org.example.cityrunner").blocked);
        assertEquals(0, backend.user(EMAIL).total);
    }

    @Test
    public void hotOffersSplitTheAppnextPointsAndCreditBothHalves() throws Exception {
        // A wait of zero days lets the check-in succeed right after the install.
        backend.setting("AfterInstallWaitDays", "0");
        MainActivity main = signIn();
        GridView grid = grid(main, AppnextOffer.class, 2);
        assertEquals("Quiz Master\nGet 25 Credit\nPhoto Frames\nGet 50 Credit\n", shown(grid));
        ActivityController<? extends Activity> details = open(grid, 0);
        Activity screen = details.get();
        assertEquals(AppnextOfferDetails.class, screen.getClass());
        assertEquals("Quiz Master", text(screen, R.id.app_title));
        assertEquals("CREDIT : 25", text(screen, R.id.tv_offer_credit));
        install(details, "org.example.quizmaster");
        assertEquals("CREDIT : 10", text(main, R.id.use_total_credit));
        screen.findViewById(R.id.btn_checkin).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_Success_text).isShown());
        assertEquals("CREDIT : 25", text(main, R.id.use_total_credit));
        Backend.User user = backend.user(EMAIL);
        assertEquals(Arrays.asList("App Install: Quiz Master", "After App Install: Quiz Master"), tags(user));
        // The 25 points split as 10 for the install and 15 for the later check-in; credits.get(1)
        // is the second record.
        assertEquals("15", user.credits.get(1).getString("credit_points"));
        assertEquals(25, user.total);
    }

    @Test
    public void lockedHotOffersShowTheLockInsteadOfTheFeed() throws Exception {
        // The lock is set on the record register returns, before sign-in loads the OFFER section.
        backend.register("Asha", "Rao", EMAIL, "0").isAppnextLock = "1";
        View hot = page(signIn(), AppnextOffer.class, 2);
        assertEquals(View.VISIBLE, hot.findViewById(R.id.ll_locked).getVisibility());
        assertEquals(View.GONE, hot.findViewById(R.id.gv_install_offer).getVisibility());
    }

    @Test
    public void hotOfferFeedAnsweringAfterTheUserLeftOffersIsPassedOver() throws Exception {
        MainActivity main = signIn();
        page(main, Watch_earn.class, 0);
        Dialog feed;
        // While the test holds the backend's lock, the feed request cannot be answered, so its
        // answer arrives only after the user has moved to History.
        synchronized (backend) { // the backend answers under this lock, so the feed answers after the user left OFFER
            ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
            feed = ShadowDialog.getLatestDialog();
            main.findViewById(R.id.nav_ll_history).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("History", text(main, R.id.tv_title));
        // The feed's spinner must still close even though its fragment is gone.
        waitFor(() -> !feed.isShowing());
    }

    @Test
    public void hotOffersAndTheirDetailsThatFailHideTheSpinner() throws Exception {
        backend.fail("checkHotOfferWallUsed", 403);
        MainActivity main = signIn();
        open(grid(main, AppnextOffer.class, 2), 0);
        // Opening cell 0 triggers the details check that fails; one call shows it is made once.
        assertEquals(1, backend.calls("checkHotOfferWallUsed"));

        backend.fail("hotOffers", 403);
        main.findViewById(R.id.nav_ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.nav_ll_offer).performClick();
        View hot = page(main, AppnextOffer.class, 2);
        spinnersGone();
        // Two calls: one at the first load and one after leaving for History and coming back.
        assertEquals(2, backend.calls("hotOffers"));
        assertNull(((GridView) hot.findViewById(R.id.gv_install_offer)).getAdapter());
    }

    @Test
    public void installOffersThatFailHideTheSpinnerEvenAfterTheUserLeft() throws Exception {
        backend.fail("getCustomOfferWallList", 403);
        MainActivity main = signIn();
        // Tab -1 reads Install_Offer at index 1, which the pager creates beside the first page
        // without switching to it.
        View offers = page(main, Install_Offer.class, -1);
        spinnersGone();
        assertEquals(1, backend.calls("getCustomOfferWallList"));
        assertNull(((GridView) offers.findViewById(R.id.gv_install_offer)).getAdapter());

        // A 200 status with this setting stands for a refusal rather than a transport error,
        // answered after the user has left.
        backend.fail("getCustomOfferWallList", 200);
        main.findViewById(R.id.nav_ll_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (backend) { // the backend answers under this lock, so the refusal comes after the user left OFFER
            main.findViewById(R.id.nav_ll_offer).performClick();
            page(main, Install_Offer.class, -1);
            main.findViewById(R.id.nav_ll_history).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        spinnersGone();
        assertEquals("History", text(main, R.id.tv_title));
    }

    @Test
    public void offlineInstallOffersOnlyToast() throws Exception {
        MainActivity main = signIn();
        grid(main, Install_Offer.class, -1);
        // The network goes away only after the first load, so the offline path is met when the
        // section is opened again.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.findViewById(R.id.nav_ll_history).performClick();
        // Waits until OFFER's fragment has really been replaced before coming back to it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame).getClass() != Offer_Main.class);
        ShadowToast.reset();
        main.findViewById(R.id.nav_ll_offer).performClick();
        View offers = page(main, Install_Offer.class, -1);
        // The toast is the only reaction: the grid gets no adapter.
        assertEquals("Internet Connection Not Available..", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) offers.findViewById(R.id.gv_install_offer)).getAdapter());
    }

    /** The view of an OFFER tab once the app shows it (tab -1: the one beside the first, without switching). */
    private static View page(MainActivity main, Class<? extends Fragment> type, int tab) throws Exception {
        final View[] view = new View[1];
        waitFor(() -> {
            Fragment offer = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            // The exact-class test rejects History_Main, which extends Offer_Main, so only the
            // OFFER section counts.
            if (offer.getClass() != Offer_Main.class || offer.getView() == null) {
                return false;
            }
            // setCurrentItem is repeated on every poll until the wanted fragment has a view.
            if (tab >= 0) {
                ((ViewPager) offer.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
            }
            for (Fragment f : offer.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static GridView grid(MainActivity main, Class<? extends Fragment> type, int tab) throws Exception {
        GridView grid = (GridView) page(main, type, tab).findViewById(R.id.gv_install_offer);
        // Both offer lists used here hold two entries, so two children means the grid has finished
        // laying out.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        return grid;
    }

    /** Clicks a grid cell and opens the details screen it starts, waiting for its first answer. */
    private static ActivityController<? extends Activity> open(GridView grid, int cell) throws Exception {
        // Item click with position and id both equal to the cell, as the grid's own click would
        // pass them.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Intent intent = nextStarted();
        ActivityController<? extends Activity> details = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // The details screen's first request is answered once its latest dialog stops showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    /** Taps install, installs the package the link leads to and comes back to the screen. */
    private static void install(ActivityController<? extends Activity> details, String packageName) throws Exception {
        details.get().findViewById(R.id.btn_install).performClick();
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The install button must open a view link ending in the package name.
        assertEquals("http://localhost:8089/apps/" + packageName, link.getDataString());
        installOnDevice(packageName);
        // Pausing and resuming stands in for returning from the store, so the screen checks again
        // whether the package is installed.
        details.pause().resume();
        waitFor(() -> details.get().findViewById(R.id.btn_checkin).isShown());
    }

    private static void installOnDevice(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering the package with Robolectric's package manager makes it count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> tags(Backend.User user) throws Exception {
        List<String> tags = new ArrayList<>();
        // Tags are collected in the order the backend recorded the credits.
        for (JSONObject credit : user.credits) {
            tags.add(credit.getString("credit_tag"));
        }
        return tags;
    }
}
