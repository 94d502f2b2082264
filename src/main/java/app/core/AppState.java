/*
 * Names the downloaded server list file; the name is the same as AssetNames.CONFIG_ASSET.
 */
package app.core;

public final class AppState {
    /** The server list downloaded last, in the app's files folder; it takes precedence over the asset. */
    public static final String CONFIG_FILE = "servers.dat";
}
