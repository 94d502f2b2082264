/*
 * Runnable that drives a V2Service. The default kind starts the core through the CoreService
 * singleton. It then posts a follow-up task of kind 1 or kind 0 to the service's main handler,
 * depending on whether the start succeeded.
 */
package app.core;

import android.os.Handler;
import android.util.Log;

import com.evtefen.mlight.V2Service;

public final class V2ServiceStartTask implements Runnable {
    // 0: stop the VPN, 1: set up the VPN interface, otherwise: start the core
    public final int kind;
    public final V2Service service;

    public V2ServiceStartTask(V2Service service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        V2Service v2Service = this.service;
        switch (kind) {
            case 0:
                v2Service.stopVpn();
                return;
            case 1:
                V2Service.setupVpnInterface(v2Service);
                return;
            default:
                Handler handler = v2Service.mainHandler;
                CoreService coreService = CoreService.getInstance();
                // start reports success as a boolean: on true the VPN interface is set up next,
                // and on false the VPN is stopped.
                if (coreService.start(v2Service.config)) {
                    Log.i("V2Service", "Core V2Ray iniciou com sucesso. Tentando subir a interface VPN...");
                    // Posting to mainHandler makes the interface setup run on that handler's
                    // thread, not on the thread executing this task.
                    handler.post(new V2ServiceStartTask(v2Service, 1));
                    return;
                } else {
                    Log.e("V2Service", "Falha crítica ao iniciar o Core V2Ray.");
                    handler.post(new V2ServiceStartTask(v2Service, 0));
                    return;
                }
        }
    }
}
