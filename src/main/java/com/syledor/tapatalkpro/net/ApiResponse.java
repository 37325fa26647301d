package com.syledor.tapatalkpro.net;

import com.syledor.tools.net.TypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The envelope of an app-server reply: {"status": true|false, "code": n, "description": "...",
 * "data": {...} or [...]}. Codes 111 and 112 mean a bad or expired token.
 */
public class ApiResponse {
    private JSONObject json;

    private ApiResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when the request failed or the reply was not a JSON object.
     */
    public static ApiResponse parse(Object result) {
        if (result instanceof JSONObject) {
            return new ApiResponse((JSONObject) result);
        }
        return null;
    }

    public boolean isSuccess() {
        Boolean status = TypeUtil.toBoolean(json.opt("status"));
        return status != null && status.booleanValue();
    }

    public int getCode() {
        return json.optInt("code", 0);
    }

    public String getErrorMessage() {
        return json.optString("description", "");
    }

    public JSONObject getData() {
        return json.optJSONObject("data");
    }

    public JSONArray getDataArray() {
        return json.optJSONArray("data");
    }
}
