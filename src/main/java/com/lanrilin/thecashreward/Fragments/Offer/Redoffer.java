/*
 * Shows a rewards screen with four cards: an offer wall, a Facebook like, an Instagram follow and
 * a Play Store rating, each paying credits. Each card's visibility and credit amount come from
 * strings in PreferenceUtil, where "0" means that reward is not yet claimed. A social or rate
 * click opens an external app and raises an int flag. When the user comes back, onResume turns
 * each raised flag into one addSharingCredit POST through Webservice_tag. A successful reply
 * stores the new balances, marks the reward as claimed so its card stays hidden, and refreshes the
 * total shown by MainActivity.
 */
package com.lanrilin.thecashreward.Fragments.Offer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.lanrilin.thecashreward.Activities.MainActivity;
import com.lanrilin.thecashreward.R;
import com.lanrilin.thecashreward.Utils.InternetConnection;
import com.lanrilin.thecashreward.Utils.PreferenceUtil;
import com.expletus.rubicko.RubickoWall;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Redoffer extends Fragment {
    private View view;
    private CardView btn_visit_rubicko, cv_visit_fb, cv_visit_insta, cv_visit_rate, btn_like_insta, btn_like_fb, btn_rate_us;
    private TextView fb_like_text, insta_like_text, rate_us_text;
    /**
     * Each flag is set to 1 only after a click has launched an external activity. onResume sets it
     * back to 0 before sending the request, so each launch produces at most one credit request.
     */
    private int flag_fb = 0, flag_twt = 0, flag_rate = 0;
    /**
     * HTML fragment with the rating credit amount. Every rate-us click rebuilds it and splices it
     * into the dialog text.
     */
    public String dialo_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because init looks up views through it and the
        // network callbacks use its context.
        view = inflater.inflate(R.layout.frag_red_offer, container, false);
        init();
        return view;
    }

    private void init() {
        btn_visit_rubicko = (CardView) view.findViewById(R.id.btn_visit_rubicko);
        cv_visit_fb = (CardView) view.findViewById(R.id.cv_visit_fb);
        cv_visit_insta = (CardView) view.findViewById(R.id.cv_visit_insta);
        cv_visit_rate = (CardView) view.findViewById(R.id.cv_visit_rate);
        btn_like_insta = (CardView) view.findViewById(R.id.btn_like_insta);
        btn_like_fb = (CardView) view.findViewById(R.id.btn_like_fb);
        btn_rate_us = (CardView) view.findViewById(R.id.btn_rate_us);
        fb_like_text = (TextView) view.findViewById(R.id.fb_like_text);
        insta_like_text = (TextView) view.findViewById(R.id.insta_like_text);
        rate_us_text = (TextView) view.findViewById(R.id.rate_us_text);
        // A card is shown only when its login_ key equals "0", ignoring case; a missing key reads
        // as "" and hides the card. The amount from FbShare sits inside a font tag so
        // Html.fromHtml colours it.
        if (PreferenceUtil.getData(getActivity()).getString("login_FbShare", "").equalsIgnoreCase("0")) {
            cv_visit_fb.setVisibility(View.VISIBLE);
            fb_like_text.setText(Html.fromHtml("Like us on Facebook and get <font color='#fa7783'>" + PreferenceUtil.getData(getActivity()).getString("FbShare", "") + " Credits.</font>Click Now!"));
        } else {
            cv_visit_fb.setVisibility(View.GONE);
        }
        if (PreferenceUtil.getData(getActivity()).getString("login_TwtShare", "").equalsIgnoreCase("0")) {
            cv_visit_insta.setVisibility(View.VISIBLE);
            insta_like_text.setText(Html.fromHtml("Follow us on Instagram and get <font color='#fa7783'>" + PreferenceUtil.getData(getActivity()).getString("TwtShare", "") + " Credits.</font>Click Now!"));
        } else {
            cv_visit_insta.setVisibility(View.GONE);
        }
        // The rating card needs two conditions: the rating is not yet rewarded, and
        // isRatingVisible is "1".
        if (PreferenceUtil.getData(getActivity()).getString("login_RatingDone", "").equalsIgnoreCase("0") && PreferenceUtil.getData(getActivity()).getString("isRatingVisible", "").equalsIgnoreCase("1")) {
            cv_visit_rate.setVisibility(View.VISIBLE);
        } else {
            cv_visit_rate.setVisibility(View.GONE);
        }
        btn_visit_rubicko.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new wall object is made on every click, set up with the stored user_id (empty
                // if absent) and two fixed strings, then launched on the hosting activity.
                RubickoWall rubickoWall = new RubickoWall();
                rubickoWall.init(PreferenceUtil.getData(getActivity()).getString("user_id", ""), "RUBICKO_APP_ID", "RUBICKO_APP_KEY");
                rubickoWall.launchRubickoWall(getActivity());
            }
        });
        btn_like_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle fbLink, startActivity throws before flag_fb is set. The
                    // flag stays 0 and no credit is requested.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceUtil.getData(getActivity()).getString("fbLink", "")));
                    startActivity(myIntent);
                    flag_fb = 1;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        btn_like_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as the Facebook button, using twtLink and flag_twt, which
                    // onResume maps to tag 10.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceUtil.getData(getActivity()).getString("twtLink", "")));
                    startActivity(myIntent);
                    flag_twt = 1;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Preferences here are read through FacebookSdk's application context rather
                    // than the activity. The RatingDone value becomes the coloured credit text.
                    dialo_txt = "<font color='#ff5a6a'>" + PreferenceUtil.getData(FacebookSdk.getApplicationContext()).getString("RatingDone", "") + " Credits" + "</font>";
                    // The dialog opens only while the rating is unclaimed. Otherwise the click has
                    // no effect.
                    if (PreferenceUtil.getData(FacebookSdk.getApplicationContext()).getString("login_RatingDone", "").equalsIgnoreCase("0")) {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog cannot be cancelled, so it closes only through its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.setContentView(R.layout.dialog_rateus2);
                        LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog1);
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // The content layout is set to the screen's pixel size from the display
                        // metrics, matching the full-screen window layout set above.
                        ll_dialog.getLayoutParams().width = metrics.widthPixels;
                        ll_dialog.getLayoutParams().height = metrics.heightPixels;
                        TextView btn_dialog_nothanks = (TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
                        TextView btn_dialog_ratenow = (TextView) dialog.findViewById(R.id.btn_dialog_ratenow);
                        TextView dialog_textt = (TextView) dialog.findViewById(R.id.dialog_textt);
                        dialog_textt.setText(Html.fromHtml("Give 5 star and positive review on play store and get " + dialo_txt + " instant."));
                        btn_dialog_nothanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btn_dialog_ratenow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Unlike the social buttons, the flag is raised before the store
                                // opens. The credit request on return therefore does not depend on
                                // which of the two store URIs succeeds.
                                flag_rate = 1;
                                try {
                                    // The market: URI is tried first. If no store app handles it,
                                    // ActivityNotFoundException triggers the web URL for the same
                                    // package.
                                    Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                                }
                            }
                        });
                        dialog.show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is checked on its own, so several rewards can be requested in one resume. The
        // flag is cleared before the connectivity check, so when offline that click's reward is
        // dropped and only a toast appears.
        if (flag_fb == 1) {
            flag_fb = 0;
            if (InternetConnection.checkConnection(getActivity())) {
                // Tag 9 goes with the Facebook card. Tag 10 (Instagram) and tag 13 (rating) below
                // match the branches in the response handler.
                Webservice_tag(1, 9);
            } else {
                Toast.makeText(getActivity(), "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
            }
        }
        if (flag_twt == 1) {
            flag_twt = 0;
            if (InternetConnection.checkConnection(getActivity())) {
                Webservice_tag(1, 10);
            } else {
                Toast.makeText(getActivity(), "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
            }
        }
        if (flag_rate == 1) {
            flag_rate = 0;
            if (InternetConnection.checkConnection(getActivity())) {
                Webservice_tag(1, 13);
            } else {
                Toast.makeText(getActivity(), "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only action 1 does anything. It POSTs api_key, user_id and the tag as sharecredit_tag to
     * Base_url + "addSharingCredit".
     */
    private void Webservice_tag(int action, final int tag) {
        if (action == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Base_url) + "addSharingCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Tag_responce_13", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "1" changes any state. Any other status is ignored silently,
                        // and a parse failure is just printed.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            // The three balances are written in separate editor commits before the
                            // tag-specific update.
                            PreferenceUtil.putData(view.getContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(view.getContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(view.getContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            // The tag picks which login_ key becomes "1" and which card is hidden.
                            // These are the same keys init checks, so the card stays hidden when
                            // the fragment is rebuilt.
                            if (tag == 9) {
                                PreferenceUtil.putData(view.getContext()).putString("login_FbShare", "1").apply();
                                cv_visit_fb.setVisibility(View.GONE);
                            }
                            if (tag == 10) {
                                PreferenceUtil.putData(view.getContext()).putString("login_TwtShare", "1").apply();
                                cv_visit_insta.setVisibility(View.GONE);
                            }
                            if (tag == 13) {
                                PreferenceUtil.putData(view.getContext()).putString("login_RatingDone", "1").apply();
                                cv_visit_rate.setVisibility(View.GONE);
                            }
                            // Writes the freshly stored UserNetBalance into MainActivity's static
                            // total-credits text view.
                            MainActivity.use_total_credit.setText("Total Credits : " + PreferenceUtil.getData(view.getContext()).getString("UserNetBalance", ""));
                            Toast.makeText(view.getContext(), "Congrates You are got credits for connect with us on social media.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(view.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(view.getContext()).getString("user_id", ""));
                    params.put("sharecredit_tag", String.valueOf(tag));
                    return params;
                }
            };
            // The timeout is 20 seconds, and retry rethrows the error it is given. A failed
            // attempt therefore goes straight to the error listener instead of being sent again.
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
            // A new request queue is built from the activity for every call.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }
}
