/*
 * Builds two static flag handles once, when the class loads: a boolean switch and a long value of
 * 2000L.
 */
package app.core;

public abstract class AppSetIdFlags {
    public static final DatabaseCallback timeoutEnabled;
    public static final DatabaseCallback timeoutMillis;

    static {
        timeoutEnabled = DatabaseCallback.booleanFlag("gads:timeout_for_app_set_id_info_gmscore:enabled", false);
        // longFlag takes the number before the key, the reverse of booleanFlag's order.
        timeoutMillis = DatabaseCallback.longFlag(2000L, "gads:timeout_for_app_set_id_info_gmscore:millis");
    }

}
