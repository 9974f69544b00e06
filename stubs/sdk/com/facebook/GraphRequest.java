// Stand-in for the Facebook SDK: the "me" request answers from the token's account, posted to the main looper;
// without a network it fails, and the callback gets no object.
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // the answer always has the same fields
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", accessToken.id);
        fields.put("name", accessToken.name);
        fields.put("first_name", accessToken.firstName);
        fields.put("last_name", accessToken.lastName);
        if (!TextUtils.isEmpty(accessToken.email)) {
            fields.put("email", accessToken.email);
        }
        ConnectivityManager network = (ConnectivityManager) FacebookSdk.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the object is null and the response carries no error, unlike Facebook, whose
        // response reports the failure; online, the fields come from the token, not a server.
        final JSONObject me = network.getActiveNetworkInfo() == null ? null : new JSONObject(fields);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
