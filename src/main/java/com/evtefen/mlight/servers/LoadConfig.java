/*
 * Copies one server entry, picked by index from a JSON server list, into the app's private
 * preferences so that later code can read its connection settings from there. The list comes
 * either from the encrypted "customs" preference, which is decrypted first, or from ConfigUtil's
 * built-in config. Fields common to all modes are written first. Each mode flag that is true then
 * overwrites a shared set of keys, and the editor is applied once at the end. The caller learns
 * the outcome through SaveListener: each call ends in exactly one of onSaved or onError.
 */
package com.evtefen.mlight.servers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtefen.mlight.config.Settings;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadConfig {

    /**
     * Callback for loadServerData. onError receives the exception's message, which can be null.
     */
    public interface SaveListener {
        void onSaved();
        void onError(String error);
    }

    /**
     * posicion is a zero-based index into the Servers array. An index outside the array throws
     * JSONException and ends in onError, and nothing is written.
     */
    public static void loadServerData(int posicion, Context context, boolean isCustom, SaveListener listener) {
        try {

            ConfigUtil tools = new ConfigUtil(context);
            Settings settings = new Settings(context);

            SharedPreferences prefs = settings.getPrefsPrivate();
            SharedPreferences.Editor edit = prefs.edit();

            // Custom entries are decrypted with ConfigUtil.serversKey before parsing. A failure to
            // decrypt or parse is caught below and reported through onError.
            JSONObject json = isCustom
                    ? new JSONObject(AESCrypt.decrypt(ConfigUtil.serversKey, prefs.getString("customs", ""))) : tools.getJSONConfig();

            JSONArray jArray = json.getJSONArray("Servers");
            JSONObject data = jArray.getJSONObject(posicion);

            // Every key is read with getString or getBoolean, which throw when the key is missing.
            // An entry must therefore carry all of them, even if its mode uses only a few.
            String ServerIP = data.getString("ServerIP");
            String ProxyIP = data.getString("ProxyIP");
            String ProxyPort = data.getString("ProxyPort");
            String User = data.getString("ServerUser");
            String Pass = data.getString("ServerPass");
            String Port = data.getString("ServerPort");
            String SSLPort = data.getString("SSLPort");
            String Payload = data.getString("Payload");
            String SNI = data.getString("SNI");
            String SlowChave = data.getString("SlowChave");
            String NameServer = data.getString("NameServer");
            String SlowDns = data.getString("SlowDns");
            String udpserver = data.getString("udpserver");
            String udpauth = data.getString("udpauth");
            String udpobfs = data.getString("udpobfs");
            String udpbuffer = data.getString("udpbuffer");
            String udpdown = data.getString("udpdown");
            String udpup = data.getString("udpup");
            String v2rayJson = data.getString("v2rayJson");

            // Several flags may be true at once. The blocks below run in this order and each one
            // overwrites tunnelType, so if JaneRoeS and JaneRoeV are both true, the stored type
            // ends as 7.
            boolean sslMode = data.getBoolean("JaneRoeS");
            boolean sslPayloadMode = data.getBoolean("JaneRoeP");
            boolean proxyMode = data.getBoolean("JaneRoeH");
            boolean directMode = data.getBoolean("JaneRoeD");
            boolean slowDnsMode = data.getBoolean("JaneRoeL");
            boolean v2rayMode = data.getBoolean("JaneRoeV");
            boolean udpMode = data.getBoolean("JaneRoeU");

            // These base values are written for every mode. The mode blocks rewrite some of them
            // with the same values and leave the rest as they are.
            edit.putString("sshUser", User);
            edit.putString("sshPass", Pass);
            edit.putString("sshServer", ServerIP);
            edit.putString("proxyRemoto", ProxyIP);
            edit.putString("proxyRemotoPorta", ProxyPort);

            if (directMode) {

                edit.putBoolean("usarDefaultPayload", false);
                edit.putInt("tunnelType", 1);
                edit.putString("sshServer", ServerIP);
                edit.putString("sshPort", Port);
                edit.putString("proxyRemoto", ProxyIP);
                edit.putString("proxyRemotoPorta", ProxyPort);
                edit.putString("proxyPayload", Payload);
            }

            if (proxyMode) {

                edit.putBoolean("usarDefaultPayload", false);
                edit.putInt("tunnelType", 2);
                edit.putString("sshServer", ServerIP);
                edit.putString("sshPort", Port);
                edit.putString("proxyRemoto", ProxyIP);
                edit.putString("proxyRemotoPorta", ProxyPort);
                edit.putString("proxyPayload", Payload);
            }

            // Unlike the two blocks above, this one puts SSLPort in sshPort, sets
            // usarDefaultPayload to true and stores SNI under wsPayload.
            if (sslMode) {

                edit.putBoolean("usarDefaultPayload", true);
                edit.putInt("tunnelType", 3);
                edit.putString("sshServer", ServerIP);
                edit.putString("sshPort", SSLPort);
                edit.putString("proxyRemoto", ProxyIP);
                edit.putString("proxyRemotoPorta", ProxyPort);
                edit.putString("proxyPayload", Payload);
                edit.putString("wsPayload", SNI);
            }

            // Writes no proxyRemoto or proxyRemotoPorta here, so those keep the base values
            // written above.
            if (sslPayloadMode) {

                edit.putBoolean("usarDefaultPayload", false);
                edit.putInt("tunnelType", 4);
                edit.putString("sshServer", ServerIP);
                edit.putString("sshPort", SSLPort);
                edit.putString("proxyPayload", Payload);
                edit.putString("wsPayload", SNI);
            }

            // Never writes proxyPayload or wsPayload, so those keep whatever an earlier block, or
            // an earlier call, stored.
            if (slowDnsMode) {

                edit.putString("chaveKey", SlowChave);
                edit.putString("serverNameKey", NameServer);
                edit.putString("dnsKey", SlowDns);
                edit.putString("sshServer", ServerIP);
                edit.putString("sshPort", Port);
                edit.putBoolean("usarDefaultPayload", true);
                edit.putInt("tunnelType", 5);

            }

            // Never touches usarDefaultPayload, so it keeps the value from an earlier block or
            // call. sshServer stays at the base value.
            if (udpMode) {

                edit.putInt("tunnelType", 6);

                edit.putString("udpbuffer", udpbuffer);

                edit.putString("udpserver", udpserver);
                edit.putString("sshPort", Port);

                edit.putString("udpauth", udpauth);

                edit.putString("udpobfs", udpobfs);

                edit.putString("udpdown", udpdown);

                edit.putString("udpup", udpup);

            }

            // The JSON text is stored under the lowercase key v2rayjson, not under the field name
            // v2rayJson.
            if (v2rayMode) {

                edit.putInt("tunnelType", 7);

                edit.putString("v2rayjson", v2rayJson);
            }

            edit.putInt("ServersPocision", posicion);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so onSaved fires before the disk write finishes. If any step above
            // threw, none of these edits are applied.
            edit.apply();
            if (listener != null) listener.onSaved();
        } catch (Exception e) {

            if (listener != null) listener.onError(e.getMessage());
        }
    }
}
