// Stand-in for the Facebook SDK's GraphRequest: answers from this device's account, for the current access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored; every request is answered as a read.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    /** The answer comes on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = answer();
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    /** Known paths: me, me/friends and me/invitable_friends (the account has no friends here). */
    private GraphResponse answer() {
        String token = accessToken != null ? accessToken.getToken() : parameters.getString("access_token");
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || current.isExpired() || !current.getToken().equals(token)) {
            return new GraphResponse(null, new FacebookException("Invalid OAuth access token."));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String id = current.getUserId();
        // The same fields come back whatever the fields parameter asks, unlike the Graph API.
        Map<String, Object> body = new LinkedHashMap<>();
        if ("me".equals(path)) {
            String lastName = id.substring(id.length() - 4);
            body.put("id", id);
            body.put("first_name", "Player");
            body.put("last_name", lastName);
            body.put("name", "Player " + lastName);
            body.put("link", "https://www.facebook.com/app_scoped_user_id/" + id + "/");
        } else if ("me/friends".equals(path) || "me/invitable_friends".equals(path)) {
            body.put("data", new JSONArray());
        } else {
            return new GraphResponse(null, new FacebookException("Unknown path components: /" + path));
        }
        return new GraphResponse(new JSONObject(body), null);
    }
}
