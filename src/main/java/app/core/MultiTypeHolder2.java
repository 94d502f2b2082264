/*
 * Handles the result of a server-list update and carries an integer kind with an untyped payload
 * and a busy flag. The payload is cast to VpnBootstrap by getBootstrap and to MainActivity by
 * onUpdateResult, so the stored object must match the method used. The singleton from getInstance
 * has kind 0 and no payload. When busy is set, every toast in the update handler is suppressed.
 */
package app.core;

import android.widget.Toast;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;


public final class MultiTypeHolder2 implements UpdateResultListener {
    public static MultiTypeHolder2 instance;
    public Object payload;
    public boolean busy;
    public int kind;

    public MultiTypeHolder2(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public MultiTypeHolder2(final int kind, final Object payload, final boolean busy) {
        this.kind = kind;
        this.payload = payload;
        this.busy = busy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Objects of kind 0, such as the singleton, refuse cloning here.
        if (kind == 0) {
            throw new CloneNotSupportedException();
        } else {
            return super.clone();
        }
    }

    public synchronized VpnBootstrap getBootstrap() {
        return (VpnBootstrap) payload;
    }

    /**
     * The class lock makes concurrent first calls share one instance.
     */
    public static synchronized MultiTypeHolder2 getInstance() {
        if (instance == null) {
            instance = new MultiTypeHolder2(0, null);
        }

        return instance;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void onUpdateResult(String result) {
        // Busy is read once, so every branch below uses the same value.
        final boolean isBusy = isBusy();
        MainActivity mainActivity = (MainActivity) payload;

        try {
            // A response containing this error text skips decryption and shows the fetch error.
            if (!result.contains("Erro ao obter dados")) {
                String decrypted = AESCrypt.decrypt(ConfigUtil.getServersKey(), result);

                // the decrypted list is validated, the received text is stored
                if (MainActivity.validateServers(mainActivity, decrypted)) {
                    MainActivity.storeServers(mainActivity, result);
                    // The reload runs after the store, so it sees the newly saved list.
                    MainActivity.reloadServers(mainActivity);

                    if (!isBusy) {
                        ToastHelper.success(Toast.LENGTH_SHORT, mainActivity, "Servidores atualizados").show();
                    }
                } else {
                    if (!isBusy) {
                        ToastHelper.info(Toast.LENGTH_SHORT, mainActivity, "Servidores já atualizados").show();
                    }
                }
            } else {
                if (!isBusy) {
                    ToastHelper.error(Toast.LENGTH_SHORT, mainActivity, "Erro ao obter servidores").show();
                }
            }
        } catch (Exception e) {
            if (!isBusy) {
                ToastHelper.error(Toast.LENGTH_SHORT, mainActivity, "Erro ao processar atualização").show();
            }
        }
    }
}
