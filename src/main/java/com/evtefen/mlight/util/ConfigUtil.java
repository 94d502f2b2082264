/*
 * Reads the app's encrypted JSON config and exposes its fields. getJSONConfig decrypts the cached
 * file or the bundled asset, and each getter calls it and pulls one key, returning null, an empty
 * array or a default when the config or the key is missing. It also holds helpers for shared
 * preferences, stream reading, cache removal, update approval, integrity checks and dotted-version
 * comparison.
 */
package com.evtefen.mlight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppKeys;
import app.core.AppState;
import app.core.AssetNames;
import app.core.UpdateCheck;

public class ConfigUtil {

    /** The key of the server lists. */
    public static String serversKey = getServersKey();

    public final Context context;

    public ConfigUtil(Context context) {
        this.context = context;
    }

    /**
     * If the key lookup fails, the process exits. The null return is there only because the
     * compiler needs one.
     */
    public static String getServersKey() {
        try {
            return AppKeys.INSTANCE.getAESKey();
        } catch (Exception ex) {
            System.exit(1);
            return null;
        }
    }

    public static SharedPreferences getPrefsPrivate(Context ctx) {
        // The file name is fixed, so every Context of the app reaches the same preferences.
        return ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Reads until read returns 0 or less, using the platform default charset. On an error it
     * returns whatever was read so far, which may be empty.
     */
    public static String readStream(InputStream con) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(con));

            int nRead;
            char[] data = new char[1024];
            while ((nRead = reader.read(data, 0, data.length)) > 0) {
                sb.append(data, 0, nRead);
            }

            reader.close();
            con.close();
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao ler stream: " + e.getMessage());
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Any exception during the check counts as a rejection.
     */
    public boolean canAcceptUpdate(String latestVersion) {
        try {
            Log.d("ConfigUtil", "=== VALIDANDO ATUALIZAÇÃO ===");

            // The decision comes from UpdateCheck; this method only logs it and maps exceptions to
            // false.
            boolean canAccept = UpdateCheck.isUpdateAllowed(context, latestVersion);

            if (canAccept) {
                Log.d("ConfigUtil", "✅ Atualização autorizada");
            } else {
                Log.e("ConfigUtil", "❌ Atualização rejeitada");
            }

            return canAccept;

        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao validar atualização: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The results of delete are ignored, so a file that could not be removed is still logged as
     * deleted.
     */
    public void clearCache() {
        try {
            File cacheF = new File(context.getFilesDir(), AppState.CONFIG_FILE);
            // Both files sit in the files dir, so after they are removed getJSONConfig reads the
            // bundled asset again.
            File backupF = new File(context.getFilesDir(), AppState.CONFIG_FILE + ".backup");

            if (cacheF.exists()) {
                cacheF.delete();
                Log.d("ConfigUtil", "Cache principal deletado");
            }

            if (backupF.exists()) {
                backupF.delete();
                Log.d("ConfigUtil", "Backup deletado");
            }

        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao limpar cache: " + e.getMessage());
        }
    }

    public JSONObject getAdMobConfig() {
        try {
            JSONObject jsonContent = getJSONConfig();
            // Null when the config is unreadable, the key is absent or its value is not an object,
            // since getJSONObject throws and the catch falls through.
            if (jsonContent != null && jsonContent.has("AdMobConfig")) {
                return jsonContent.getJSONObject("AdMobConfig");
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter AdMob config: " + e.getMessage());
        }
        return null;
    }

    public String getConfigValue(String key, String defaultValue) {
        try {
            JSONObject jsonContent = getJSONConfig();

            if (jsonContent != null && jsonContent.has(key)) {
                // A value that is not a string comes back as its text, e.g. the number 5 gives
                // "5".
                return jsonContent.optString(key, defaultValue);
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter valor da configuração: " + e.getMessage());
        }

        return defaultValue;
    }

    public JSONArray getCustomServersArray() {
        // This reads ServersCustom from the config, not the user's saved list that ServersActivity
        // decrypts from preferences.
        return getServersCustom();
    }

    /**
     * A cached file in the files dir takes precedence over the bundled asset, and both are
     * decrypted with the servers key. If the cached file fails to decrypt or parse, this returns
     * null without falling back to the asset. Every getter below calls this, so each call re-reads
     * and decrypts the config.
     */
    public JSONObject getJSONConfig() {
        try {
            File cacheF = new File(this.context.getFilesDir(), AppState.CONFIG_FILE);

            if (cacheF.exists()) {
                // readStream returns what it got before an error, so a partly read file reaches
                // decrypt and fails there, which makes this method return null.
                String fileContent = readStream(new FileInputStream(cacheF));
                // getServersKey is called again instead of using serversKey, so each read repeats
                // the key lookup.
                String decrypted = AESCrypt.decrypt(getServersKey(), fileContent);
                return new JSONObject(decrypted);
            }

            // The asset is opened only when no cached file exists.
            InputStream rawConfigStream = this.context.getAssets().open(AssetNames.CONFIG_ASSET);
            String decrypted = AESCrypt.decrypt(getServersKey(), readStream(rawConfigStream));
            return new JSONObject(decrypted);
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter JSON config: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public String getNote() {
        try {
            JSONObject jsonContent = getJSONConfig();
            if (jsonContent != null) {
                // getString throws when the key is absent, which is caught, so the method returns
                // null.
                return jsonContent.getString("ReleaseNotes");
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter notas: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public String getRequiredAppVersion() {
        try {
            JSONObject jsonContent = getJSONConfig();
            if (jsonContent != null) {
                // "1.0.0" is returned both when the key is missing and when the config cannot be
                // read.
                return jsonContent.optString("AppVersionRequired", "1.0.0");
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter versão requerida: " + e.getMessage());
            e.printStackTrace();
        }
        return "1.0.0";
    }

    public JSONArray getServersArray() {
        try {
            JSONObject jsonContent = getJSONConfig();

            // This never returns null. A missing key, a JSON null or any failure all give an empty
            // array.
            if (jsonContent != null && jsonContent.has("Servers") && !jsonContent.isNull("Servers")) {
                return jsonContent.getJSONArray("Servers");
            } else {
                Log.w("ConfigUtil", "Chave 'Servers' não encontrada ou está nula.");
                return new JSONArray();
            }

        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter JSONArray 'Servers': " + e.getMessage());
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public JSONArray getServersCustom() {
        try {
            JSONObject jsonContent = getJSONConfig();
            if (jsonContent != null && jsonContent.has("ServersCustom")) {
                // A value that is not an array throws, and the catch turns it into an empty array.
                return jsonContent.getJSONArray("ServersCustom");
            } else {
                Log.w("ConfigUtil", "Chave 'ServersCustom' não encontrada no JSON.");
                return new JSONArray();
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter servidores custom: " + e.getMessage());
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public JSONObject getThemeConfig() {
        try {
            JSONObject jsonContent = getJSONConfig();
            if (jsonContent != null && jsonContent.has("ThemeConfig")) {
                // Same rules as getAdMobConfig: null for an unreadable config, a missing key or a
                // value that is not an object.
                return jsonContent.getJSONObject("ThemeConfig");
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter Theme config: " + e.getMessage());
        }
        return null;
    }

    public String getVersion() {
        try {
            JSONObject jsonContent = getJSONConfig();
            if (jsonContent != null) {
                // A missing Version throws and is caught, giving null; a numeric value is returned
                // as its text.
                return jsonContent.getString("Version");
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao obter versão: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasConfigKey(String key) {
        try {
            JSONObject jsonContent = getJSONConfig();
            // has is true even when the key maps to JSON null.
            return jsonContent != null && jsonContent.has(key);
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao verificar chave: " + e.getMessage());
        }
        return false;
    }

    public boolean hasCustomServers() {
        try {
            JSONArray customServers = getServersCustom();
            // getServersCustom gives an empty array for an unreadable config, a missing key or a
            // value that is not an array, so all these give false here.
            return customServers != null && customServers.length() > 0;
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao verificar servidores custom: " + e.getMessage());
        }
        return false;
    }

    /**
     * Valid only if Version is digits.digits.digits and Servers is a non-empty array. A null
     * argument throws inside the try and yields false.
     */
    public boolean validateJSONIntegrity(JSONObject jsonContent) {
        try {
            // Only presence is checked here; a Servers value that is not an array throws at
            // getJSONArray below, and the catch returns false.
            if (!jsonContent.has("Version") || !jsonContent.has("Servers")) {
                Log.e("ConfigUtil", "❌ JSON inválido: campos obrigatórios ausentes");
                return false;
            }

            String version = jsonContent.getString("Version");
            // For example "2.10.3" passes while "2.10" and "v2.10.3" fail, since matches must
            // cover the whole string.
            if (version.isEmpty() || !version.matches("\\d+\\.\\d+\\.\\d+")) {
                Log.e("ConfigUtil", "❌ Versão inválida: " + version);
                return false;
            }

            JSONArray servers = jsonContent.getJSONArray("Servers");
            if (servers.length() == 0) {
                Log.e("ConfigUtil", "❌ Lista de servidores vazia");
                return false;
            }

            Log.d("ConfigUtil", "✅ JSON válido");
            return true;

        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao validar integridade: " + e.getMessage());
            return false;
        }
    }

    /**
     * True only when v1 is strictly greater than v2. For example, "1.2.10" vs "1.2.9" is true
     * because segments compare numerically. An equal pair gives false, and "1.2.0" vs "1.2" gives
     * true because the longer one wins.
     */
    public boolean versionCompare(String v1, String v2) {
        try {
            // A null argument throws here and yields false.
            String[] vals1 = v1.split("\\.");
            String[] vals2 = v2.split("\\.");
            int i = 0;

            // Segments are skipped only when they are textually equal. "01" vs "1" stops here but
            // compares numerically equal, so the result is false.
            while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
                i++;
            }

            if (i < vals1.length && i < vals2.length) {
                // A non-numeric differing segment throws NumberFormatException, and the catch
                // returns false.
                int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
                // For example "1.3" vs "1.2.9" stops at index 1, and 3 > 2 gives true; "1.2" vs
                // "1.3" gives false.
                return Integer.signum(diff) > 0;
            } else {
                return Integer.signum(vals1.length - vals2.length) > 0;
            }
        } catch (Exception e) {
            Log.e("ConfigUtil", "Erro ao comparar versões: " + e.getMessage());
            return false;
        }
    }
}
