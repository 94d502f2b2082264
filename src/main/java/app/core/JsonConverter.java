/*
 * Single-method contract that turns an object into a JSONObject and may throw JSONException.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {
    JSONObject toJson(Object input) throws JSONException;
}
