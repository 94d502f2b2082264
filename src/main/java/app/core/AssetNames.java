/*
 * Names the bundled server list asset; the string matches AppState.CONFIG_FILE.
 */
package app.core;

public final class AssetNames {
    /** The bundled server list, encrypted with the app's key. */
    public static final String CONFIG_ASSET = "servers.dat";
}
