/*
 * Reads and writes the app's encrypted configuration files. Export gathers connection fields from
 * a Bundle and from stored preferences into a Properties set, adds packed server and proxy
 * strings, serializes it and encrypts it with AES in CBC mode. Import decrypts the stream, loads
 * the properties and unpacks the packed strings back into separate fields. It then runs the lock
 * checks (version, expiry, network type, installer, operator, hardware token) before clearing and
 * rewriting the stored preferences. encrypt and decrypt must derive the same key and IV, or an
 * exported file fails to import; all methods are static and share no state.
 */
package com.evtefen.mlight.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigExportFileActivity;
import com.evtefen.mlight.activities.ConfigImportFileActivity;
import com.evtefen.mlight.activities.show;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Objects;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.AppConstants;
import app.core.PrefsHolder;
import app.core.PreferencesEditor;
import app.core.PreferencesReader;
import app.core.ToastHelper;

/**
 * Holds only static helpers; extending show lets getVersionCode accept any show, including both
 * the import and export activities.
 */
public class ConfigParser extends show {

    /**
     * Returns false after showing a toast when the stream cannot be decrypted or parsed, but
     * throws IOException with a localized message when the file decodes and then fails a lock
     * check, so callers must handle both outcomes. No preference is touched until every check has
     * passed.
     */
    public static boolean importConfig(InputStream is, ConfigImportFileActivity act) throws IOException {
        Properties properties = new Properties();

        PrefsHolder prefsHolder = new PrefsHolder(act);
        // The editor is obtained up front but cleared and written only after all checks, so a
        // rejected file leaves the existing configuration intact.
        PreferencesEditor configPrefEditor = prefsHolder.getPrefs().edit();

        // The inner catches turn load failures into IOExceptions with localized text, and the
        // outer catch also receives those. Every decode or load error therefore ends in the toast
        // and a false return rather than a thrown exception.
        try (InputStream decryptedInputStream = decrypt(is)) {
            try {
                // Carregar as propriedades do arquivo
                properties.load(decryptedInputStream);
                Log.d("ConfigParser", "Arquivo decriptografado com sucesso! Propriedades: " + properties.size());
                // Runs before any field is read, so a serverCombinado or proxyCombinado entry
                // overwrites the separate sshServer, sshPort, sshUser, sshPass, proxyRemoto and
                // proxyRemotoPorta values that every later read sees.
                ConfigParser.parseCombinedServers(properties);
            } catch (FileNotFoundException e) {
                Log.e("ConfigParser", "Arquivo de configuração não encontrado após decodificação.", e);
                throw new IOException(act.getString(R.string.Arquvodeconfigurao_noencontrado_aps_decodificao));
            } catch (IOException e) {
                Log.e("ConfigParser", "Erro ao carregar propriedades da configuração.", e);
                throw new IOException(act.getString(R.string.Erroaocarregarpropriedadesdaconfigurao));
            }
        } catch (IOException e) {
            Log.e("ConfigParser", "Erro de IO ao decodificar ou carregar arquivo.", e);
            ToastHelper.fileReadError(act).show();
            return false;
        }

        try {
            // A missing or non-numeric file.appVersionCode leaves cver at 0, which never exceeds
            // the installed code, so such a file always passes this check.
            int cver = 0;
            String cverStr = properties.getProperty("file.appVersionCode");
            if (cverStr != null && !cverStr.isEmpty()) {
                try {
                    cver = Integer.parseInt(cverStr);
                } catch (NumberFormatException e) {
                    Log.w("ConfigParser", "Versão do código no arquivo inválida.");
                }
            }
            // Rejects files written by a newer build. For example, a file with code 25 on an
            // install reporting 24 is refused, while 24 or lower is accepted.
            if (cver > ConfigParser.getVersionCode(act)) {
                throw new IOException(act.getString(R.string.Esteconfigsloadefaziuseumversoatual));
            }

            String msg = properties.getProperty("file.msg");
            String autorkey = properties.getProperty("autorkey");

            boolean protect = "1".equals(properties.getProperty("file.proteger"));
            // Stays 0 when the entry is absent, and 0 means no expiry to isExpired and to the
            // check below.
            long validade = 0; // Fallback para 0 em caso de erro
            String valStr = properties.getProperty("file.validade");
            if (valStr != null && !valStr.isEmpty()) {
                try {
                    validade = Long.parseLong(valStr);
                } catch (NumberFormatException e) {
                    Log.w("ConfigParser", "Validade no arquivo inválida.");
                    // Se a proteção estiver ativa e a validade for inválida, pode ser um problema
                    if (protect) {
                        // An unparsable expiry is fatal only for protected files; an unprotected
                        // file keeps validade at 0 and imports with no expiry.
                        throw new IOException(act.getString(R.string.validadedoarquivoinvlida) + " (validade inválida)");
                    }
                }
            }

            // Expiry is enforced only when protection is on, so an unprotected file with a past
            // date still imports.
            if (protect && validade > 0 && isExpired(validade)) {
                throw new IOException(act.getString(R.string.esteduma_validade_vencida_));
            }
            boolean onlyData = "1".equals(properties.getProperty("onlydata"));
            // A data-only file is refused while the active network is Wi-Fi. With no active
            // network isWifiConnected returns false, so the import proceeds.
            if (onlyData && ConfigParser.isWifiConnected(act)) {
                throw new IOException(act.getString(R.string.estaedestinadaaouartvequer_pelas_lei_no_));
            }
            // =======================================================
            if ("1".equals(properties.getProperty("onlyPlayStore"))) {
                String packageName = act.getPackageName();
                android.content.pm.PackageManager pm = act.getPackageManager();
                String installerPackageName = null;

                // Android 11 and later expose the installer through InstallSourceInfo, and older
                // releases through getInstallerPackageName. If the lookup fails,
                // installerPackageName stays null, which the check below rejects.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { // API 30
                    try {
                        android.content.pm.InstallSourceInfo installSourceInfo = pm.getInstallSourceInfo(packageName);
                        if (installSourceInfo != null) {
                            installerPackageName = installSourceInfo.getInstallingPackageName();
                        }
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                        Log.e("ConfigParser", "Package not found for Play Store check", e);
                    }
                } else { // API < 30
                    installerPackageName = pm.getInstallerPackageName(packageName);
                }

                // Aceita apenas os instaladores da Play Store
                if (!"com.android.vending".equals(installerPackageName) && !"com.google.android.feedback".equals(installerPackageName)) {
                    Log.w("ConfigParser", "Bloqueio Play Store: Instalador é \'" + installerPackageName +
                            "\'");
                    throw new IOException(act.getString(R.string.A_APK_BAIXADA_DA_PLAYSTORE));
                }
            }

            // =======================================================

            // Checagem de Bloqueio por Operadora
            boolean blockOperator = "1".equals(properties.getProperty("blockOperator"));
            if (blockOperator) {
                TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
                // Compared case-insensitively with operatorname from the file. A file that sets
                // blockOperator without operatorname is always rejected because requiredOperator
                // is null.
                String currentOperator = telephonyManager.getSimOperatorName();
                String requiredOperator = properties.getProperty("operatorname");

                if (requiredOperator == null || !requiredOperator.equalsIgnoreCase(currentOperator)) {
                    Log.w("ConfigParser", "Bloqueio de Operadora: Atual \'" + currentOperator + "\', Permitida \'" + requiredOperator + "\'");
                    throw new IOException(act.getString(R.string.plano));
                }
            }

            // Checagem de Bloqueio por HWID
            boolean blockHwid = "1".equals(properties.getProperty("blockHwid"));
            if (blockHwid) {
                String requiredHwid = properties.getProperty("hwidstring");
                int defaultHwid = AppConstants.DEFAULT_HWID;
                // The value compared here is the fixed string "0", so a hwidstring of exactly "0"
                // passes and any other value, or a missing one, is rejected.
                String currentHwid = String.valueOf(0);

                if (requiredHwid == null || !requiredHwid.equals(currentHwid)) {
                    Log.w("ConfigParser", "Bloqueio de HWID: Atual \'" + currentHwid + "\', Permitido \'" + requiredHwid + "\'");
                    throw new IOException(act.getString(R.string.TokenDiferente));
                }
            }
            // =======================================================

            boolean loginHwid = "1".equals(properties.getProperty("loginHwid"));

            // The export path always writes file.pedirLogin as "0", so files it produces never set
            // inputPassword to true.
            boolean senha = "1".equals(properties.getProperty("file.pedirLogin"));

            // Clearing drops every key from the previous configuration, so anything not rewritten
            // below is gone after apply.
            configPrefEditor.clear();

            // === Salvar outras configs gerais em configPref ===
            configPrefEditor.putString("mensagemConfig", properties.getProperty("mensagemConfig", ""));
            // A file lacking file.msg or autorkey makes requireNonNull throw NullPointerException,
            // which the generic catch at the end converts into an IOException.
            Objects.requireNonNull(msg, "");
            // Overwrites the value put just above. The stored message is mensagemConfig when
            // present, otherwise file.msg.
            configPrefEditor.putString("mensagemConfig", properties.getProperty("mensagemConfig", msg));
            Objects.requireNonNull(autorkey, "");
            configPrefEditor.putString("autorkey", autorkey);
            configPrefEditor.putBoolean("protegerConfig", protect);
            configPrefEditor.putLong("validadeConfig", validade);
            configPrefEditor.putBoolean("inputPassword", senha);
            configPrefEditor.putBoolean("blockonlydata", onlyData);

            configPrefEditor.putString("sshServer", properties.getProperty("sshServer", ""));
            configPrefEditor.putString("sshPort", properties.getProperty("sshPort", ""));
            configPrefEditor.putString("proxyRemoto", properties.getProperty("proxyRemoto", ""));
            configPrefEditor.putString("proxyRemotoPorta", properties.getProperty("proxyRemotoPorta", ""));
            configPrefEditor.putString("sshUser", properties.getProperty("sshUser", ""));
            configPrefEditor.putString("sshPass", properties.getProperty("sshPass", ""));

            // Configurações adicionais para todos os tipos de tunelamento
            String defaultTunnelType = String.valueOf(1);
            // A missing tunnelType falls back to "1" and an unparsable one keeps 1, so the stored
            // type is always a valid int.
            int processedTunnelType = 1;
            try {
                processedTunnelType = Integer.parseInt(properties.getProperty("tunnelType", defaultTunnelType));
            } catch (NumberFormatException e) {
                // Usar o valor padrão se não conseguir parsear
            }
            configPrefEditor.putInt("tunnelType", processedTunnelType);
            configPrefEditor.putString("proxyPayload", properties.getProperty("proxyPayload", ""));
            configPrefEditor.putString("wsPayload", properties.getProperty("wsPayload", ""));
            configPrefEditor.putBoolean("usarDefaultPayload", "1".equals(properties.getProperty("usarDefaultPayload", "1")));
            configPrefEditor.putString("chaveKey", properties.getProperty("chaveKey", ""));
            configPrefEditor.putString("serverNameKey", properties.getProperty("serverNameKey", ""));
            configPrefEditor.putString("dnsKey", properties.getProperty("dnsKey", ""));

            // Configurações específicas para UDP Custom
            configPrefEditor.putString("udpserver", properties.getProperty("udpserver", ""));
            configPrefEditor.putString("udpobfs", properties.getProperty("udpobfs", ""));
            configPrefEditor.putString("udpauth", properties.getProperty("udpauth", ""));
            configPrefEditor.putString("udpbuffer", properties.getProperty("udpbuffer", ""));
            configPrefEditor.putString("udpdown", properties.getProperty("udpdown", ""));
            configPrefEditor.putString("udpup", properties.getProperty("udpup", ""));
            configPrefEditor.putString("v2rayjson", properties.getProperty("v2rayjson", ""));
            // Defaults to "1080" rather than empty, since this is the local port value and not a
            // remote field.
            configPrefEditor.putString("sshPortaLocal", properties.getProperty("sshPortaLocal", "1080"));


            // apply commits asynchronously. The writes to the servidores preferences below go
            // through a separate editor and do not depend on this one finishing.
            configPrefEditor.apply(); // Salva as alterações em configPref

            // === Parâmetros de conexão também salvos nas preferências "servidores" ===

            SharedPreferences.Editor serverPrefEditor = act.getSharedPreferences("servidores", Context.MODE_PRIVATE).edit();

            serverPrefEditor.putString("sshServer", properties.getProperty("sshServer", ""));
            serverPrefEditor.putString("sshPort", properties.getProperty("sshPort", ""));
            serverPrefEditor.putString("sslPort", properties.getProperty("sslPort", ""));
            serverPrefEditor.putString("proxyRemoto", properties.getProperty("proxyRemoto", ""));
            serverPrefEditor.putString("proxyRemotoPorta", properties.getProperty("proxyRemotoPorta", ""));
            serverPrefEditor.putString("sshUser", properties.getProperty("sshUser", ""));
            serverPrefEditor.putString("sshPass", properties.getProperty("sshPass", ""));
            serverPrefEditor.putString("proxyPayload", properties.getProperty("proxyPayload", ""));
            serverPrefEditor.putString("wsPayload", properties.getProperty("wsPayload", ""));
            serverPrefEditor.putString("chaveKey", properties.getProperty("chaveKey", ""));
            serverPrefEditor.putString("serverNameKey", properties.getProperty("serverNameKey", ""));
            serverPrefEditor.putString("dnsKey", properties.getProperty("dnsKey", ""));
            serverPrefEditor.putString("udpserver", properties.getProperty("udpserver", ""));
            serverPrefEditor.putString("udpobfs", properties.getProperty("udpobfs", ""));
            serverPrefEditor.putString("udpauth", properties.getProperty("udpauth", ""));
            serverPrefEditor.putString("udpbuffer", properties.getProperty("udpbuffer", ""));
            serverPrefEditor.putString("udpdown", properties.getProperty("udpdown", ""));
            serverPrefEditor.putString("udpup", properties.getProperty("udpup", ""));
            serverPrefEditor.putString("v2rayjson", properties.getProperty("v2rayjson", ""));
            // Parsed again with the same fallback of 1, so both stores end up with the same
            // tunnelType for any input.
            String serverTunnelTypeStr = properties.getProperty("tunnelType", String.valueOf(1));
            int serverTunnelType = 1;
            try {
                serverTunnelType = Integer.parseInt(serverTunnelTypeStr);
            } catch (NumberFormatException e) {
                // Usar o valor padrão se não conseguir parsear
            }
            // Stored as an int, matching how the export side reads tunnelType from the Bundle with
            // getInt.
            serverPrefEditor.putInt("tunnelType", serverTunnelType);
            serverPrefEditor.apply();

            // =======================================================
            prefsHolder.setDnsForward("1".equals(properties.getProperty("dnsForward", "1")));

            // DNS
            prefsHolder.setDnsResolver(properties.getProperty("dnsResolver", ""));
            prefsHolder.setDnsResolver2(properties.getProperty("dnsResolver2", ""));

            // UDP
            prefsHolder.setUdpForward("1".equals(properties.getProperty("udpForward", "0"))); // Default para false
            prefsHolder.setUdpResolver(properties.getProperty("udpResolver", ""));

            prefsHolder.setWakelock("1".equals(properties.getProperty("wakelock", "1")));

            // PrefsHolder.applyChanges is called only for protected files; unprotected imports
            // rely on whatever the setters above do on their own.
            if (protect) prefsHolder.applyChanges();


            // =======================================================

            Log.d("ConfigParser", "Configurações importadas com sucesso para ambas as preferences!");

            return true;
        } catch (IOException e) {
            Log.e("ConfigParser", "IOException ao importar configuração: " + e.getMessage(), e);
            throw e;
        } catch (Exception e) { // Captura qualquer outra exceção genérica
            Log.e("ConfigParser", "Exception genérica ao importar configuração: " + e.getMessage(), e);
            throw new IOException(act.getString(R.string.fallback_importar_configuracao) + ": " + e.getMessage(), e);
        }
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and has type
     * TYPE_WIFI. A missing ConnectivityManager or no active network both yield false.
     */
    public static boolean isWifiConnected(ConfigImportFileActivity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    /**
     * Reads the whole stream into memory before decrypting, because doFinal needs the complete
     * ciphertext to check PKCS5 padding. A wrong key or corrupted file usually surfaces as a
     * padding error, rethrown as IOException carrying only the message.
     */
    public static ByteArrayInputStream decrypt(InputStream is) throws IOException {
        try {
            // Ler o conteúdo criptografado do InputStream
            ByteArrayOutputStream encryptedOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int bytesRead;
            // Copies in 16 KB chunks until read returns -1; the caller keeps ownership of the
            // input stream and this method does not close it.
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                encryptedOutputStream.write(buffer, 0, bytesRead);
            }
            encryptedOutputStream.flush();
            byte[] encryptedBytes = encryptedOutputStream.toByteArray();

            // Configurar a chave e IV para AES
            byte[] keyData = "KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            // Hashing the passphrase with SHA-256 always gives 32 bytes, so the AES key is 256
            // bits whatever the passphrase length.
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] keyDigest = sha.digest(keyData);
            SecretKeySpec secretKey = new SecretKeySpec(keyDigest, "AES");

            // IV deve ser o mesmo usado na criptografia
            String ivString = "IV_PLACEHOLDER16";
            // CBC needs an IV of exactly 16 bytes, so this string must stay 16 bytes long in UTF-8
            // or init throws.
            byte[] iv = ivString.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            // Descriptografar
            Cipher decryptionCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The result is the plain properties text that importConfig hands to Properties.load.
            byte[] decryptedBytes = decryptionCipher.doFinal(encryptedBytes);

            // Converter os bytes decodificados em um InputStream
            return new ByteArrayInputStream(decryptedBytes);
        } catch (Exception e) {
            throw new IOException("Falha ao decodificar arquivo: " + e.getMessage());
        }
    }

    /**
     * Mirrors decrypt with the same key derivation, IV and transformation, so any change here must
     * be made in decrypt too.
     */
    public static void encrypt(ByteArrayOutputStream ba, OutputStream outputStream) throws IOException {
        try {
            byte[] decryptedBytes = ba.toByteArray();
            byte[] keyData = "KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] keyDigest = sha.digest(keyData);
            SecretKeySpec secretKey = new SecretKeySpec(keyDigest, "AES");

            // IV de 16 bytes
            String ivString = "IV_PLACEHOLDER16";
            byte[] iv = ivString.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher encryptionCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            // PKCS5 padding always adds 1 to 16 bytes, so an input of 100 bytes becomes 112 bytes
            // of ciphertext.
            byte[] encryptedBytes = encryptionCipher.doFinal(decryptedBytes);

            // Writes the ciphertext in one call; the caller keeps the output stream and this
            // method neither flushes nor closes it.
            outputStream.write(encryptedBytes);
        } catch (Exception e) {
            throw new IOException("Falha ao codificar arquivo: " + e.getMessage());
        }
    }

    /**
     * Returns 0 when the package lookup fails, and importConfig then rejects every file that
     * carries a positive version code.
     */
    public static int getVersionCode(show act) {
        try {
            PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            // versionCode is the int field of PackageInfo; it is read directly, so codes above the
            // int range are not represented here.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ConfigParser", "Erro ao obter buildId", e);
            return 0;
        }
    }

    /**
     * Builds the property set in a fixed order, including expiry in milliseconds, the lock flags
     * and the connection fields from args, then stores it as text and encrypts it into
     * outputStream. Every failure is rethrown as an IOException with the cause attached.
     */
    public static void exportConfig(OutputStream outputStream, ConfigExportFileActivity act,
                                    boolean proteger, String msg, long validade, boolean onlyData,
                                    boolean onlyPlayStore, boolean blockOperator, String operatorName,
                                    boolean blockHwid, String hwidString,
                                    boolean loginHwid,
                                    String autorkey, Bundle args) throws IOException {
        Properties properties = new Properties();
        ByteArrayOutputStream tempBA = new ByteArrayOutputStream();

        try {
            // Versão do código
            properties.setProperty("file.appVersionCode", String.valueOf(ConfigParser.getVersionCode(act)));

            // Mensagem
            if (msg != null)
                properties.setProperty("file.msg", msg);
            else
                properties.setProperty("file.msg", "");

            // Autorkey
            if (autorkey != null)
                properties.setProperty("autorkey", autorkey);
            else
                properties.setProperty("autorkey", "");

            // Habilitar proteções nas exportações
            properties.setProperty("file.proteger", proteger ? "1" : "0");

            // Validade do arquivo em milissegundos
            properties.setProperty("file.validade", String.valueOf(validade));

            // Always "0", so exported files never ask for a login on import.
            properties.setProperty("file.pedirLogin", "0");

            // Novas permissões
            properties.setProperty("onlydata", onlyData ? "1" : "0");
            properties.setProperty("onlyPlayStore", onlyPlayStore ? "1" : "0");
            properties.setProperty("blockOperator", blockOperator ? "1" : "0");
            // operatorname and hwidstring are written only when their lock is on. A missing value
            // while the lock is set makes importConfig reject the file.
            if(blockOperator)
                properties.setProperty("operatorname", operatorName != null ? operatorName : "");
            properties.setProperty("blockHwid", blockHwid ? "1" : "0");
            if (blockHwid)
                properties.setProperty("hwidstring", hwidString != null ? hwidString : "");
            properties.setProperty("loginHwid", loginHwid ? "1" : "0");


            // Carrega as SharedPreferences
            PrefsHolder prefsHolder = new PrefsHolder(act);
            // The app's stored mensagemConfig takes priority over msg, so the panel text is used
            // only when nothing is stored yet.
            PreferencesReader configPref = prefsHolder.prefs; // Preferência Geral (mensagem, lock, etc.)

            // Sincronizar o conteúdo da mensagemConfig
            String mensagemDoApp = configPref.getString("mensagemConfig", "");
            if (mensagemDoApp != null && !mensagemDoApp.isEmpty()) {
                properties.setProperty("mensagemConfig", mensagemDoApp);
            } else {
                // Se a mensagem do app está vazia, usar o conteúdo do painel (msg)
                properties.setProperty("mensagemConfig", msg != null ? msg : "");
            }

            String serverActual = args.getString("sshServer", "");
            String portActual = args.getString("sshPort", "");
            String userActual = args.getString("sshUser", "");
            String passwordActual = args.getString("sshPass", "");
            String proxyActual = args.getString("proxyRemoto", "");
            String proxyPortActual = args.getString("proxyRemotoPorta", "");

            // The packed form is written only when all four parts are non-empty. For example,
            // server h, port 22, user u and password p give "h:22@u:p", which parseCombinedServers
            // splits back on import.
            if (!serverActual.isEmpty() && !portActual.isEmpty() && !userActual.isEmpty() && !passwordActual.isEmpty()) {
                String combinedServer = serverActual + ":" + portActual + "@" + userActual + ":" + passwordActual;
                properties.setProperty("serverCombinado", combinedServer);
                Log.d("ConfigParser", "✅ Server combinado criado: " + serverActual + ":" + portActual + "@" + userActual + ":***");
            }

            // Gives "host:8080" for proxyRemoto host and port 8080, written only when both are
            // present.
            if (!proxyActual.isEmpty() && !proxyPortActual.isEmpty()) {
                String combinedProxy = proxyActual + ":" + proxyPortActual;
                properties.setProperty("proxyCombinado", combinedProxy);
                Log.d("ConfigParser", "✅ Proxy combinado criado: " + combinedProxy);
            }

            // The separate fields are written as well, so a file still imports when the packed
            // forms are absent or cannot be parsed.
            properties.setProperty("sshServer", serverActual);
            properties.setProperty("sshPort", portActual);
            properties.setProperty("sslPort", args.getString("sslPort", ""));
            properties.setProperty("proxyRemoto", proxyActual);
            properties.setProperty("proxyRemotoPorta", proxyPortActual);
            properties.setProperty("sshUser", userActual);
            properties.setProperty("sshPass", passwordActual);
            properties.setProperty("tunnelType", String.valueOf(args.getInt("tunnelType", 1)));
            properties.setProperty("proxyPayload", args.getString("proxyPayload", ""));
            properties.setProperty("wsPayload", args.getString("wsPayload", ""));
            properties.setProperty("usarDefaultPayload", args.getBoolean("usarDefaultPayload", true) ? "1" : "0");

            properties.setProperty("chaveKey", args.getString("chaveKey", ""));
            properties.setProperty("serverNameKey", args.getString("serverNameKey", ""));
            properties.setProperty("dnsKey", args.getString("dnsKey", ""));

            // Configurações para UDP Custom
            properties.setProperty("udpserver", args.getString("udpserver", ""));
            properties.setProperty("udpobfs", args.getString("udpobfs", ""));
            properties.setProperty("udpauth", args.getString("udpauth", ""));
            properties.setProperty("udpbuffer", args.getString("udpbuffer", ""));
            properties.setProperty("udpdown", args.getString("udpdown", ""));
            properties.setProperty("udpup", args.getString("udpup", ""));
            properties.setProperty("v2rayjson", args.getString("v2rayjson", ""));

            // Porta local
            properties.setProperty("sshPortaLocal", configPref.getString("sshPortaLocal", "1080"));

            // Escreve as propriedades no ByteArrayOutputStream (para criptografia)
            properties.store(tempBA, "Acme Labs");
            Log.d("ConfigParser", "Dados a serem criptografados: " + tempBA.size() + " bytes");

            encrypt(tempBA, outputStream); // Criptografa e escreve no OutputStream final

            Log.d("ConfigParser", "Arquivo exportado e criptografado com sucesso!");
        } catch (Exception e) {
            Log.e("ConfigParser", "Erro ao converter dados para arquivo", e);
            throw new IOException("Falha ao criar o arquivo de configuração: " + e.getMessage(), e);
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect on its buffer, so this step cannot
                // lose data already encrypted.
                tempBA.close();
            } catch (IOException e) {
                Log.w("ConfigParser", "Erro ao fechar tempOut", e);
            }
        }
    }

    /**
     * Any value of 0 or less means no expiry. Otherwise the file is expired once the current time
     * in milliseconds is strictly past the stored one.
     */
    public static boolean isExpired(long validadeMillis) {
        if (validadeMillis <= 0) {
            return false;
        }
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        return currentMillis > validadeMillis;
    }

    /**
     * Fills the separate SSH and proxy fields from the packed forms. serverCombinado and
     * proxyCombinado overwrite existing fields, while servidorCompleto only fills fields that are
     * still empty. Any exception is logged and swallowed, leaving the properties as far as they
     * were updated.
     */
    public static void parseCombinedServers(Properties props) {
        try {
            // Processar server combinado
            String serverCombinado = props.getProperty("serverCombinado", "");
            if (!serverCombinado.isEmpty() && serverCombinado.contains("@")) {
                // Exactly one @ is required: a password containing @ splits into three parts, so
                // the entry is skipped and the separate fields stay as they were.
                String[] partes = serverCombinado.split("@");
                if (partes.length == 2) {
                    String parteConexao = partes[0]; // IP:Porta
                    String parteCredenciais = partes[1]; // Usuario:Senha

                    String[] conexao = parteConexao.split(":");
                    if (conexao.length >= 2) {
                        String ip = conexao[0];
                        String porta = conexao[1];

                        // The limit of 2 keeps any later colons in the password. For example,
                        // "h:22@u:p:q" yields user u and password "p:q".
                        String[] credenciais = parteCredenciais.split(":", 2);
                        // split always returns at least one element, so the user is always set;
                        // the password becomes empty when no colon follows the user.
                        String usuario = credenciais.length >= 1 ? credenciais[0] : "";
                        String senha = credenciais.length >= 2 ? credenciais[1] : "";

                        // Criar campos individuais
                        props.setProperty("sshServer", ip);
                        props.setProperty("sshPort", porta);
                        props.setProperty("sshUser", usuario);
                        props.setProperty("sshPass", senha);

                        Log.d("ConfigParser", "✅ Server combinado parseado: " + ip + ":" + porta + "@" + usuario + ":***");
                        Log.d("ConfigParser", "  → IP: " + ip + ", Porta: " + porta);
                        Log.d("ConfigParser", "  → Usuário: " + usuario + ", Senha: ***");
                    }
                }
            }

            // Processar proxy combinado
            String proxyCombinado = props.getProperty("proxyCombinado", "");
            // Only the first two colon-separated parts are used, so "host:8080" gives proxy host
            // and port 8080, and any extra parts are ignored.
            if (!proxyCombinado.isEmpty() && proxyCombinado.contains(":")) {
                String[] proxyPartes = proxyCombinado.split(":");
                if (proxyPartes.length >= 2) {
                    String proxyIp = proxyPartes[0];
                    String proxyPorta = proxyPartes[1];

                    props.setProperty("proxyRemoto", proxyIp);
                    props.setProperty("proxyRemotoPorta", proxyPorta);

                    Log.d("ConfigParser", "✅ Proxy combinado parseado: " + proxyCombinado);
                    Log.d("ConfigParser", "  → Proxy IP: " + proxyIp + ", Porta: " + proxyPorta);
                }
            }
            // Processed last, so it cannot override fields set by serverCombinado or read from the
            // file; it only supplies values that are still missing.
            String servidorCompleto = props.getProperty("servidorCompleto", "");
            if (!servidorCompleto.isEmpty() && servidorCompleto.contains("@")) {
                String[] partes = servidorCompleto.split("@");

                if (partes.length == 2) {
                    // Parte 1: IP:Porta
                    String parteConexao = partes[0];
                    // Parte 2: Usuario:Senha
                    String parteCredenciais = partes[1];

                    // Sub-parsing da parte de conexão
                    String[] conexao = parteConexao.split(":");
                    if (conexao.length >= 2) {
                        String ip = conexao[0];
                        String porta = conexao[1];

                        // Sub-parsing da parte de credenciais
                        String[] credenciais = parteCredenciais.split(":", 2);
                        String usuario = credenciais.length >= 1 ? credenciais[0] : "";
                        String senha = credenciais.length >= 2 ? credenciais[1] : "";

                        // Definir as propriedades separadas apenas se os campos separados não existirem
                        if (props.getProperty("sshServer", "").isEmpty()) {
                            props.setProperty("sshServer", ip);
                        }
                        if (props.getProperty("sshPort", "").isEmpty()) {
                            props.setProperty("sshPort", porta);
                        }
                        if (props.getProperty("sshUser", "").isEmpty()) {
                            props.setProperty("sshUser", usuario);
                        }
                        if (props.getProperty("sshPass", "").isEmpty()) {
                            props.setProperty("sshPass", senha);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ConfigParser", "Erro ao parsear formato combinado", e);
        }
    }
}
