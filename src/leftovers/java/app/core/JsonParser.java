/*
 * Contract for building CallOptions from a JSON object and a string, or throwing ServiceException.
 */
package app.core;

import org.json.JSONObject;

public interface JsonParser {
    CallOptions parse(JSONObject jsonObject, String str) throws ServiceException;
}
