/*
 * Checks whether a host accepts a TCP connection on a given port and times the connect, as a
 * one-shot AsyncTask that starts itself from its constructor. The listener first gets load on the
 * main thread. After the attempt it gets accept with the result and, only on success, ms with the
 * latency.
 */
package com.evtefen.mlight.servers;

import android.os.AsyncTask;

import java.util.concurrent.Future;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServerFinger extends AsyncTask<Void, Void, Boolean> {

    private String mHost;

    private final String mPort;
    private final int mTimeOut;
    private final ServerFinger.OnPingListener mListener;
    public interface OnPingListener {
        void load();
        void accept(boolean online);
        void ms(int latencyMs);
    }

    private static final Executor SERVER_PING_EXECUTOR = Executors.newFixedThreadPool(3);
    private static Future currentTask;

    public static void cancelCurrent() {
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
    }

    public void onCancelled() {
        currentTask = null;
    }

    private String defaultHost = "127.0.0.1";

    private String defaultPort = "2222";

    public ServerFinger(OnPingListener mListener, String host, String port, int timeOut) {
        cancelCurrent();

        this.mListener = mListener;

        if(host.isEmpty()){
            this.mHost = defaultHost;
        } else {
            this.mHost = host;
        }

        if(port.isEmpty()){
            this.mPort = defaultPort;
        } else {
            this.mPort = port;
        }

        this.mTimeOut = timeOut;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void onPreExecute() {
         mListener.load();
    }

    int latency = 999;

    public Boolean doInBackground(Void... voids) {
        Socket socket = null;
        try {
            // A task cancelled before this point returns without connecting. AsyncTask then calls
            // onCancelled instead of onPostExecute, so the listener gets no result.
            if (isCancelled()) {
                return false;
            }
            long start = System.currentTimeMillis();
            socket = new Socket();
            // A port that is not a number throws NumberFormatException and is reported as offline,
            // the same as a refused or timed-out connect.
            socket.connect(new InetSocketAddress(mHost, Integer.parseInt(mPort)), mTimeOut);
            // Example: a connect that starts at 1000 ms and finishes at 1042 ms gives a latency of
            // 42.
            latency = (int) (System.currentTimeMillis() - start);
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onPostExecute(Boolean online) {
        if ( mListener != null) {
            this.mListener.accept(online);
            if (online) this.mListener.ms(latency);
        }
    }
}
