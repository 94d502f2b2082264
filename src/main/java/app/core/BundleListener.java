/*
 * Binder interface reporting failure or success, each carrying a Bundle.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleListener extends IInterface
{
    void onFailure(Bundle bundle);
    void onSuccess(Bundle bundle);
}
