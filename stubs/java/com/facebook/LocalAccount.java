// Stand-in for the Facebook SDK (no network): the one local account that logging in answers
// with, and the posts made to its feed.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LocalAccount {

    /**
     * System property holding the account as a JSON object: "id" and "name" are needed, other
     * fields (e.g. "birthday" as MM/dd/yyyy, "gender") are answered when a request asks for them.
     * Unset, a login is cancelled.
     */
    public static final String PROPERTY = "stub.facebook.account";

    private static final List<JSONObject> FEED = new ArrayList<>();

    private LocalAccount() {
    }

    /** The account from the setting, or null when none is set. */
    public static JSONObject get() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new IllegalStateException(PROPERTY + " is not a JSON object: " + value, e);
        }
    }

    /** The posts made to the feed, oldest first, each with the id it was answered with. */
    public static synchronized List<JSONObject> feed() {
        return new ArrayList<>(FEED);
    }

    static synchronized String post(String userId, JSONObject post) throws JSONException {
        String id = userId + "_" + (FEED.size() + 1);
        JSONObject kept = new JSONObject(post.toString());
        kept.put("id", id);
        FEED.add(kept);
        return id;
    }
}
