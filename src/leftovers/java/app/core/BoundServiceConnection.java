/*
 * Abstract base that combines ServiceBinding with Android's bound-service connection callbacks.
 */
package app.core;

import android.content.ServiceConnection;

public abstract class BoundServiceConnection implements ServiceBinding, ServiceConnection {}
