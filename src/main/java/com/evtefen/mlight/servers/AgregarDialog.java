/*
 * Builds and shows a custom-server form as soon as it is constructed. On Guardar, it appends the
 * form's values as a new JSON entry to an encrypted list kept in private preferences under
 * "customs". The save runs on a background thread: it decrypts the list, appends the entry,
 * re-encrypts and writes it back. It then passes a ServersModel holding the entry's index to the
 * onSeverAdded callback on the UI thread. Five checkboxes act as mutually exclusive connection
 * modes, and any failure during the save is shown as a toast.
 */
package com.evtefen.mlight.servers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.evtefen.mlight.R;
import com.evtefen.mlight.config.Settings;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgregarDialog {

    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    EditText sName, sFlag, sHost, sPort, sslPort, rHost, rPort, user, pass, sinfo, cPayload, sni, pub, ns, dns;

    CheckBox usessh, usesslpayload, usessl, drc, slwd;

    private ConfigUtil config;

    private onSeverAdded listener;

    private Context context;

    private Activity activity;


    /**
     * Obtained once in the constructor from prefs and reused for both writes in savenewserver.
     */
    private SharedPreferences.Editor edit;

    private SharedPreferences prefs;

    public interface onSeverAdded{

        /**
         * Invoked on the UI thread, after the new entry has been written.
         */
        void onAdded(ServersModel model);

    }


    /**
     * Constructing the object inflates and shows the dialog at once; prefs and edit are set first
     * so they are ready before Guardar can start a save.
     */
    public AgregarDialog(Context context, Activity activity, onSeverAdded listener) {
        this.context = context;
        this.activity = activity;
        config = new ConfigUtil(this.context);
        this.listener = listener;
        prefs = new Settings(this.context).getPrefsPrivate();
        edit = prefs.edit();
        loadcustomserver();

    }

    private String gettextfromedit(EditText e){
        if (e == null){
            return "";
        }else{
            if (e.getText() == null){
                return "";
            }else{
                return e.getText().toString().trim();
            }
        }
    }

    private void savenewserver(){

        // A fresh single-thread executor per save, so reads, decryption and writes stay off the UI
        // thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->{
            try{

               String list = prefs.getString("customs", "");


               // An empty string means nothing is stored yet. An encrypted {"Servers":[]} is
               // written and read back, so the decrypt below always gets ciphertext. apply updates
               // the in-memory preferences at once, so the re-read sees the new value.
               if (list.isEmpty()){
                   JSONObject jsonObject = new JSONObject();
                   jsonObject.put("Servers", new JSONArray());
                   edit.putString("customs", AESCrypt.encrypt(ConfigUtil.serversKey, jsonObject.toString()));
                   edit.apply();
                   list = prefs.getString("customs", "");
               }

                // If the stored text does not decrypt or parse, the exception goes to the catch
                // block and nothing is written.
                JSONObject json = new JSONObject(AESCrypt.decrypt(ConfigUtil.serversKey, list));

                JSONArray jsonArray = json.getJSONArray("Servers");

                JSONObject customs = new JSONObject();

                // Every text field, ports included, is stored as a trimmed string; an empty field
                // is stored as "".
                customs.put("Name", gettextfromedit(sName));
                customs.put("Flag", gettextfromedit(sFlag));
                customs.put("ServerIP", gettextfromedit(sHost));
                customs.put("ServerPort", gettextfromedit(sPort));
                customs.put("SSLPort", gettextfromedit(sslPort));
                customs.put("ProxyIP", gettextfromedit(rHost));
                customs.put("ProxyPort", gettextfromedit(rPort));
                customs.put("ServerUser", gettextfromedit(user));
                customs.put("ServerPass", gettextfromedit(pass));
                customs.put("MyServer", gettextfromedit(sinfo));
                customs.put("Payload", gettextfromedit(cPayload));
                customs.put("SNI", gettextfromedit(sni));
                customs.put("SlowChave", gettextfromedit(pub));
                customs.put("NameServer", gettextfromedit(ns));
                customs.put("customserver", true);
                customs.put("SlowDns", gettextfromedit(dns));
                // The five mode checkboxes are saved as booleans; JaneRoeU and JaneRoeV are always
                // false for entries added here.
                customs.put("JaneRoeS", usessl.isChecked());
                customs.put("JaneRoeH", usessh.isChecked());
                customs.put("JaneRoeP", usesslpayload.isChecked());
                customs.put("JaneRoeD", drc.isChecked());
                customs.put("JaneRoeL", slwd.isChecked());
                customs.put("JaneRoeU", false);
                customs.put("JaneRoeV", false);
                // Each added entry gets these seven keys with empty-string values.
                for (String key : new String[]{"udpserver", "udpauth", "udpobfs", "udpbuffer", "udpdown", "udpup", "v2rayJson"}) {
                    customs.put(key, "");
                }


                jsonArray.put(customs);

                // The whole object, old entries plus the new one, is re-encrypted and replaces the
                // previous ciphertext.
                edit.putString("customs", AESCrypt.encrypt(ConfigUtil.serversKey, json.toString()));
                edit.apply();

                // The index of the appended entry, e.g. two stored entries give length 3 after the
                // append, so posicion is 2.
                int posicion = jsonArray.length() - 1;


                // Only name, info, flag, host, index and the custom marker go into the model; the
                // remaining fields live only in the stored JSON.
                ServersModel serversModel = new ServersModel();

                serversModel.setServerName(gettextfromedit(sName));
                serversModel.setServerInfo(gettextfromedit(sinfo));
                serversModel.setServerFlag(gettextfromedit(sFlag));
                serversModel.setServerippinger(gettextfromedit(sHost));
                serversModel.setServerPosicion(posicion);
                serversModel.setIsCustomServer(true);

                // The callback and the toast touch the UI, so they are posted back from the worker
                // thread.
                activity.runOnUiThread(() -> {
                    listener.onAdded(serversModel);
                    Toast.makeText(context, "Servidor agregado", Toast.LENGTH_SHORT).show();
                });


            }catch (Exception e){
                // Shows the exception's message, which may be null, so the toast can read "Erro ao
                // salvar servidor: null".
                activity.runOnUiThread(() -> {
                    Toast.makeText(context, "Erro ao salvar servidor: "+e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
        // The one task still runs; the worker thread ends after it
        executor.shutdown();

    }

    private void loadcustomserver(){

        builder = new AlertDialog.Builder(context);
        // Inflated with no parent; the dialog becomes its container through setView.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_server, null);

        // findViewById returns null for an id the layout lacks; gettextfromedit turns a missing
        // text field into "".
        sName =v.findViewById(R.id.sName);
        sFlag =v.findViewById(R.id.sFlag);
        sHost =v.findViewById(R.id.sHost);
        sPort =v.findViewById(R.id.sPort);
        sslPort =v.findViewById(R.id.sslPort);
        rHost =v.findViewById(R.id.rHost);
        rPort =v.findViewById(R.id.rPort);
        user =v.findViewById(R.id.user);
        pass =v.findViewById(R.id.pass);
        sinfo =v.findViewById(R.id.sInfo);
        cPayload =v.findViewById(R.id.cPayload);
        sni =v.findViewById(R.id.sni);
        slwd =v.findViewById(R.id.mahina);
        drc =v.findViewById(R.id.useDirect);
        pub =v.findViewById(R.id.pubkey);
        ns =v.findViewById(R.id.ns);
        dns =v.findViewById(R.id.dns);
        usesslpayload =v.findViewById(R.id.useWSpayload);
        usessl =v.findViewById(R.id.useSSL);
        usessh =v.findViewById(R.id.useInject);

        // Only one connection mode may be checked at a time
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) ->{
            // Checking one box clears the other four. Unchecking does nothing, so no mode may be
            // selected at all. The setChecked(false) calls re-enter this listener with isChecked
            // false and stop there. Example: checking usessl clears usessh, usesslpayload, slwd
            // and drc.
            if (isChecked){
                if (buttonView != usessh){
                    usessh.setChecked(false);
                }
                if (buttonView != usesslpayload){
                    usesslpayload.setChecked(false);
                }
                if (buttonView != usessl){
                    usessl.setChecked(false);
                }
                if (buttonView != slwd){
                    slwd.setChecked(false);
                }
                if (buttonView != drc){
                    drc.setChecked(false);
                }

            }
        };

        // The same listener is shared by all five boxes, so the buttonView comparisons decide
        // which one stays checked.
        usessh.setOnCheckedChangeListener(listener);
        usesslpayload.setOnCheckedChangeListener(listener);
        usessl.setOnCheckedChangeListener(listener);
        slwd.setOnCheckedChangeListener(listener);
        drc.setOnCheckedChangeListener(listener);



        builder.setView(v);

        // The field references are held in this object, so savenewserver can still read them after
        // the dialog is dismissed.
        builder.setPositiveButton("Guardar", (dialog, which) -> {
            dialog.dismiss();
            savenewserver();
        });

        // Closes without saving; no preference is touched.
        builder.setNegativeButton("Cancelar", (dialog, which) -> {
            dialog.dismiss();
        });

        dialog = builder.create();
        dialog.show();

    }


    /**
     * Static helper that dismisses whatever dialog it is given and ignores id.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }


}
