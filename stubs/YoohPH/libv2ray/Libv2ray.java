/*
 * Turns a vmess, vless, trojan or ss share link into a single outbound JSON object tagged proxy,
 * and runs an external v2ray program as a child process. runCore writes the config to
 * v2ray-config.json in the given directory, then starts the program with its output and errors
 * sent together to v2ray.log. checkVersionX returns the first line the program prints for
 * -version. Both calls get the program name from binary(), so setting the system property
 * v2ray.binary changes which program they run.
 */
package YoohPH.libv2ray;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the libv2ray core library, which no registry serves. It reads share links
 * (vmess://, vless://, trojan://, ss://) into V2Ray outbound JSON itself, and hands the core run to
 * the v2ray program of Debian's v2ray package.
 */
public final class Libv2ray {
    /** The core program; the system property v2ray.binary points it elsewhere. */
    public static String binary() {
        return System.getProperty("v2ray.binary", "v2ray");
    }

    public static boolean isConfigURI(String text) {
        String s = text.trim();
        return s.startsWith("vmess://") || s.startsWith("vless://") || s.startsWith("trojan://") || s.startsWith("ss://");
    }

    /** The outbound (tag "proxy") that the share link describes. */
    public static String getOutboundFromURI(String link) throws JSONException {
        String s = link.trim();
        JSONObject outbound = new JSONObject();
        JSONObject stream = new JSONObject().put("network", "tcp");
        String address;
        int port;
        JSONObject settings = new JSONObject();
        if (s.startsWith("vmess://")) {
            JSONObject v = new JSONObject(new String(Base64.decode(s.substring(8), Base64.DEFAULT)));
            address = v.getString("add");
            port = v.getInt("port");
            outbound.put("protocol", "vmess");
            settings.put("vnext", new JSONArray().put(new JSONObject().put("address", address).put("port", port)
                    .put("users", new JSONArray().put(new JSONObject().put("id", v.getString("id"))
                            .put("alterId", v.optInt("aid", 0)).put("security", v.optString("scy", "auto")).put("level", 8)))));
            stream.put("network", v.optString("net", "tcp"));
            if ("tls".equals(v.optString("tls"))) {
                stream.put("security", "tls").put("tlsSettings", new JSONObject().put("serverName", v.optString("sni", address)));
            }
        } else {
            Uri uri = Uri.parse(s);
            address = uri.getHost();
            port = uri.getPort();
            String user = uri.getUserInfo();
            String protocol = uri.getScheme();
            outbound.put("protocol", "ss".equals(protocol) ? "shadowsocks" : protocol);
            if ("vless".equals(protocol)) {
                settings.put("vnext", new JSONArray().put(new JSONObject().put("address", address).put("port", port)
                        .put("users", new JSONArray().put(new JSONObject().put("id", user)
                                .put("encryption", uri.getQueryParameter("encryption") == null ? "none" : uri.getQueryParameter("encryption")).put("level", 8)))));
            } else {
                JSONObject server = new JSONObject().put("address", address).put("port", port).put("level", 8);
                if ("ss".equals(protocol)) {
                    String[] methodPassword = new String(Base64.decode(user, Base64.URL_SAFE | Base64.NO_WRAP)).split(":", 2);
                    server.put("method", methodPassword[0]).put("password", methodPassword[1]);
                } else {
                    server.put("password", user);
                }
                settings.put("servers", new JSONArray().put(server));
            }
            String network = uri.getQueryParameter("type");
            if (network != null) {
                stream.put("network", network);
            }
            String security = uri.getQueryParameter("security");
            if ("tls".equals(security) || ("trojan".equals(protocol) && security == null)) {
                String sni = uri.getQueryParameter("sni");
                stream.put("security", "tls").put("tlsSettings", new JSONObject().put("serverName", sni == null ? address : sni));
            }
        }
        return outbound.put("settings", settings).put("streamSettings", stream).put("tag", "proxy").toString();
    }

    /** Runs the core program with this JSON config; it logs to the log file beside the config. */
    public static Process runCore(String configJson, File dir) throws IOException {
        File config = new File(dir, "v2ray-config.json");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(configJson.getBytes(StandardCharsets.UTF_8));
        }
        return new ProcessBuilder(binary(), "-config", config.getAbsolutePath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "v2ray.log")).start();
    }

    /** The version line of the core program, or why it could not be read. */
    public static String checkVersionX() {
        try {
            Process process = new ProcessBuilder(binary(), "-version").redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = reader.readLine();
                process.waitFor();
                return line == null ? "" : line;
            }
        } catch (Exception e) {
            return "v2ray not available: " + e.getMessage();
        }
    }
}
