// Stand-in for the Facebook SDK (no network): the Graph requests the app makes, answered from the
// local account (see LocalAccount): "me" with the fields asked for, a post to "me/feed" is kept
// and answered with its new id. Any other request, or another account's token, gets no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null,
                callback == null ? null : response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject,
            Callback callback) {
        return new GraphRequest(accessToken, graphPath, graphObject, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Does the request now; the callback gets the answer on the main thread. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(answer());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    private JSONObject answer() {
        JSONObject account = LocalAccount.get();
        if (account == null || accessToken == null || !accessToken.userId.equals(account.optString("id"))) {
            return null;
        }
        try {
            if (graphObject == null && "me".equals(graphPath)) {
                JSONObject me = new JSONObject();
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (account.has(field.trim())) {
                        me.put(field.trim(), account.get(field.trim()));
                    }
                }
                return me;
            }
            if (graphObject != null && "me/feed".equals(graphPath)) {
                return new JSONObject().put("id", LocalAccount.post(accessToken.userId, graphObject));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
