/*
 * Marker that adds no methods to Android's IInterface.
 */
package app.core;

import android.os.IInterface;

public interface AidlInterface extends IInterface {}
