/*
 * Callbacks for socket protection, service start and stop, and connection or error reports.
 */
package com.evtefen.mlight.vpn;

import android.app.Service;

public interface V2Listener {
   boolean onProtect(int socket);
   void startService();
   void stopService();
   void onConnected();
   void onError();
   Service getService();
}
