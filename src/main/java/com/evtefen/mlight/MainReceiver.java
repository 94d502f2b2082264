/*
 * Turns the notification's two action strings into PausaService's restart and stop actions. It
 * re-sends them through LocalBroadcastManager, so only receivers in this process get them.
 */
package com.evtefen.mlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The speed notification's actions: restart or stop the tunnel of PausaService. */
public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action maps to null, and nothing is sent.
        String action = "sshTunnelServiceRestsrt".equals(intent.getAction()) ? PausaService.restartServiceAction
                : "sshtunnelservicestop".equals(intent.getAction()) ? PausaService.stopServiceAction : null;
        if (action != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        }
    }
}
