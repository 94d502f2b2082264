package app.core;

import android.os.Bundle;
import android.os.Message;

import com.evtefen.mlight.R;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.logger.LogItem;

import java.util.Vector;

/**
 * The app's log and connection status. Each line is kept (the last 1000) and handed to every
 * registered LogAdapter; each status change is told to every StateListener.
 */
public final class Logger {
    public static final Vector<LogAdapter> listeners = new Vector<>();
    public static final Vector<LogItem> logs = new Vector<>();
    public static final Vector<StateListener> stateListeners = new Vector<>();
    /** Key of the current status, as given to updateStatus. */
    public static volatile String STATUS_TITLE_KEY = "DESCONECTADO";
    public static volatile ConnectionStatus status = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void logInfo(String message) {
        add(LogLevels.INFO, message, 0, null);
    }

    public static void logDebug(String message) {
        add(LogLevels.DEBUG, message, 0, null);
    }

    public static void logError(String message) {
        add(LogLevels.ERROR, message, 0, null);
    }

    public static void logWarning(String message) {
        add(LogLevels.WARNING, message, 0, null);
    }

    public static void logError(String message, Throwable error) {
        logError(message + ": " + error);
    }

    public static void logException(String message, Exception error) {
        logError(message == null ? String.valueOf(error) : message + ": " + error);
    }

    public static void logResource(int resourceId) {
        add(LogLevels.INFO, null, resourceId, null);
    }

    public static void logErrorResource(int resourceId) {
        add(LogLevels.ERROR, null, resourceId, null);
    }

    public static void logFormatted(int resourceId, Object... arguments) {
        add(LogLevels.INFO, null, resourceId, arguments);
    }

    public static void logv2ray(String message) {
        add(LogLevels.INFO, "V2Ray: " + message, 0, null);
    }

    public static void add(int level, String text, int resourceId, Object[] arguments) {
        LogItem item = new LogItem();
        item.level = level;
        item.message = text;
        item.resourceId = resourceId;
        item.arguments = arguments;
        item.timestamp = System.currentTimeMillis();
        synchronized (Logger.class) {
            logs.add(item);
            if (logs.size() > 1000) {
                logs.remove(0);
            }
            for (LogAdapter listener : listeners) {
                Message message = listener.handler.obtainMessage(0);
                Bundle data = new Bundle();
                data.putParcelable("logmessage", item);
                message.setData(data);
                message.sendToTarget();
            }
        }
    }

    /** Empties the log, and the lists that show it. */
    public static void flush() {
        synchronized (Logger.class) {
            logs.clear();
            for (LogAdapter listener : listeners) {
                listener.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Sets the status from its key (CONECTANDO, AUTENTICANDO, CONECTADO, RECONECTANDO, AGUARDANDO,
     * PARANDO, DESCONECTADO) and tells the listeners, with message as the status text.
     */
    public static void updateStatus(String key, String message) {
        ConnectionStatus level;
        switch (key) {
            case "CONECTANDO":
                level = ConnectionStatus.LEVEL_CONNECTING;
                break;
            case "AUTENTICANDO":
                level = ConnectionStatus.LEVEL_AUTHENTICATING;
                break;
            case "CONECTADO":
                level = ConnectionStatus.LEVEL_CONNECTED;
                break;
            case "RECONECTANDO":
                level = ConnectionStatus.LEVEL_RECONNECTING;
                break;
            case "AGUARDANDO":
                level = ConnectionStatus.LEVEL_WAITING_FOR_NETWORK;
                break;
            case "PARANDO":
                level = ConnectionStatus.LEVEL_STOPPING;
                break;
            default:
                level = ConnectionStatus.LEVEL_NOTCONNECTED;
                break;
        }
        STATUS_TITLE_KEY = key;
        status = level;
        for (StateListener listener : stateListeners.toArray(new StateListener[0])) {
            listener.updateState(key, message, resourceIdOf(key), level, null);
        }
    }

    /** The string resource that names a status key. */
    public static int resourceIdOf(String key) {
        switch (key) {
            case "CONECTANDO":
                return R.string.state_connecting;
            case "AUTENTICANDO":
                return R.string.state_authenticating;
            case "CONECTADO":
                return R.string.state_connected;
            case "RECONECTANDO":
                return R.string.state_reconnecting;
            case "AGUARDANDO":
                return R.string.state_waiting;
            case "PARANDO":
                return R.string.state_stopping;
            default:
                return R.string.state_disconnected;
        }
    }

    /** Importing a config is locked while a connection is up or on its way. */
    public static boolean isLocked() {
        return status != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static void startLogging(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void stopLogging(StateListener listener) {
        stateListeners.remove(listener);
    }
}
