/*
 * Adapts a VersionInfoSupplier into a Supplier2 that pairs its VersionInfoParcel with the constant
 * Constants.key, after passing that key through AdTypeChecker.check.
 */
package app.core;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class VersionInfoResponder implements Supplier2 {
    public final ValueProvider delegate;

    public VersionInfoResponder(VersionInfoSupplier delegate) {
        this.delegate = delegate;
    }

    @Override
    public VersionedResponse getVersionInfo() {
        // The cast holds because the constructor only accepts a VersionInfoSupplier.
        VersionInfoParcel version = ((VersionInfoSupplier) this.delegate).getVersionInfoParcel();
        ConfigKey key = Constants.key;
        AdTypeChecker.check(key);
        return new VersionedResponse(version, key);
    }
}
