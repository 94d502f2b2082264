/*
 * Loads native-lib when the class initializes; both methods are implemented in that library.
 */
package com.evtefen.mlight.util;

public class NativeSecrets {
    static {
        System.loadLibrary("native-lib");
    }

    public native String getKeyForVersion(String version);

    public native String getAESKey();
}
