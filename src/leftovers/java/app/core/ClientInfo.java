/*
 * Holds the details of one request as public final fields, set once in the constructor: an id, a
 * URL, a JSON payload, a test flag and the afmaVersion taken from a VersionInfoParcel.
 */
package app.core;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import org.json.JSONObject;

public final class ClientInfo {
    public final String afmaVersion;
    public final JSONObject json;
    public final String requestId;
    public final String url;
    public final boolean isTest;

    public ClientInfo(String requestId, VersionInfoParcel versionInfoParcel,
                      String url, JSONObject json,
                      boolean isTest) {
        // Keeps only afmaVersion from versionInfoParcel, which must not be null.
        this.afmaVersion = versionInfoParcel.afmaVersion;
        this.json = json;
        this.requestId = requestId;
        this.url = url;
        this.isTest = isTest;
    }
}
