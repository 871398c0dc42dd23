// Stand-in for the Facebook SDK's internal Utility: the /me request for a token.
package com.facebook.internal;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import org.json.JSONObject;

public final class Utility {
    public interface GraphMeRequestWithCacheCallback {
        void onSuccess(JSONObject userInfo);

        void onFailure(FacebookException error);
    }

    /**
     * No cache is kept here, unlike the SDK's cached lookup.
     */
    public static void getGraphMeRequestWithCacheAsync(String accessToken, final GraphMeRequestWithCacheCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,first_name,middle_name,last_name,link");
        parameters.putString("access_token", accessToken);
        new GraphRequest(null, "me", parameters, HttpMethod.GET, response -> {
            if (response.getError() != null) {
                callback.onFailure(response.getError());
            } else {
                callback.onSuccess(response.getJSONObject());
            }
        }).executeAsync();
    }
}
