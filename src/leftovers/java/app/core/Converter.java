/*
 * Declares one parse step turning a conversion container into a Deferred, with several checked
 * failures.
 */
package app.core;

import java.io.IOException;

import org.json.JSONException;

public interface Converter {
    Deferred parse(Object conversionContainer)
            throws IOException, ServiceException, RequestException, ResponseException, ConversionException, JSONException;
}
