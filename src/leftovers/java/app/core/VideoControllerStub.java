/*
 * Implements the zzec interface so that only the stored zzeg controller can be set and read; every
 * other override fails with RemoteException, so callers must handle that exception. zzm writes and
 * zzi reads the controller under the same lock.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzec;
import com.google.android.gms.ads.internal.client.zzeg;

public final class VideoControllerStub extends zzec {
    public final Object lock = new Object();
    /**
     * Holds whatever zzm last stored, and stays null until zzm is called with a controller.
     */
    public volatile zzeg videoController;

    @Override
    public final float zze() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float zzf() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final float zzg() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final int zzh() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final zzeg zzi() throws RemoteException {
        zzeg controller;
        // Reading under the lock pairs with the locked write in zzm, so a caller sees the most
        // recently stored controller.
        synchronized (this.lock) {
            controller = this.videoController;
        }
        return controller;
    }

    @Override
    public final void zzj(boolean value) throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void zzk() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void zzl() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final void zzm(zzeg controller) throws RemoteException {
        // A null argument clears the stored controller, after which zzi returns null.
        synchronized (this.lock) {
            this.videoController = controller;
        }
    }

    @Override
    public final void zzn() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean zzo() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean zzp() throws RemoteException {
        throw new RemoteException();
    }

    @Override
    public final boolean zzq() throws RemoteException {
        throw new RemoteException();
    }
}
