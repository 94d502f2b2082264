/*
 * A single shared AppKeys exposes getAESKey, which forwards to the NativeSecrets created together
 * with that instance.
 */
package app.core;

import com.evtefen.mlight.util.NativeSecrets;

/** The app's keys, held by its native library. */
public final class AppKeys {
    public static final AppKeys INSTANCE = new AppKeys();
    private final NativeSecrets secrets = new NativeSecrets();

    public String getAESKey() {
        return secrets.getAESKey();
    }
}
