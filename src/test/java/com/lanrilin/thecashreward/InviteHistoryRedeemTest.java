/*
 * Robolectric tests that drive MainActivity through the invite, history and rewards screens
 * against the fake Backend inherited from AppRun, checking titles, toasts, started intents, stored
 * preferences and the backend's own records. Each test can preset an account with backend.register
 * before signIn and can make an endpoint fail with backend.fail, then taps views through click,
 * which runs the main looper so posted work has happened before the asserts. Work that waits on
 * backend replies is awaited with waitFor or spinnersGone rather than asserted at once. The
 * private helpers at the end open screens, locate History tab fragments, open gift cards and read
 * back toasts and redeem records.
 */
package com.lanrilin.thecashreward;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrilin.thecashreward.Activities.GiftCard1;
import com.lanrilin.thecashreward.Activities.GiftCard2;
import com.lanrilin.thecashreward.Activities.InputInvitationCode;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.Fragments.History.Credits;
import com.lanrilin.thecashreward.Fragments.History.History_shop_earn;
import com.lanrilin.thecashreward.Fragments.History.Reward;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.lanrilin.thecashreward.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteHistoryRedeemTest extends AppRun {
    /**
     * The account the tests look up after signIn; registering it first lets a test preset its
     * total or parent code before the app reads them.
     */
    private static final String ASHA = "asha@example.com";

    @Test
    public void inviteShowsTheCodeToShareCopyAndEnter() throws Exception {
        MainActivity main = signIn();
        click(main.findViewById(R.id.nav_ll_invite));
        assertEquals("INVITE & EARN", text(main, R.id.tv_title));
        assertEquals("TCR1001", text(main, R.id.tv_copy_text));

        // The share icon starts a chooser, so the real ACTION_SEND intent is nested under
        // EXTRA_INTENT and its text carries the user's own code.
        click(main.findViewById(R.id.iv_share));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("'TCR1001' Please prefer this Invite Id"));

        // Copying is checked on the system clipboard's first item as well as the toast, so a toast
        // alone cannot pass.
        click(main.findViewById(R.id.tv_copy_text));
        assertEquals("Invitation ID copied..", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TCR1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(main.findViewById(R.id.tv_fb_like));
        // The page opened is compared with whatever the backend serves under fbLink, so the test
        // follows that setting rather than a fixed link.
        assertEquals(Uri.parse(backend.setting("fbLink")), nextStarted().getData());

        // With no parent code the input button is visible and opens InputInvitationCode.
        click(main.findViewById(R.id.btn_input));
        assertEquals(InputInvitationCode.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void facebookAndWhatsAppShareOnlyToInstalledAppsAndTheButtonHidesWithAParentCode() throws Exception {
        // A parent code already stored on the account before sign-in is what makes the invite
        // screen hide btn_input.
        backend.register("Asha", "Rao", ASHA, "0").parentCode = "TCR1009";
        MainActivity main = signIn();
        click(main.findViewById(R.id.nav_ll_invite));
        assertEquals(View.GONE, main.findViewById(R.id.btn_input).getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        while (next() != null) ;

        // Nothing resolves a text/plain SEND yet, so the Facebook tap starts no activity at all,
        // while the WhatsApp tap only toasts.
        click(main.findViewById(R.id.iv_share_facebook));
        assertNull(next());
        click(main.findViewById(R.id.iv_share_whatsapp));
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        // Registers a Facebook share activity as a resolver for text/plain ACTION_SEND in the
        // shadow package manager; both package name fields are set to the same value.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ShareHandler";
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = facebook.activityInfo.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        click(main.findViewById(R.id.iv_share_facebook));
        Intent shared = next();
        // The Facebook share is sent straight to the resolved activity class rather than through a
        // chooser.
        assertEquals("com.facebook.composer.shareintent.ShareHandler", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("'TCR1001'"));

        // Installing a package named com.whatsapp is enough for the WhatsApp path; the started
        // intent wraps an inner intent, read from EXTRA_INTENT, that is pinned to that package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        click(main.findViewById(R.id.iv_share_whatsapp));
        Intent toWhatsApp = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
    }

    @Test
    public void aFriendsCodeCreditsBothAndHidesTheButton() throws Exception {
        // Ravi is registered before sign-in, so TCR1001 entered below is accepted as a friend's
        // code rather than refused as Asha's own, as the refusal test shows it is without him.
        backend.register("Ravi", "Kumar", "ravi@example.com", "1");
        MainActivity main = signIn();
        Activity input = enterCode(main);
        ((EditText) input.findViewById(R.id.ed_invite_code)).setText("TCR1001");
        click(input.findViewById(R.id.btn_invite_code));
        // The input screen finishes only after the backend reply is handled, so waiting on
        // isFinishing waits for the whole verification.
        waitFor(input::isFinishing);
        assertEquals("Congrates your parent code Verified..", ShadowToast.getTextOfLatestToast());
        // Both sides are credited: the referred user and the owner of the code each hold 50
        // afterwards.
        assertEquals(50, backend.user(ASHA).total);
        assertEquals(50, backend.user("ravi@example.com").total);
        assertEquals("TCR1001", backend.user(ASHA).parentCode);
        // The parent code and the new balance are mirrored into preferences as strings, the
        // balance as "50", not only stored on the backend.
        assertEquals("TCR1001", PreferenceUtil.getData(main).getString("UserParentCode", ""));
        assertEquals("50", PreferenceUtil.getData(main).getString("UserNetBalance", ""));

        // After returning to main the invite screen rereads the parent code and hides the button.
        comeBack(main);
        assertEquals(View.GONE, main.findViewById(R.id.btn_input).getVisibility());
    }

    @Test
    public void invitationCodeRefusals() throws Exception {
        MainActivity main = signIn();
        Activity input = enterCode(main);
        EditText code = input.findViewById(R.id.ed_invite_code);
        // Blank input of spaces counts as empty, so the code is checked after trimming.
        code.setText("  ");
        click(input.findViewById(R.id.btn_invite_code));
        assertEquals("Enter Invitation Code..", ShadowToast.getTextOfLatestToast());
        // The user's own code in lower case is still refused, so the comparison ignores case;
        // showedToast checks every toast shown, not just the latest.
        code.setText("tcr1001");
        click(input.findViewById(R.id.btn_invite_code));
        assertTrue(ShadowToast.showedToast("This is Your Invitation Code.."));

        // Keeps the active network to restore later, then clears it so the app sees no connection;
        // no request is sent and the screen stays open.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        code.setText("TCR1009");
        click(input.findViewById(R.id.btn_invite_code));
        assertEquals("Intenet Connection Not Available..", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        // With the network back the same unregistered code is sent; the screen finishes, but no
        // credit is given and the parent code stays empty on the backend and in preferences.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(input.findViewById(R.id.btn_invite_code));
        waitFor(input::isFinishing);
        assertEquals(0, backend.user(ASHA).total);
        assertEquals("", backend.user(ASHA).parentCode);
        assertEquals("", PreferenceUtil.getData(main).getString("UserParentCode", ""));
    }

    @Test
    public void invitationCodeCheckThatFailsHidesTheSpinner() throws Exception {
        Activity input = enterCode(signIn());
        // A 403 on the verification endpoint must still hide the spinner, leave the screen open
        // and cause exactly one call, with no retry.
        backend.fail("parentCodeVerification", 403);
        ((EditText) input.findViewById(R.id.ed_invite_code)).setText("TCR1009");
        click(input.findViewById(R.id.btn_invite_code));
        spinnersGone();
        assertEquals("You Internet Connection ", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        assertEquals(1, backend.calls("parentCodeVerification"));
    }

    @Test
    public void historyListsCreditsRedeemsAndShopVisits() throws Exception {
        // Starting at 100 credits; the video offer tap adds a credit entry that the Credits tab
        // shows first.
        backend.register("Asha", "Rao", ASHA, "0").total = 100;
        MainActivity main = signIn();
        click(main.findViewById(R.id.cv_appnext));
        waitFor(() -> ShadowToast.showedToast("Congrates you got video watching credits."));
        // Seeds a Paytm redeem and a shop visit by posting straight to the backend endpoints with
        // the form fields they read, bypassing the app screens; field names are used as the
        // endpoints spell them.
        String user = "api_key=" + PreferenceUtil.Apikey + "&user_id=" + backend.user(ASHA).userId;
        post("paytmReedemRequest", user + "&ptm_id=1&pt_mobile=9876543210&fisrtName=Asha&lastName=Rao");
        post("vcmEntry", user + "&unique_key=k1&offer_tag=Book+Store&offer_icon_url=http://localhost:8089/img/bookstore.png");
        // History rows show dates as dd/MM/yyyy, so today's date is formatted the same way for
        // comparison.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

        click(main.findViewById(R.id.nav_ll_history));
        assertEquals("History", text(main, R.id.tv_title));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Credits Redeem Shop & Earn", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View credit = firstRow(page(main, Credits.class), R.id.lv_credits);
        assertEquals("Watched VideoOffer 1", text(credit, R.id.tv_credit_title));
        assertEquals("5", text(credit, R.id.tv_credit));
        assertEquals(today, text(credit, R.id.tv_credit_date));
        // The credit row's icon is checked by the drawable resource it was created from, not just
        // its presence.
        assertEquals(R.drawable.admmob2, shadowOf(((ImageView) credit.findViewById(R.id.iv_credit)).getDrawable()).getCreatedFromResId());

        View redeem = firstRow(page(main, Reward.class), R.id.lv_reward);
        assertEquals("9876543210", text(redeem, R.id.re_tile));
        // The amount is shown with the rupee sign, so ₹10 here.
        assertEquals("\u20b910", text(redeem, R.id.tv_reward_amount));
        assertEquals("Paytm Cash 10", text(redeem, R.id.iv_patm_paypal));
        assertEquals("Requested", text(redeem, R.id.re_status));
        assertEquals(today, text(redeem, R.id.re_date));

        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        View shop = firstRow(page(main, History_shop_earn.class), R.id.lv_shop);
        assertEquals("Book Store", text(shop, R.id.tv_sh_title));
        assertEquals("Pending", text(shop, R.id.tv_sh_status));
        assertEquals(today, text(shop, R.id.tv_sh_date));
    }

    @Test
    public void historyWithoutDataShowsNoData() throws Exception {
        MainActivity main = signIn();
        click(main.findViewById(R.id.nav_ll_history));
        View credits = page(main, Credits.class);
        View redeems = page(main, Reward.class);
        // Replies arrive asynchronously, so the test waits until both no-data views are showing
        // before checking that the lists are hidden.
        waitFor(() -> credits.findViewById(R.id.ll_nodata).isShown() && redeems.findViewById(R.id.ll_nodata).isShown());
        assertEquals(View.GONE, credits.findViewById(R.id.lv_credits).getVisibility());
        assertEquals(View.GONE, redeems.findViewById(R.id.lv_reward).getVisibility());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        View shop = page(main, History_shop_earn.class);
        waitFor(() -> shop.findViewById(R.id.ll_nodata).isShown());
        assertEquals(View.GONE, shop.findViewById(R.id.ll_shophis_main).getVisibility());
    }

    @Test
    public void historyThatFailsHidesItsSpinnersEvenAfterTheUserLeft() throws Exception {
        MainActivity main = signIn();
        // All three history lists fail; each endpoint must still be called exactly once and every
        // spinner must disappear.
        for (String list : new String[]{"getCreditHistory", "getReedemHistory", "getVcmHistory"}) {
            backend.fail(list, 403);
        }
        click(main.findViewById(R.id.nav_ll_history));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        page(main, History_shop_earn.class);
        spinnersGone();
        assertEquals("1 1 1", backend.calls("getCreditHistory") + " " + backend.calls("getReedemHistory") + " " + backend.calls("getVcmHistory"));

        click(main.findViewById(R.id.nav_ll_offer));
        synchronized (backend) { // the backend answers under this lock, so History answers after the user left it
            click(main.findViewById(R.id.nav_ll_history));
            // Waiting for the Reward page inside the lock makes sure the History fragments exist
            // and have sent their requests before the user leaves.
            page(main, Reward.class);
            click(main.findViewById(R.id.nav_ll_offer));
        }
        // Replies released after leaving must still hide the spinners without pulling the user
        // back; the title stays OFFER.
        spinnersGone();
        assertEquals("OFFER", text(main, R.id.tv_title));
    }

    @Test
    public void rewardsThatFailHideTheSpinnerEvenAfterTheUserLeft() throws Exception {
        MainActivity main = signIn();
        backend.fail("getReedemCriteria", 403);
        click(main.findViewById(R.id.nav_ll_reward));
        spinnersGone();
        // On failure the toast shows the Volley error class name.
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.calls("getReedemCriteria"));

        click(main.findViewById(R.id.nav_ll_offer));
        synchronized (backend) {
            click(main.findViewById(R.id.nav_ll_reward));
            click(main.findViewById(R.id.nav_ll_offer));
        }
        spinnersGone();
        assertEquals("OFFER", text(main, R.id.tv_title));
    }

    @Test
    public void rewardsShowTheGridOfTheChosenCountry() throws Exception {
        backend.register("Asha", "Rao", ASHA, "0").total = 200;
        MainActivity main = signIn();
        AdapterView<?> india = rewards(main), other = main.findViewById(R.id.lv_gift2);
        assertEquals("REWARDS & GIFT CARDS", text(main, R.id.tv_title));
        assertTrue(india.isShown());
        assertFalse(other.isShown());
        // Each grid item is a map, and its ptm_reedem_type values are joined in grid order, here
        // four cells of types 1, 3, 4 and 1.
        assertEquals("1 3 4 1", types(india));
        assertEquals("\u20b910", text(india.getAdapter().getView(0, null, india), R.id.reward_amnt));
        assertEquals("1000", text(india.getAdapter().getView(3, null, india), R.id.tv_credits));
        // With 200 credits the first cell opens GiftCard1, passing the cell's type as a string
        // extra.
        india.performItemClick(null, 0, 0);
        Intent paytm = nextStarted();
        assertEquals(GiftCard1.class.getName(), paytm.getComponent().getClassName());
        assertEquals("1", paytm.getStringExtra("ptm_reedem_type"));

        ((Spinner) main.findViewById(R.id.sp_country_selec)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(india.isShown());
        assertTrue(other.isShown());
        assertEquals("2", types(other));
        assertEquals("1$", text(other.getAdapter().getView(0, null, other), R.id.reward_amnt));
        other.performItemClick(null, 0, 0);
        Intent paypal = nextStarted();
        assertEquals(GiftCard2.class.getName(), paypal.getComponent().getClassName());
        // The PayPal card's cost is passed on as the ptm_points extra, 150 here.
        assertEquals("150", paypal.getStringExtra("ptm_points"));
    }

    @Test
    public void giftsNeedMoreCreditsThanTheyCost() throws Exception {
        // 100 credits against the first Paytm cell, which takes 100 in the redeem tests, is
        // refused, so a balance equal to the cost is not enough; PayPal costs 150.
        backend.register("Asha", "Rao", ASHA, "0").total = 100;
        MainActivity main = signIn();
        AdapterView<?> india = rewards(main);
        while (next() != null) ;
        india.performItemClick(null, 0, 0);
        assertEquals("You have to collect more credits for money..", ShadowToast.getTextOfLatestToast());
        // Resetting toasts keeps the second assertion from passing on the first toast.
        ShadowToast.reset();
        ((AdapterView<?>) main.findViewById(R.id.lv_gift2)).performItemClick(null, 0, 0);
        assertEquals("You have to collect more credits for money..", ShadowToast.getTextOfLatestToast());
        // No gift card activity was started by either refused tap.
        assertNull(next());
    }

    @Test
    public void paytmRedeemMovesCreditsAndTheRatingEarnsMore() throws Exception {
        // 150 credits minus the Paytm cost of 100 leaves 50; the backend, preferences and main
        // header all show that balance.
        backend.register("Asha", "Rao", ASHA, "0").total = 150;
        MainActivity main = signIn();
        Activity card = gift(main, 0, 0);
        // The gift card prefills the first name from the signed-in account.
        assertEquals("Asha", text(card, R.id.ed_fname));
        ((EditText) card.findViewById(R.id.ed_mobile)).setText("9876543210");
        click(card.findViewById(R.id.btn_reeddem));
        // The rating dialog appears only after the redeem reply, so the test waits until it holds
        // the rate button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ratenow) != null);
        assertEquals("Your Request Sent Successfully..", ShadowToast.getTextOfLatestToast());
        Backend.User asha = backend.user(ASHA);
        assertEquals(50, asha.net());
        assertEquals("9876543210", asha.redeems.get(0).getString("user_pt_mobile"));
        assertEquals("50", PreferenceUtil.getData(main).getString("UserNetBalance", ""));
        assertEquals("Total Credits : 50", text(main, R.id.use_total_credit));

        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Give 5 star and positive review on play store and get 30 Credits instant.", text(rate.findViewById(R.id.dialog_textt)));
        click(rate.findViewById(R.id.btn_dialog_ratenow));
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), nextStarted().getData());
        // Returning to the gift card after the store page is what sends the rating credit: 50 plus
        // 30 gives 80, and RatingDone is recorded on the account and in preferences.
        comeBack(card);
        waitFor(() -> ShadowToast.showedToast("You are got rating credits."));
        assertEquals(80, asha.net());
        assertTrue(asha.done.contains("RatingDone"));
        assertEquals("1", PreferenceUtil.getData(main).getString("login_RatingDone", ""));
        assertEquals("Total Credits : 80", text(main, R.id.use_total_credit));
    }

    @Test
    public void redeemsAndTheRatingCreditThatFailAreReportedAndSentOnce() throws Exception {
        backend.register("Asha", "Rao", ASHA, "0").total = 200;
        MainActivity main = signIn();
        // A failed PayPal redeem reports the Volley error and leaves the card open so the user can
        // retry.
        backend.fail("paypalReedemRequest", 403);
        Activity paypal = gift(main, 1, 0);
        ((EditText) paypal.findViewById(R.id.ed_email)).setText("asha.pay@example.com");
        click(paypal.findViewById(R.id.btn_reeddem));
        spinnersGone();
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertFalse(paypal.isFinishing());

        backend.fail("paytmReedemRequest", 403);
        Activity paytm = gift(main, 0, 0);
        ((EditText) paytm.findViewById(R.id.ed_mobile)).setText("9876543210");
        click(paytm.findViewById(R.id.btn_reeddem));
        spinnersGone();
        // Each failing redeem is sent exactly once and the balance stays at 200.
        assertEquals("1 1", backend.calls("paypalReedemRequest") + " " + backend.calls("paytmReedemRequest"));
        assertEquals(200, backend.user(ASHA).net());

        // After fail with 0 the next Paytm redeem goes through, as the wait for the rating dialog
        // shows.
        backend.fail("paytmReedemRequest", 0);
        click(paytm.findViewById(R.id.btn_reeddem));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ratenow) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ratenow));
        nextStarted();
        // A failing rating credit is reported once and leaves login_RatingDone at "0", so no
        // credit is recorded.
        backend.fail("addSharingCredit", 403);
        comeBack(paytm);
        spinnersGone();
        assertEquals("com.android.volley.AuthFailureError", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.calls("addSharingCredit"));
        assertEquals("0", PreferenceUtil.getData(main).getString("login_RatingDone", ""));
    }

    @Test
    public void phonePeAndBhimRedeemAndNoThanksClosesWithoutCredit() throws Exception {
        // Three redeems of 100 each take 350 down to 50; redeem records keep their order, with
        // their names and types listed as name/type.
        backend.register("Asha", "Rao", ASHA, "0").total = 350;
        MainActivity main = signIn();
        redeemByMobile(gift(main, 0, 1));
        redeemByMobile(gift(main, 0, 2));
        Activity paytm = gift(main, 0, 0);
        ((EditText) paytm.findViewById(R.id.ed_mobile)).setText("9876543210");
        click(paytm.findViewById(R.id.btn_reeddem));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_nothanks) != null);
        // No thanks closes the card without asking for the rating credit, so RatingDone is never
        // recorded.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_nothanks));
        assertTrue(paytm.isFinishing());
        Backend.User asha = backend.user(ASHA);
        assertEquals("PhonePe 10/2 BHIM UPI 10/3 Paytm Cash 10/0", redeems(asha));
        assertEquals(50, asha.net());
        assertFalse(asha.done.contains("RatingDone"));
        assertEquals("Total Credits : 50", text(main, R.id.use_total_credit));
    }

    @Test
    public void paytmFieldChecks() throws Exception {
        backend.register("Asha", "Rao", ASHA, "0").total = 150;
        Activity card = gift(signIn(), 0, 0);
        // Fields are checked in order first name, last name, mobile; a single space counts as
        // empty, and nine digits fail the ten-digit rule.
        assertEquals("Enter First Name..", submit(card, R.id.ed_fname, " "));
        ((EditText) card.findViewById(R.id.ed_fname)).setText("Asha");
        assertEquals("Enter Last Name..", submit(card, R.id.ed_lname, ""));
        ((EditText) card.findViewById(R.id.ed_lname)).setText("Rao");
        assertEquals("Enter Mobile Number..", submit(card, R.id.ed_mobile, ""));
        assertEquals("Mobile Number Length Must Be 10 Digits..", submit(card, R.id.ed_mobile, "987654321"));
        // No rejected submit reaches the backend, so no redeem is recorded.
        assertTrue(backend.user(ASHA).redeems.isEmpty());
    }

    @Test
    public void payPalRedeemMovesCredits() throws Exception {
        backend.register("Asha", "Rao", ASHA, "0").total = 200;
        MainActivity main = signIn();
        Activity card = gift(main, 1, 0);
        ((EditText) card.findViewById(R.id.ed_email)).setText("asha.pay@example.com");
        click(card.findViewById(R.id.btn_reeddem));
        waitFor(card::isFinishing);
        assertEquals("Your Request Sent Successfully..", ShadowToast.getTextOfLatestToast());
        Backend.User asha = backend.user(ASHA);
        assertEquals(50, asha.net());
        assertEquals("asha.pay@example.com", asha.redeems.get(0).getString("user_pp_email"));
        assertEquals("PayPal 1 USD/1", redeems(asha));
        assertEquals("50", PreferenceUtil.getData(main).getString("UserNetBalance", ""));
        assertEquals("Total Credits : 50", text(main, R.id.use_total_credit));
    }

    @Test
    public void payPalFieldChecks() throws Exception {
        backend.register("Asha", "Rao", ASHA, "0").total = 200;
        Activity card = gift(signIn(), 1, 0);
        assertEquals("Enter First Name..", submit(card, R.id.ed_fname, ""));
        ((EditText) card.findViewById(R.id.ed_fname)).setText("Asha");
        assertEquals("Enter Last Name..", submit(card, R.id.ed_lname, " "));
        ((EditText) card.findViewById(R.id.ed_lname)).setText("Rao");
        assertEquals("Enter PayPal Email..", submit(card, R.id.ed_email, ""));
        // An address without a dotted domain is refused as invalid.
        assertEquals("Enter Valid PayPal Email..", submit(card, R.id.ed_email, "asha@pay"));
        assertTrue(backend.user(ASHA).redeems.isEmpty());
    }

    /**
     * Runs the main looper until idle after the click so toasts, fragment changes and started
     * intents from it exist before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Needs btn_input visible, so it only works for an account without a parent code; the returned
     * activity is built from the intent main started.
     */
    private static Activity enterCode(MainActivity main) throws Exception {
        click(main.findViewById(R.id.nav_ll_invite));
        click(main.findViewById(R.id.btn_input));
        return start(nextStarted());
    }

    /** The view of the History tab of that type, once it is created. */
    private static View page(MainActivity main, Class<? extends Fragment> type) throws Exception {
        // The History fragment sits in R.id.frame and owns the tab fragments through its child
        // manager; idling first commits pending transactions so the tabs exist.
        Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : history.getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        // Fails with the tab type's name when that tab was never created, for example the third
        // tab before it is selected.
        throw new AssertionError(type.getSimpleName());
    }

    private static View firstRow(View page, int list) throws Exception {
        AdapterView<?> rows = page.findViewById(list);
        // The adapter is set only when the list's reply arrives, so this waits for it, then builds
        // row 0 fresh with no recycled view.
        waitFor(() -> rows.getAdapter() != null);
        return rows.getAdapter().getView(0, null, rows);
    }

    /**
     * Opens the rewards screen and waits until the India grid has its adapter, which comes from
     * the criteria reply.
     */
    private static AdapterView<?> rewards(MainActivity main) throws Exception {
        click(main.findViewById(R.id.nav_ll_reward));
        AdapterView<?> india = main.findViewById(R.id.lv_gift);
        waitFor(() -> india.getAdapter() != null);
        return india;
    }

    /**
     * Joins each item's ptm_reedem_type with spaces, e.g. "1 3 4 1" for the India grid.
     */
    private static String types(AdapterView<?> grid) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            types.append(i > 0 ? " " : "").append(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ptm_reedem_type"));
        }
        return types.toString();
    }

    /** Opens the gift card in that cell of the country's grid (0 INDIA, 1 OTHER). */
    private static Activity gift(MainActivity main, int country, int cell) throws Exception {
        // Reopens the rewards screen only when it is not already showing, so repeated calls reuse
        // the loaded grids.
        if (!"REWARDS & GIFT CARDS".equals(text(main, R.id.tv_title))) {
            rewards(main);
        }
        ((Spinner) main.findViewById(R.id.sp_country_selec)).setSelection(country);
        // Idling lets the country spinner's listener swap the grids before the click.
        shadowOf(Looper.getMainLooper()).idle();
        ((AdapterView<?>) main.findViewById(country == 0 ? R.id.lv_gift : R.id.lv_gift2)).performItemClick(null, cell, cell);
        return start(nextStarted());
    }

    /**
     * Fills only the mobile field and relies on the prefilled names, then waits for the card to
     * finish after a successful redeem.
     */
    private static void redeemByMobile(Activity card) throws Exception {
        ((EditText) card.findViewById(R.id.ed_mobile)).setText("9876543210");
        click(card.findViewById(R.id.btn_reeddem));
        waitFor(card::isFinishing);
    }

    /**
     * Joins each redeem as name/type in record order, e.g. "PayPal 1 USD/1".
     */
    private static String redeems(Backend.User user) throws Exception {
        StringBuilder all = new StringBuilder();
        for (JSONObject r : user.redeems) {
            all.append(all.length() > 0 ? " " : "").append(r.getString("reedem_name")).append('/').append(r.getString("reedem_type"));
        }
        return all.toString();
    }

    /** Sets the field, taps Redeem and returns the toast. */
    private static String submit(Activity card, int field, String value) {
        // Clears earlier toasts so the returned text belongs to this tap alone.
        ShadowToast.reset();
        ((EditText) card.findViewById(field)).setText(value);
        click(card.findViewById(R.id.btn_reeddem));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Posts the form as a raw HTTP request to the fake backend on port 8089; setDoOutput turns the
     * request into a POST, and reading the input stream sends it and throws on an error status,
     * failing the test.
     */
    private static void post(String endpoint, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + endpoint).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes("UTF-8"));
        http.getInputStream().close();
    }
}
