/*
 * Hosts the app's main screen and acts as the hub for its ad networks and video-credit requests.
 * onCreate sets up StartApp, stores the application context and this activity in static fields,
 * and then runs init. init resets the ad tap counters, starts loading AdMob interstitials and
 * rewarded videos, fills the drawer header from PreferenceUtil, and shows Offer_Main. Drawer
 * clicks swap the fragment in R.id.frame and record the chosen screen in the "nav" preference.
 * Static entry points such as show_admobVideo, Appnext_call, startApp_call and Applovin_call rely
 * on those static fields, so they work only after onCreate has run. When a rewarded video
 * finishes, Webservice posts a credit tag to addCreditForUser, saves the returned balances and
 * refreshes use_total_credit.
 */
package com.lanrilin.thecashreward.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnVideoEnded;
import com.lanrilin.thecashreward.Fragments.History.History_Main;
import com.lanrilin.thecashreward.Fragments.Invite_andEarn;
import com.lanrilin.thecashreward.Fragments.Offer.Offer_Main;
import com.lanrilin.thecashreward.Fragments.Promote;
import com.lanrilin.thecashreward.Fragments.RewardAndGiftCards;
import com.lanrilin.thecashreward.Fragments.Setting;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.CircleTransform;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        RewardedVideoAdListener {
    /**
     * Both AdMob and AdMob1 assign this field, so it holds whichever one init called last
     * (AdMob1). AdMob_Call and AdMob_Call1 both show that single instance.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Separate interstitial that is built by AdMob_videooffer and shown by AdMob_Call_forvideo
     * once a set number of video credits has been granted.
     */
    private static InterstitialAd mInterstitialAd1;
    /**
     * Public and static so that the static Webservice callback can rewrite the credit label after
     * a successful credit; it is assigned in init.
     */
    public static TextView use_total_credit;
    /**
     * Application context, set in onCreate before init runs; the static ad and request methods
     * read preferences and build ads with it.
     */
    private static Context context;
    /**
     * Rewarded video instance whose listener is this activity, so onRewarded and the other
     * RewardedVideoAdListener callbacks below run here.
     */
    private static RewardedVideoAd mAd;
    private static RewardedVideo fullScreenVideo;

    /**
     * Assigned at the end of init; Applovin_call passes it to AppLovinInterstitialAd.create.
     */
    private static AppLovinSdk sdk;
    private static AppLovinInterstitialAdDialog interstitialAdDialog;
    private NavigationView nav_view;
    private ImageView iv_nav, profile_image;
    private DrawerLayout drawer_layout;
    private TextView tv_nav_username, tv_nav_useremail, tv_title;
    private LinearLayout nav_ll_offer, nav_ll_invite, nav_ll_history, nav_ll_reward, nav_ll_setting, nav_ll_promote, nav_ll_rateus, nav_ll_logout;
    /**
     * Set to true by the first back press and cleared 2000 ms later by a Handler; a second press
     * while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private AdView adView;
    private LinearLayout ll_adview;
    private AppLovinAd currentAd;

    private static int chartboost_flag = 0;

    /**
     * Static handle to the current instance, used for toasts, Appnext and StartApp constructors
     * and connection checks inside static methods.
     */
    private static MainActivity activity;
    private int flag_update = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is initialized with the stored "StartAppID" before the layout is set. Its
        // splash and automatic interstitials are turned off so its ads appear only when
        // startApp_call requests them.
        StartAppSDK.init(this, PreferenceUtil.getData(MainActivity.this).getString("StartAppID", ""), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();


        setContentView(R.layout.activity_main);
        // context and activity must be assigned before init, because AdMob, load_appnextVideo and
        // AppLovinSdk.getInstance inside init read these static fields.
        context = getApplicationContext();
        activity = this;
        init();

    }

    private void init() {
        // Both tap counters go back to 0 each time the activity is created, so the interstitial
        // cadence restarts on every launch.
        PreferenceUtil.putData(getApplicationContext())
                .putInt("interratialAd_count", 0)
                .apply();

        PreferenceUtil.putData(getApplicationContext())
                .putInt("interratialAd_count_nav", 0)
                .apply();

        // Each of these calls starts an ad load right away. AdMob and AdMob1 build into the same
        // field, so AdMob1's instance is the one kept.
        AdMob();
        AdMob1();
        AdMob_videooffer();
        int current_vertion = GetVersionCode();
        if (!String.valueOf(current_vertion).isEmpty()) {
            // The update dialog appears when the stored "AppCurrentVersion" text differs from the
            // installed code and parses to a number at least that high. For example, stored "12"
            // with installed 10 shows the dialog, stored "10" with installed 10 fails the first
            // test, and stored "9" with installed 10 fails the second.
            if (!PreferenceUtil.getData(getApplicationContext()).getString("AppCurrentVersion", "").equalsIgnoreCase(String.valueOf(current_vertion))) {
                if (Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("AppCurrentVersion", "")) >= current_vertion) {
                    check_updated_verstion();
                }
            }
        }
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        iv_nav = (ImageView) findViewById(R.id.iv_nav);

        nav_ll_offer = (LinearLayout) findViewById(R.id.nav_ll_offer);
        nav_ll_invite = (LinearLayout) findViewById(R.id.nav_ll_invite);
        nav_ll_history = (LinearLayout) findViewById(R.id.nav_ll_history);
        nav_ll_reward = (LinearLayout) findViewById(R.id.nav_ll_reward);
        nav_ll_setting = (LinearLayout) findViewById(R.id.nav_ll_setting);
        nav_ll_promote = (LinearLayout) findViewById(R.id.nav_ll_promote);
        nav_ll_rateus = (LinearLayout) findViewById(R.id.nav_ll_rateus);
        nav_ll_logout = (LinearLayout) findViewById(R.id.nav_ll_logout);

        tv_nav_username = (TextView) findViewById(R.id.tv_nav_username);
        tv_nav_useremail = (TextView) findViewById(R.id.tv_nav_useremail);
        use_total_credit = (TextView) findViewById(R.id.use_total_credit);
        profile_image = (ImageView) findViewById(R.id.profile_image);


        // Header text comes from saved login data; missing keys give empty strings, and first and
        // last names are joined with a single space.
        tv_nav_username.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserName", "") + " " + PreferenceUtil.getData(getApplicationContext()).getString("UserLastName", ""));
        tv_nav_useremail.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserEmail", ""));
        use_total_credit.setText("CREDIT : " + PreferenceUtil.getData(getApplicationContext()).getString("UserNetBalance", ""));

        // An empty "profile_pic" shows the bundled userpic drawable. When "Social" is "FB", the
        // image is fetched from the Graph picture URL built from the stored "id" rather than from
        // profile_pic; any other value loads the profile_pic URL directly. Both paths pass the
        // image through CircleTransform.
        if (!PreferenceUtil.getData(getApplicationContext()).getString("profile_pic", "").isEmpty()) {
            if (PreferenceUtil.getData(getApplicationContext()).getString("Social", "").equalsIgnoreCase("FB"))

            {
                Picasso.with(this)
                        .load("https://graph.facebook.com/v2.2/" + PreferenceUtil.getData(getApplicationContext()).getString("id", "") + "/" + "picture?height=120&type=normal")
                        .transform(new CircleTransform())
                        .into(profile_image);
            } else {

                Picasso.with(getApplicationContext())
                        .load(PreferenceUtil.getData(getApplicationContext()).getString("profile_pic", ""))
                        .transform(new CircleTransform())
                        .into(profile_image);
            }
        } else {
            profile_image.setImageResource(R.drawable.userpic);
        }


        iv_nav.setOnClickListener(this);
        nav_ll_invite.setOnClickListener(this);
        nav_ll_offer.setOnClickListener(this);
        nav_ll_history.setOnClickListener(this);
        nav_ll_reward.setOnClickListener(this);
        nav_ll_setting.setOnClickListener(this);
        nav_ll_promote.setOnClickListener(this);
        nav_ll_rateus.setOnClickListener(this);
        nav_ll_logout.setOnClickListener(this);

        // Records "1" (Offer) as the current screen before Offer_Main is attached, so a later tap
        // on the Offer row just closes the drawer instead of reloading it.
        PreferenceUtil.putData(getApplicationContext()).putString("nav", "1").commit();
        Offer_Main fragment = new Offer_Main();
        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.frame, fragment);
        fragmentTransaction1.commit();


        // The rewarded ad is created after context is set, and loading starts right away so
        // show_admobVideo can find a ready ad.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        load_admobVideo();
        load_appnextVideo();

        sdk = AppLovinSdk.getInstance(activity);
    }

    /**
     * Reads versionCode for this package from PackageManager; if the package lookup throws
     * NameNotFoundException, the -1 start value is returned.
     */
    private int GetVersionCode() {
        int versionCode = -1; // stays -1 when the package info is unavailable

        try {
            PackageInfo _info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = _info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private void check_updated_verstion() {
        // The update dialog fills the screen and setCancelable(false) stops back or outside taps
        // from closing it, so the user must press update or cancel. The layout's own text stays
        // unless "AppUpdateMsg" is non-empty.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_check_updated_verstion);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView view = (TextView) dialog.findViewById(R.id.tv_dilog_title);
        TextView tv_dilog_text = (TextView) dialog.findViewById(R.id.tv_dilog_text);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_update = (TextView) dialog.findViewById(R.id.btn_update);
        if (!PreferenceUtil.getData(getApplicationContext()).getString("AppUpdateMsg", "").isEmpty()) {
            tv_dilog_text.setText(PreferenceUtil.getData(getApplicationContext()).getString("AppUpdateMsg", ""));
        }
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                flag_update = 1;
                // With no stored "appUpdateUrl", the market: URI is tried first and the Play Store
                // web URL is the fallback when no app handles it; otherwise the stored URL is
                // opened as given.
                if (PreferenceUtil.getData(getApplicationContext()).getString("appUpdateUrl", "").isEmpty()) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(PreferenceUtil.getData(getApplicationContext()).getString("appUpdateUrl", ""))));
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel closes this activity as well as the dialog, so the user cannot go on
                // without updating.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle events are forwarded so ad views and the rewarded ad can pause and resume with
        // the screen; the null checks cover ads that were never created.
        if (adView != null) {
            adView.pause();
        }
        if (mAd != null) {
            mAd.pause(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (mAd != null) {
            mAd.resume(this);
        }

    }

    @Override
    public void onDestroy() {

        // The rewarded ad is released before super.onDestroy, while the activity it was created
        // with still exists.
        mAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        if (iv_nav == v) {
            // The drawer toggle icon uses its own counter (show_click_ad) rather than the menu-row
            // counter.
            show_click_ad();////admob ad call
            drawer_layout.openDrawer(nav_view);
        } else if (nav_ll_offer == v) {
            show_click_ad1();////admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("1")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("OFFER");
                Offer_Main fragment = new Offer_Main();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "1").commit();
            }
        } else if (nav_ll_invite == v) {
            show_click_ad1();////for admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("2")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("INVITE & EARN");
                Invite_andEarn fragment = new Invite_andEarn();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "2").commit();
            }
        } else if (nav_ll_history == v) {
            show_click_ad1();////for admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("3")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("History");
                History_Main fragment = new History_Main();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "3").commit();
            }
        } else if (nav_ll_reward == v) {
            show_click_ad1();////for admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("4")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("REWARDS & GIFT CARDS");
                RewardAndGiftCards fragment = new RewardAndGiftCards();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "4").commit();
            }
        } else if (nav_ll_setting == v) {
            show_click_ad1();////for admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("5")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("SETTING");
                Setting fragment = new Setting();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "5").commit();
            }
        } else if (nav_ll_promote == v) {
            show_click_ad1();////for admob ad call
            if (PreferenceUtil.getData(getApplicationContext()).getString("nav", "").equalsIgnoreCase("6")) {
                drawer_layout.closeDrawer(nav_view);
            } else {
                tv_title.setText("PROMOTE");
                Promote fragment = new Promote();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frame, fragment);
                fragmentTransaction1.commit();

                drawer_layout.closeDrawer(nav_view);
                PreferenceUtil.putData(getApplicationContext()).putString("nav", "6").commit();
            }
        } else if (nav_ll_rateus == v) {
            show_click_ad1();////for admob ad call
            drawer_layout.closeDrawer(nav_view);
            // Rate-us dialog: unlike the update dialog it can be cancelled, and "no thanks" simply
            // dismisses it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.dialog_rateus);

            LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog1);
            // The root layout is sized to the display's pixel width and height so the content
            // covers the whole screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ll_dialog.getLayoutParams().width = metrics.widthPixels;
            ll_dialog.getLayoutParams().height = metrics.heightPixels;

            TextView btn_dialog_nothanks = (TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
            TextView btn_dialog_ratenow = (TextView) dialog.findViewById(R.id.btn_dialog_ratenow);
            btn_dialog_nothanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_dialog_ratenow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // The market: URI opens the store app when one is installed;
                    // ActivityNotFoundException falls back to the Play Store web page.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });
            dialog.show();
        } else if (nav_ll_logout == v) {
            show_click_ad1();////for admob ad call
            // All preferences are cleared first and "is_Login" is written afterwards, so the
            // logged-out flag survives the wipe. finish() removes this screen so back does not
            // return to it.
            PreferenceUtil.clearall(getApplicationContext()).clear().commit();
            PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer takes the first back press. Otherwise the first press arms the exit flag
        // and shows a toast, and only a second press within 2 seconds reaches super.onBackPressed.
        if (drawer_layout.isDrawerOpen(nav_view)) {
            drawer_layout.closeDrawer(nav_view);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Builds a fresh interstitial with the "interratial1" unit id and starts loading it, replacing
     * whatever mInterstitialAd held before.
     */
    public static void AdMob() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(context).getString("interratial1", ""));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static void AdMob_Call() {
        // Shows the ad only if loading has finished, then immediately starts loading a replacement
        // for the next trigger. If the ad is not loaded, nothing is shown and no new load is
        // requested.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AdMob();
        }
    }

    public static void show_click_ad() {//admob interratial ad after a set count of taps on the drawer button
        // The counter is stored in preferences. When it equals
        // PreferenceUtil.interratialAd_click_count, a show is attempted and the counter resets to
        // 0; otherwise it increases by one. With a threshold of 3, taps one to three raise it from
        // 0 to 3 and the fourth tap attempts the ad, so the reset happens even when no ad was
        // loaded.
        int interratialAd_count = PreferenceUtil.getData(context).getInt("interratialAd_count", 0);

        if (interratialAd_count == PreferenceUtil.interratialAd_click_count) {
            AdMob_Call();
            PreferenceUtil.putData(context)
                    .putInt("interratialAd_count", 0)
                    .apply();
        } else {
            PreferenceUtil.putData(context)
                    .putInt("interratialAd_count", interratialAd_count + 1)
                    .apply();
        }

    }

    public static void AdMob1() {
        // Same setup as AdMob, with the same field and unit id; used by the menu-row path through
        // AdMob_Call1.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(context).getString("interratial1", ""));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Same show-then-reload step as AdMob_Call, triggered by the menu-row counter.
     */
    public static void AdMob_Call1() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AdMob1();
        }
    }

    public static void show_click_ad1() {//admob interratial ad within activity count for tap on menu

        // Same counting scheme as show_click_ad, but using the "interratialAd_count_nav" counter
        // and the PreferenceUtil.interratialAd_count_nav_menu threshold, shared by all drawer
        // rows.
        int interratialAd_count = PreferenceUtil.getData(context).getInt("interratialAd_count_nav", 0);

        if (interratialAd_count == PreferenceUtil.interratialAd_count_nav_menu) {
            AdMob_Call1();
            PreferenceUtil.putData(context)
                    .putInt("interratialAd_count_nav", 0)
                    .apply();
        } else {
            PreferenceUtil.putData(context)
                    .putInt("interratialAd_count_nav", interratialAd_count + 1)
                    .apply();
        }

    }

    public static void AdMob_videooffer() {
        // Uses its own field, so the post-credit interstitial does not compete with the tap-driven
        // one, although it uses the same "interratial1" unit id.
        mInterstitialAd1 = new InterstitialAd(context);
        mInterstitialAd1.setAdUnitId(PreferenceUtil.getData(context).getString("interratial1", ""));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd1.loadAd(adRequest);
    }

    /**
     * Called from Webservice once enough credited videos have built up; it shows the ad if ready,
     * then reloads.
     */
    public static void AdMob_Call_forvideo() {
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
            AdMob_videooffer();
        }
    }

    private void load_admobVideo() {
        // Loads the rewarded video with the stored "admob_video_ad_id". It is called at startup,
        // after a reward, after the ad closes and after most load failures, so a new ad is
        // normally on the way.
        mAd.loadAd(PreferenceUtil.getData(this).getString("admob_video_ad_id", ""),
                new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build()
        );
    }

    public static void show_admobVideo() {
        // A loaded ad is shown; otherwise only a toast appears, and the next load is left to the
        // listener callbacks.
        if (mAd.isLoaded()) {
            mAd.show();
        } else {
            Toast.makeText(context, "Click after sometimes..", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onRewarded(RewardItem reward) {
        // Credit tag 7 is requested only when a connection is present, and a new load starts at
        // once; without a connection the reward is not recorded and the user is told why.
        if (InternetConnection.checkConnection(MainActivity.this)) {
            Webservice(1, 7);
            load_admobVideo();
        } else {
            Toast.makeText(activity, "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts a new load when the ad closes, so the next show_admobVideo call can find one
        // ready.
        load_admobVideo();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Any failure except an invalid request triggers a new load at once; an invalid request
        // would fail the same way again, so it is not retried.
        if (errorCode != AdRequest.ERROR_CODE_INVALID_REQUEST) {
            load_admobVideo();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    private static void load_appnextVideo() {
        // Appnext is initialized and a new RewardedVideo is built with the stored "AppnextId" on
        // every call. Load errors are swallowed, which leaves fullScreenVideo unloaded, and
        // Appnext_call then shows the not-loaded toast.
        Appnext.init(activity);
        fullScreenVideo = new RewardedVideo(activity, PreferenceUtil.getData(activity).getString("AppnextId", ""));

        fullScreenVideo.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                switch (error) {
                    case "No Ads":
                    case "Connection Error":
                    default:
                        break;
                }
            }
        });

        fullScreenVideo.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                // A finished Appnext video asks for credit tag 4 when online.
                if (InternetConnection.checkConnection(activity)) {
                    Webservice(1, 4);
                } else {
                    Toast.makeText(activity, "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
                }
                // Rebuilds and reloads a new Appnext video after every finished one, whether or
                // not credit was requested.
                load_appnextVideo();
            }
        });

        fullScreenVideo.loadAd();
    }

    public static void Appnext_call() {
        if (fullScreenVideo.isAdLoaded()) {
            // The video length is set to "15" just before each show.
            fullScreenVideo.setVideoLength("15");
            fullScreenVideo.showAd();
        } else {
            Toast.makeText(context, R.string.adnotload, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startApp_call() {
        // Creates a new StartAppAd on every call and shows it from onReceiveAd, so nothing is
        // preloaded and the user waits for the load. A completed video asks for credit tag 6; a
        // failed load shows the not-loaded toast.
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                if (InternetConnection.checkConnection(activity)) {
                    Webservice(1, 6);
                } else {
                    Toast.makeText(activity, "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
                }
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Toast.makeText(context, R.string.adnotload, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void Applovin_call() {

        // Proceeds only when AppLovin reports an ad ready; a new dialog is created each time, and
        // of its listeners only videoPlaybackEnded acts.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            interstitialAdDialog = AppLovinInterstitialAd.create(sdk, activity);
            interstitialAdDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                }
            });

            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                }
            });

            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {

                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                    // When playback ends and a connection is present, credit tag 5 is requested.
                    if (InternetConnection.checkConnection(activity)) {
                        Webservice(1, 5);
                    } else {
                        Toast.makeText(activity, "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
                    }
                }
            });
            interstitialAdDialog.show();////interstatial addshow
        } else {
            Toast.makeText(activity, R.string.adnotload, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only action 1 (POST to addCreditForUser) does anything; other values return without a
     * request. Tags seen in this class are 4 Appnext, 5 AppLovin, 6 StartApp and 7 AdMob, sent as
     * credit_tag along with api_key and user_id.
     */
    private static void Webservice(final int action, final int tag) { //action 1-post
        if (action == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getString(R.string.Base_url) + "addCreditForUser",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A status other than "1" is ignored without notice. A missing key
                                // throws JSONException, which is caught, and any values already
                                // saved before it stay in place.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                    PreferenceUtil.putData(context).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                    PreferenceUtil.putData(context).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                    PreferenceUtil.putData(context).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                                    PreferenceUtil.putData(context).putString("login_VideoAd1Count", jsonObject.getString("VideoAd1Count")).apply();
                                    PreferenceUtil.putData(context).putString("login_VideoAd2Count", jsonObject.getString("VideoAd2Count")).apply();
                                    PreferenceUtil.putData(context).putString("login_VideoAd3Count", jsonObject.getString("VideoAd3Count")).apply();
                                    PreferenceUtil.putData(context).putString("login_VideoAd4Count", jsonObject.getString("VideoAd4Count")).apply();
                                    PreferenceUtil.putData(context).putString("login_VideoAd5Count", jsonObject.getString("VideoAd5Count")).apply();


                                    // The label is refreshed from the stored value just saved,
                                    // using "Total Credits : " in place of the "CREDIT : " prefix
                                    // set by init.
                                    use_total_credit.setText("Total Credits : " + PreferenceUtil.getData(context).getString("UserNetBalance", ""));

                                    PreferenceUtil.putData(context).putString("is_video", "1").apply();

                                    Toast.makeText(activity, "Congrates you got video watching credits.", Toast.LENGTH_SHORT).show();


                                    // Counts credited videos. When the count equals the stored
                                    // "videoInterratialShowCount", it resets to 0 and the video
                                    // interstitial is attempted. With a threshold of 3, the third
                                    // credit makes the count 3, so the ad is tried and counting
                                    // starts over.
                                    PreferenceUtil.putData(activity)
                                            .putInt("local_videoInterratialShowCount", PreferenceUtil.getData(activity).getInt("local_videoInterratialShowCount", 0) + 1)
                                            .apply();


                                    if (PreferenceUtil.getData(activity).getInt("videoInterratialShowCount", 0) == PreferenceUtil.getData(activity).getInt("local_videoInterratialShowCount", 0)) {
                                        PreferenceUtil.putData(activity)
                                                .putInt("local_videoInterratialShowCount", 0)
                                                .apply();

                                        AdMob_Call_forvideo();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors show the VolleyError text; no credit is
                            // stored.
                            Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(context).getString("user_id", ""));
                    params.put("credit_tag", String.valueOf(tag));
                    return params;
                }
            };
            // Each attempt has a 20-second timeout. retry rethrows the error, so Volley passes a
            // failed attempt straight to the error listener without resending it.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            // A new RequestQueue is built for each request from the application context.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        }
    }
}
