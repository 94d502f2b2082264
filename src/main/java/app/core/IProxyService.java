package app.core;

import android.os.IInterface;

/** The Wi-Fi share proxy service, as its screen binds it. */
public interface IProxyService extends IInterface {
}
