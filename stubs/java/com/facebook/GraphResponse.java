// Stand-in for the Facebook SDK (no network): a Graph answer, null when the request failed.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
