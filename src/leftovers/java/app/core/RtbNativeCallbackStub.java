/*
 * Receives binder callbacks for a native ad load and reads each transaction's arguments from the
 * parcel. It passes them on through the holder's callback, which it casts to AdLoadListener. When
 * a mapper arrives, it is stored on the listener before the load is reported.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public final class RtbNativeCallbackStub extends RemoteStub implements NativeAdCallback {
    public final NativeAdListener listener;
    public final CallbackHolder target;

    public RtbNativeCallbackStub(NativeAdListener listener, CallbackHolder target) {
        super("com.google.android.gms.ads.internal.mediation.client.rtb.INativeCallback");
        this.listener = listener;
        this.target = target;
    }

    // Dispatches binder transactions: 1 = mapper loaded, 2 = failure message, 3 = ad data parcel.
    @Override
    public final boolean handleTransaction(int code, Parcel parcel, Parcel reply) {
        if (code == 1) {
            IBinder binder = parcel.readStrongBinder();
            // A null binder gives a null mapper. A binder whose local interface is already a
            // NativeAdMapper is used as it is; any other binder is wrapped in a proxy.
            NativeAdMapper mapper = binder == null ? null : binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IUnifiedNativeAdMapper") instanceof NativeAdMapper iface ? iface : new NativeAdMapperProxy(binder);
            ParcelUtil.enforceNoDataAvail(parcel);
            this.onMapperLoaded(mapper);
        } else if (code == 2) {
            String error = parcel.readString();
            ParcelUtil.enforceNoDataAvail(parcel);
            this.onFailure(error);
        } else if (code != 3) {
            return false;
        } else {
            zze data = (zze) ParcelUtil.createParcelable(parcel, zze.CREATOR);
            ParcelUtil.enforceNoDataAvail(parcel);
            this.onAdData(data);
        }
        // The no-exception marker is written only after a handled code has been dispatched.
        reply.writeNoException();
        return true;
    }

    /**
     * Every failure is reported with code 0 and the received message.
     */
    @Override
    public final void onFailure(String errorMessage) {
        ((AdLoadListener) this.target.callback).deliverFailure(0, errorMessage);
    }

    @Override
    public final void onAdData(zze adData) {
        ((AdLoadListener) this.target.callback).deliverAdData(adData);
    }

    @Override
    public final void onMapperLoaded(NativeAdMapper mapper) {
        // The mapper is assigned first, so the listener can already read it when deliverLoaded
        // notifies it.
        this.listener.nativeAdMapper = mapper;
        ((AdLoadListener) this.target.callback).deliverLoaded();
    }
}
