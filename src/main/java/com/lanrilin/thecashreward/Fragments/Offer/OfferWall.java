/*
 * Shows four cards, and each one opens a different offer wall from an SDK. The file also handles
 * the lifecycle calls and listeners those SDKs need. init wires the cards to onClick, reads the
 * points balance, initialises AdManager, registers the points listeners and, from Android 6.0 on,
 * asks for READ_PHONE_STATE. onResume creates a MonetizationManager session each time the fragment
 * resumes. Its createSessionCompleted callback sets the static _canShowAds flag, which
 * Nativex_call checks before showing an ad. The wall ids and user id passed to the SDKs come from
 * PreferenceUtil data by key name, with "" as the default.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import ly.persona.sdk.PersonaSdk;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.EarnPointsOrderList;
import net.adxmi.android.os.OffersManager;
import net.adxmi.android.os.PointsChangeNotify;
import net.adxmi.android.os.PointsEarnNotify;
import net.adxmi.android.os.PointsManager;

public class OfferWall extends Fragment implements View.OnClickListener,  PointsChangeNotify,
        PointsEarnNotify, OnAdEventV2, SessionListener, RewardListener {

    private View view;
    private CardView cv_nativeX,cv_adxmi,cv_personal,cv_adscendmedia;
    private GridView gv_offerwall;
    /**
     * Points balance from PointsManager, read once while the view is built.
     */
    private int totalPoints;
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    /**
     * Static, so the flag is shared across instances and keeps its value after a fragment is
     * destroyed. It starts false, so a tap before the first session callback only shows a toast. A
     * successful session sets it true and a failed one resets it.
     */
    private static boolean _canShowAds = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_offerwall, container,false);
        init();
        return view;
    }

    private void init() {
        cv_nativeX = (CardView) view.findViewById(R.id.cv_nativeX);
        cv_adxmi = (CardView) view.findViewById(R.id.cv_adxmi);
        cv_personal = (CardView) view.findViewById(R.id.cv_personal);
        cv_adscendmedia = (CardView) view.findViewById(R.id.cv_adscendmedia);

        // onClick tells the four cards apart by comparing view references.
        cv_nativeX.setOnClickListener(this);
        cv_adxmi.setOnClickListener(this);
        cv_personal.setOnClickListener(this);
        cv_adscendmedia.setOnClickListener(this);

        totalPoints = PointsManager.getInstance(getActivity()).queryPoints();
        AdManager.getInstance(getActivity()).init("YOUR_ADXMI_APP_ID", "YOUR_ADXMI_APP_SECRET");

        initOfferWall();
        checkReadPhoneStatePermission();
    }

    @Override
    public void onClick(View v) {
        // Each branch calls MainActivity.show_click_ad() first and then opens its own wall.
        if (v == cv_nativeX) {
            MainActivity.show_click_ad();
            Nativex_call();
        } else if (v == cv_adxmi) {
            MainActivity.show_click_ad();
            Adxmi_call();
        } else if (v == cv_personal) {
            MainActivity.show_click_ad();
            // The SDK is initialised again on every tap, using the stored wall id and user id,
            // before its offers are shown.
            PersonaSdk.init(getActivity(),PreferenceUtil.getData(getActivity()).getString("PersonaLYOfferWallId",""),PreferenceUtil.getData(getActivity()).getString("user_id",""));
            PersonaSdk.showOffers();
        } else if (v == cv_adscendmedia) {
            MainActivity.show_click_ad();
            // Builds the Intent for OffersActivity from the stored publisher id, wall id and user
            // id, then starts it like any activity.
            Intent offersIntent = OffersActivity
                    .getIntentForOfferWall(getActivity(),
                            PreferenceUtil.getData(getActivity()).getString("AdscendMediaPublisherId",""),
                            PreferenceUtil.getData(getActivity()).getString("AdscendMediaOfferWallId",""),
                            PreferenceUtil.getData(getActivity()).getString("user_id",""));
            startActivity(offersIntent);
        }
    }

    @Override
    public void onEvent(AdEvent adEvent, AdInfo adInfo, String s) {

    }

    @Override
    public void onRedeem(RedeemRewardData redeemRewardData) {
        int totalRewardAmount = 0;
        for (Reward currentReward: redeemRewardData.getRewards()) {
            Log.d("SampleApp", "Reward: rewardName:" + currentReward.getRewardName() + " rewardId:" + currentReward.getRewardId() + " amount:" + Double.toString(currentReward.getAmount()));
            totalRewardAmount += currentReward.getAmount();
        }
    }

    @Override
    public void createSessionCompleted(boolean success, boolean offerWallEnabled, String errorMessage) {
        if (success) {
            System.out.println("Wahoo! We are now ready to show an ad!");
            _canShowAds = true;

            // Preload an ad for the Main_Menu_Screen placement
            MonetizationManager.fetchAd(getActivity(), NativeXAdPlacement.Main_Menu_Screen, this);

        } else {
            System.out.println("Oh no! Something isn't set up correctly - re-read the documentation or ask customer support for help https://selfservice.nativex.com/Help");
            _canShowAds = false;
        }
    }

    /**
     * Shows the ready ad only once a session has succeeded; otherwise it asks the user to try
     * again later.
     */
    public void Nativex_call() {
        if(_canShowAds) {
            MonetizationManager.showReadyAd(getActivity(), NativeXAdPlacement.Main_Menu_Screen, this);
        } else {
            Toast.makeText(getActivity(), "Click After Sometime..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // re-initialize the session
        MonetizationManager.createSession(getActivity(), PreferenceUtil.getData(getActivity()).getString("NativeXAppIdOfferWall",""), PreferenceUtil.getData(getActivity()).getString("user_id",""), this);

        // Set the reward listener for redeemable rewards
        MonetizationManager.setRewardListener(this);
    }

    /**
     * Registers this fragment for both points callbacks. destroyOfferWall undoes these calls when
     * the fragment is destroyed.
     */
    private void initOfferWall(){

        OffersManager.getInstance(getActivity()).onAppLaunch();
        PointsManager.getInstance(getActivity()).registerNotify(this);
        PointsManager.getInstance(getActivity()).registerPointsEarnNotify(this);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyOfferWall();
    }

    private void destroyOfferWall(){

        PointsManager.getInstance(getActivity()).unRegisterNotify(this);
        PointsManager.getInstance(getActivity()).unRegisterPointsEarnNotify(this);
        OffersManager.getInstance(getActivity()).onAppExit();
    }

    @Override
    public void onPointBalanceChange(int balance) {

    }

    @Override
    public void onPointEarn(Context context, EarnPointsOrderList orderList) {


    }

    /**
     * The wall opens only when READ_PHONE_STATE is already granted. Otherwise the permission is
     * requested, and the user must tap the card again after granting it.
     */
    public void Adxmi_call() {

        if(hasGetReadPhoneStatePermission()) {
            OffersManager.getInstance(getActivity()).showOffersWall();
        } else {
            requestReadPhoneStatePermission();
        }
    }

    private void checkReadPhoneStatePermission() {

        // Runtime permissions exist only from API 23. Below that, checkSelfPermission reports
        // install-time permissions as granted, so Adxmi_call can check them without a version
        // test.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            //判断当前app是否已经获取到了READ_PHONE_STATE权限
            if(!hasGetReadPhoneStatePermission()) {
                requestReadPhoneStatePermission();
            }
        }
    }

    private boolean hasGetReadPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestReadPhoneStatePermission() {
        Toast.makeText(getActivity(), "Only grant the permission, can you start the mission!", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                try {
                    if (grantResults.length > 0) {
                        int grantResult = grantResults[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }
}
