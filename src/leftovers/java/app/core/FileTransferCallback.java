/*
 * Extends IInterface, the Android Binder interface base, and declares callbacks that take a zzbb,
 * or a ParcelFileDescriptor alone or with a zzbvq.
 */
package app.core;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.ads.internal.util.zzbb;
import com.google.android.gms.internal.ads.zzbvq;

public interface FileTransferCallback extends IInterface {
    void reportResult(zzbb zzbbVar);

    void e(ParcelFileDescriptor parcelFileDescriptor, zzbvq zzbvqVar);

    void receiveFile(ParcelFileDescriptor parcelFileDescriptor);
}
