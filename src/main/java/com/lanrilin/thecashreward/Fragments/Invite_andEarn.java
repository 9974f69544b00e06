/*
 * Shows the user's invitation code with ways to share it, and opens the screen for entering
 * another user's code. onCreateView inflates the layout and calls init, which attaches a banner
 * ad, binds the views, registers this fragment as click listener for six views and fills the texts
 * from PreferenceUtil values. onClick tells the clicked view apart by reference and runs one
 * action: a chooser share, a share sent to one matched activity, a share limited to one package, a
 * clipboard copy, opening a stored link, or starting InputInvitationCode. The input button shows
 * only while no parent code is stored, checked in init and again in onResume.
 */
package com.lanrilin.thecashreward.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilin.thecashreward.Activities.InputInvitationCode;
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class Invite_andEarn extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout tv_fb_like, ll_adview;
    private ImageView iv_share_facebook, iv_share_whatsapp, iv_share;
    private TextView tv_copy_text, tv_input_text;
    private CardView btn_input;
    private AdView adView;
    /**
     * The three parts are joined into tv_input_text; init replaces the initial value of
     * invite_second with a stored preference before the join.
     */
    String invite_first = "Invite your friends and Earn " ;
    String invite_second = "<font color='#22a7f0'>200 credits</font>";
    String invite_third =" Credits when they Earn 500 Credits and also get 5% of redeem amount when they make every redeem.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and the returned view
        // becomes the fragment's root; init runs here because it looks up its views inside view.
        view = inflater.inflate(R.layout.frag_invite_andearn, container, false);
        init();
        return view;
    }

    private void init() {
/*Ad Start*/
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        // The banner is built from the host activity, so this needs the fragment to be attached.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("banner1", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ll_adview.addView(adView);
        adView.loadAd(adRequest);
        /*Ad End*/
        iv_share_facebook = (ImageView) view.findViewById(R.id.iv_share_facebook);
        iv_share_whatsapp = (ImageView) view.findViewById(R.id.iv_share_whatsapp);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        tv_copy_text = (TextView) view.findViewById(R.id.tv_copy_text);
        tv_input_text = (TextView) view.findViewById(R.id.tv_input_text);
        tv_fb_like = (LinearLayout) view.findViewById(R.id.tv_fb_like);
        btn_input = (CardView) view.findViewById(R.id.btn_input);
        // All six listeners point at this fragment, so onClick must compare v against each field.
        iv_share.setOnClickListener(this);
        iv_share_facebook.setOnClickListener(this);
        iv_share_whatsapp.setOnClickListener(this);
        tv_copy_text.setOnClickListener(this);
        tv_fb_like.setOnClickListener(this);
        btn_input.setOnClickListener(this);
        // Shows the stored UserInvitationCode, or an empty string when none is saved.
        tv_copy_text.setText(PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
        invite_second = PreferenceUtil.getData(getActivity()).getString("Parent Code Verification","");
        tv_input_text.setText(invite_first + invite_second+invite_third);
        // An empty or missing UserParentCode means no code has been entered yet, so the button to
        // enter one is shown; any stored value hides it.
        if (PreferenceUtil.getData(getActivity()).getString("UserParentCode", "").equalsIgnoreCase("")) {
            btn_input.setVisibility(View.VISIBLE);
        } else {
            btn_input.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume so that a parent code stored while this fragment was in the
        // background hides the button without re-inflating the view.
        if (PreferenceUtil.getData(getActivity()).getString("UserParentCode", "").equalsIgnoreCase("")) {
            btn_input.setVisibility(View.VISIBLE);
        } else {
            btn_input.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference in this order and the first match wins; each branch
        // calls MainActivity.show_click_ad before its action.
        if (iv_share == v) {
            MainActivity.show_click_ad();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Earn Money-The Cash Rewards");
            // The message puts the invitation code in quotes and ends with a store link built from
            // getPackageName().
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Earn Money-The Cash Rewards\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" +
                    PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "") +
                    "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName());
            // The chooser lets the user pick any app that handles a plain-text ACTION_SEND.
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (iv_share_facebook == v) {
            MainActivity.show_click_ad();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Earn Money-The Cash Rewards");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Earn Money-The Cash Rewards\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" +
                    PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "") +
                    "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName());
            // Lists every activity that can take this share; the loop picks the first whose class
            // name contains "facebook", makes it the explicit target and launches it. If none
            // matches, the loop ends without starting anything.
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.name.contains("facebook")) {
                    ActivityInfo ai = info.activityInfo;
                    ComponentName component = new ComponentName(ai.applicationInfo.packageName, ai.name);
                    // The flags and component are set on the same intent, so it reaches only the
                    // matched activity.
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shareIntent.setComponent(component);
                    startActivity(shareIntent);
                    break;
                }
            }

        } else if (iv_share_whatsapp == v) {
            MainActivity.show_click_ad();
            PackageManager pm = getActivity().getPackageManager();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // jumping to the toast before any intent starts; setPackage then limits the
                // chooser to that package.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Earn Money-The Cash Rewards");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Earn Money-The Cash Rewards\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" +
                        PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")
                        + "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" +
                        getActivity().getPackageName());

                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }

        } else if (tv_copy_text == v) {
            MainActivity.show_click_ad();
            // Copies the same stored code that tv_copy_text displays, under the label "Copied
            // Text".
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Invitation ID copied..", Toast.LENGTH_SHORT).show();
        } else if (tv_fb_like == v) {
            MainActivity.show_click_ad();
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens the URL stored under "fbLink" with ACTION_VIEW, in whichever app handles that
            // URI.
            i.setData(Uri.parse(PreferenceUtil.getData(getActivity()).getString("fbLink", "")));
            startActivity(i);
        } else if (btn_input == v) {
            MainActivity.show_click_ad();
            // After InputInvitationCode returns, onResume re-evaluates whether the input button
            // stays visible.
            Intent i = new Intent(getActivity(), InputInvitationCode.class);
            startActivity(i);
        }

    }

}
