/*
 * Drives the signed-in main screen: the drawer rows and the section fragment each one puts in
 * R.id.frame, and the static interstitial that every fourth drawer tap shows. It also covers the
 * two-step back exit, the update and rate-us dialogs, log out and the Promote text. Backend
 * settings are changed before signIn, so the screen reads them as it starts. The helpers section,
 * dialogWith and nextLink then inspect what the taps produced.
 */
package com.lanrilin.thecashreward;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lanrilin.thecashreward.Activities.Login;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Fragments.History.History_Main;
import com.lanrilin.thecashreward.Fragments.Invite_andEarn;
import com.lanrilin.thecashreward.Fragments.Offer.Offer_Main;
import com.lanrilin.thecashreward.Fragments.Promote;
import com.lanrilin.thecashreward.Fragments.RewardAndGiftCards;
import com.lanrilin.thecashreward.Fragments.Setting;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppRun {

    @Test
    public void drawerRowsOpenTheirSectionsEveryFourthTapShowsTheInterstitialAndBackTwiceExits() throws Exception {
        MainActivity main = signIn();
        InterstitialAd ad = interstitial();
        // rows, titles and sections are parallel arrays: index i of each describes the same drawer
        // entry.
        int[] rows = {R.id.nav_ll_invite, R.id.nav_ll_history, R.id.nav_ll_reward, R.id.nav_ll_setting, R.id.nav_ll_promote, R.id.nav_ll_offer};
        String[] titles = {"INVITE & EARN", "History", "REWARDS & GIFT CARDS", "SETTING", "PROMOTE", "OFFER"};
        Class<?>[] sections = {Invite_andEarn.class, History_Main.class, RewardAndGiftCards.class, Setting.class, Promote.class, Offer_Main.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Runs the queued fragment transaction, so the title and the fragment in R.id.frame
            // reflect the tap.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(titles[i], sections[i].isInstance(section(main)));
            // The ad reads as loaded for the first three taps (i = 0, 1, 2). The fourth tap (i =
            // 3) shows it, and it stays unloaded for taps five and six.
            assertEquals("shown on the 4th tap", i < 3, ad.isLoaded());
        }

        // The first back press only shows the toast; the second one, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theOpenSectionsRowOnlyClosesTheDrawerAndBackClosesTheDrawerFirst() throws Exception {
        MainActivity main = signIn();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View nav = main.findViewById(R.id.nav_view);
        // Taken before any tap, so this is the section the screen opens with, which the OFFER row
        // then targets.
        Fragment offer = section(main);
        main.findViewById(R.id.iv_nav).performClick();
        // settle is needed because the drawer only slides as the screen is drawn; without it
        // isDrawerOpen would not yet turn true.
        settle(main);
        assertTrue(drawer.isDrawerOpen(nav));
        main.findViewById(R.id.nav_ll_offer).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(nav));
        // assertSame checks for the very same fragment instance, which proves the row did not
        // replace the open section.
        assertSame(offer, section(main));

        main.findViewById(R.id.iv_nav).performClick();
        settle(main);
        // With the drawer open, back only closes it: no exit toast is shown and the activity does
        // not finish.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(nav));
        assertFalse(ShadowToast.showedToast("Please click BACK again to exit"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdateAndUpdateOpensTheStore() throws Exception {
        // Set before signIn because the screen reads the version as it starts; "2" makes it ask
        // for an update.
        backend.setting("AppCurrentVersion", "2");
        MainActivity main = signIn();
        Dialog dialog = dialogWith(R.id.btn_update);
        // With no AppUpdateMsg set, the dialog shows its default title and message.
        assertEquals("Update available\nA new version of the app is available. Please update to continue.\nCancel\nUpdate\n",
                shown(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        // With no appUpdateUrl set, Update opens the store page for this package and leaves the
        // screen open.
        assertEquals("market://details?id=" + main.getPackageName(), nextLink());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateDialogFollowsTheBackendsLinkAndMessageAndCancelClosesTheApp() throws Exception {
        backend.setting("AppCurrentVersion", "3");
        backend.setting("AppUpdateMsg", "Version 3 pays more.");
        backend.setting("appUpdateUrl", "http://localhost:8089/apps/tcr.apk");
        signIn();
        Dialog dialog = dialogWith(R.id.btn_update);
        // The backend's AppUpdateMsg replaces the default message, and its appUpdateUrl replaces
        // the store link.
        assertEquals("Version 3 pays more.", ((TextView) dialog.findViewById(R.id.tv_dilog_text)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("http://localhost:8089/apps/tcr.apk", nextLink());

        // A second sign-in brings up a fresh MainActivity whose own update dialog is the only one
        // still showing, so dialogWith finds it.
        MainActivity again = signIn();
        dialog = dialogWith(R.id.btn_update);
        // Cancel closes the dialog and also finishes the activity.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateUsOpensItsDialogAndTheStore() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.nav_ll_rateus).performClick();
        Dialog dialog = dialogWith(R.id.btn_dialog_ratenow);
        assertEquals("Enjoying the app? Please rate us on the Play Store.\nNo Thanks\nRate Now\n", shown(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_dialog_ratenow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + main.getPackageName(), nextLink());
    }

    @Test
    public void logOutClearsTheUserAndOpensSignIn() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.nav_ll_logout).performClick();
        // Logging out writes "0" to is_Login and removes user_id from the preferences entirely.
        assertEquals("0", PreferenceUtil.getData(main).getString("is_Login", ""));
        assertFalse(PreferenceUtil.getData(main).contains("user_id"));
        // The next started intent, once brought up by start, must be the sign-in screen.
        assertTrue(start(nextStarted()) instanceof Login);
        assertTrue(main.isFinishing());
    }

    @Test
    public void promoteShowsItsText() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.nav_ll_promote).performClick();
        // Idles the main looper so the Promote fragment is attached and has a view before its text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Promote The Cash Reward: share your invitation code from INVITE & EARN with your friends and earn more credits.\n",
                shown(section(main).getView()));
    }

    private static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The interstitial MainActivity holds for its drawer taps. */
    private static InterstitialAd interstitial() throws Exception {
        // mInterstitialAd is a static field of MainActivity, hence field.get(null); setAccessible
        // lets the test read it whatever its access modifier.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(null);
    }

    /** Lets the drawer slide: it moves as the screen is drawn. */
    private static void settle(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Three rounds of 300 ms idling, each followed by a full draw into an offscreen bitmap,
        // give the drawer 900 ms of animation frames.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // createBitmap needs a nonzero width and height, so the decor view must already be
            // laid out.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static Dialog dialogWith(int button) {
        // getShownDialogs keeps every dialog shown during the test, dismissed ones included, so
        // only a dialog that is still showing and holds the button is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(button) != null) {
                return dialog;
            }
        }
        // Reached when no showing dialog has that button, which fails the test.
        throw new AssertionError("no dialog shown");
    }

    private static String nextLink() {
        Intent link = next();
        // Links are opened with ACTION_VIEW; the data string is the URI the app tried to open.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        return link.getDataString();
    }
}
