/*
 * Shows one server row: name, info, flag image, online status, latency and a signal icon. It keeps
 * the status fresh by probing the server every 20 seconds while the row is attached. bind resets
 * the row and starts the probe loop. Each round cancels the previous ServerFinger and starts a new
 * one, whose callbacks update the views on the UI thread. stopPing has to run whenever the row is
 * reused or recycled, or the loop keeps probing the old server.
 */
package com.evtefen.mlight.servers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evtefen.mlight.R;
import com.evtefen.mlight.tunnel.TunnelUtils;

import androidx.annotation.NonNull;

public class ServersViewHolder extends RecyclerView.ViewHolder {

    private TextView servername, serverinfo, stat, ping;
    private ImageView servericon, serversignal;

    private final Context context;

    private final Handler pingHandler;

    private Runnable pingRunnable;
    private ServerFinger currentPingTask;

    /**
     * The click passes modelo.getServerPosicion() rather than the row's adapter position, so the
     * value comes from the bound model and not from the row's place in a filtered list.
     */
    public ServersViewHolder(@NonNull View itemView, ServersAdapter.onItemClickListener listener) {
        super(itemView);

        context = itemView.getContext();

        servername = itemView.findViewById(R.id.servers_name);
        serverinfo = itemView.findViewById(R.id.servers_info);
        servericon = itemView.findViewById(R.id.servers_image);
        stat = itemView.findViewById(R.id.statusping);
        serversignal = itemView.findViewById(R.id.servers_signal);
        ping = itemView.findViewById(R.id.pinglatency);

        // Handler() binds to the looper of the thread that creates the holder, so every probe
        // round is posted there.
        pingHandler = new Handler();

        itemView.setOnClickListener(v -> {
            if (modelo != null) {
                listener.onItemClick(modelo.getServerPosicion());
            }
        });
    }

    public ServersModel modelo;

    /**
     * Stopping first matters because a reused holder would otherwise keep probing the server it
     * showed before.
     */
    public void bind(ServersModel servidor) {
        stopPing();
        modelo = servidor;

        servername.setText(servidor.getServerName());
        serverinfo.setText(servidor.getServerInfo());
        try {
            // The flag is loaded from assets/flags/<flag>.webp. If the load fails, Glide shows
            // R.drawable.icon. The catch only covers exceptions thrown while the request is being
            // set up.
            Glide.with(itemView.getContext())
                    .load("file:///android_asset/flags/" + servidor.getServerFlag() + ".webp")
                    .apply(new RequestOptions()
                            .error(R.drawable.icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .override(100, 100))
                    .into(servericon);
        } catch (Exception e){
            servericon.setImageResource(R.drawable.icon_default);
        }

        // Probes always use port 22. A row with no pinger address gets cleared views and starts no
        // loop.
        if (servidor.getServerippinger() != null && !servidor.getServerippinger().isEmpty()) {
            startPing(servidor.getServerippinger(), "22");
        } else {
            clearPingViews();
        }
    }

    private void clearPingViews() {
        ping.setText(" ");
        stat.setText(" ");
        serversignal.setImageResource(R.drawable.signal_disconnected);
    }

    private void executePing(String ip, String porta) {
        if (currentPingTask != null) {
            currentPingTask.cancel(true);
        }

        // The timeout is 1500 ms. Constructing ServerFinger already starts it, so keeping the
        // reference is all that is needed for a later cancel.
        currentPingTask = new ServerFinger(new ServerFinger.OnPingListener() {
            @Override
            public void accept(boolean aBoolean) {
                updateUI(() -> {
                    String corStr = aBoolean ? "#04D000" : "#019BF0";
                    if (aBoolean) {
                        stat.setText(Html.fromHtml("<font color=\"" + corStr + "\"><b>Online</b></font>"));
                    } else {
                        if (TunnelUtils.isNetworkAvailable(context)) {
                            stat.setText(Html.fromHtml("<font color=\"" + corStr + "\"><b>Offline</b></font>"));
                            serversignal.setImageResource(R.drawable.signal_offline);
                        } else {
                            stat.setText(" ");
                            serversignal.setImageResource(R.drawable.signal_disconnected);
                        }
                    }
                });
            }


            @Override
            public void load() {
                updateUI(() -> {
                    serversignal.setImageResource(R.drawable.signal_loading);
                    ping.setText(" ");
                    stat.setText("Carregando..");
                });
            }

            @Override
            public void ms(int latencyMs) {
                updateUI(() -> {
                    // A latency under 100 ms gets the first color. The signal icon uses its own
                    // thresholds below.
                    String corPing = latencyMs < 100 ? "#04D000" : "#019BF0";
                    if (TunnelUtils.isNetworkAvailable(context)) {
                        ping.setText(Html.fromHtml("<b><font color=\"" + corPing + "\">" + latencyMs + "ms</font></b>"));
                        updateSignalStrength(latencyMs);
                    } else {
                        ping.setText(" ");
                        serversignal.setImageResource(R.drawable.signal_disconnected);
                    }

                });
            }

            // Example: 450 ms is not below 380 but is below 700, so the icon is signal_3. 1200 ms
            // or more gives signal_0.
            private void updateSignalStrength(int latencyMs) {
                int res;
                if (latencyMs < 380) {
                    res = R.drawable.signal_4;
                } else if (latencyMs < 700) {
                    res = R.drawable.signal_3;
                } else if (latencyMs < 900) {
                    res = R.drawable.signal_2;
                } else if (latencyMs < 1200) {
                    res = R.drawable.signal_1;
                } else {
                    res = R.drawable.signal_0;
                }
                serversignal.setImageResource(res);
            }

        }, ip, porta, 1500);
    }

    private void startPing(String ip, String porta) {
        stopPing();

        // Probes now, then posts itself again every 20000 ms. Once the row is detached or the
        // activity is finishing, it stops rescheduling, which ends the loop.
        pingRunnable = new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    executePing(ip, porta);
                    pingHandler.postDelayed(this, 20000);
                }
            }
        };

        pingHandler.post(pingRunnable);
    }

    public void stopPing() {

        // Passing null removes every pending callback and message on this handler, which only this
        // holder posts to.
        pingHandler.removeCallbacksAndMessages(null);
        if (currentPingTask != null) {
            currentPingTask.cancel(true);
            currentPingTask = null;
        }
    }

    private boolean isAttached() {
        // The cast requires the view's context to be an Activity. itemView.getParent() is null
        // once RecyclerView has detached the row.
        return context != null && !((Activity) context).isFinishing() && itemView.getParent() != null;
    }

    private void updateUI(Runnable task) {
        // Callbacks that arrive after the row is detached are dropped instead of touching a view
        // that may now be reused.
        if (isAttached()) {
            ((Activity) context).runOnUiThread(task);
        }
    }
}
