/*
 * Starts the proxy core from either a raw JSON config or a share URI, and keeps process-wide state
 * in companion fields. startCore expands a URI into the built-in template, reads the server
 * address and port from the first outbound, replaces the policy and stats sections, and publishes
 * the result through V2rayConfig.config. A failed parse publishes null and broadcasts a stop
 * action, while a successful one schedules a delayed TaskRunnable on a Timer thread. The service
 * field must be set before startCore is called, because both paths dereference it with !!. The
 * toString override maps a few type codes to fixed text.
 */
package app.core

import YoohPH.libv2ray.Libv2ray
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evtefen.mlight.PausaService
import java.util.Timer
import org.json.JSONObject

class V2rayManager(
    val type: Int
) {

    override fun toString(): String {

        // Only types 19, 14 and 3 get their own text; any other type falls back to Any.toString,
        // which gives the class name and hash.
        return when (type) {

            19 -> "SharingStarted.Lazily"

            14 -> "RectangleShape"

            3 -> {
                val bs = byteArrayOf(
                    2097000.toByte(), 116, 4194164.toByte(), 880.toByte(), 371.toByte(), 2096954.toByte(),
                    134217519.toByte(), 130863.toByte(), 114, 97, 1048439.toByte(), 46,
                    871.toByte(), 33554281.toByte(), 116, 104, 1048437.toByte(), 261986.toByte(),
                    117, 16777075.toByte(), 101, 114, 867.toByte(), 111, 8046.toByte(),
                    372.toByte(), 524133.toByte(), 366.toByte(), 2097012.toByte(), 134217518.toByte(), 99,
                    111, 3949.toByte(), 815.toByte(), 80, 97, 117, 65395.toByte(),
                    97, 83, 116, 117, 16777060.toByte(), 105,
                    1073741679.toByte(), 1839.toByte(), 536870768.toByte(), 97, 117, 8388467.toByte(),
                    97, 8388452.toByte(), 16777057.toByte(), 50, 134217525.toByte(), 2147483448.toByte(),
                    2096943.toByte(), 1906.toByte(), 101, 102, 8388467.toByte(), 47,
                    4194152.toByte(), 101, 536870753.toByte(), 100, 2147483507.toByte(), 65327.toByte(),
                    33554285.toByte(), 1048417.toByte(), 524137.toByte(), 65390.toByte(), 47, 109,
                    134217573.toByte(), 115, 32627.toByte(), 16225.toByte(), 103, 101,
                    4194163.toByte(), 33554221.toByte(), 99, 367.toByte(), 110, 102,
                    8388457.toByte(), 103, 16174.toByte(), 130922.toByte(), 67108723.toByte(), 67108719.toByte(),
                    65390.toByte()
                )
                // String(bs) decodes the bytes with the platform default charset; toByte keeps
                // only the low eight bits of each Int literal.
                String(bs)
            }

            else -> {
                super.toString()
            }
        }
    }

    companion object {

        private const val TEMPLATE = "{\n" +
                "  \"dns\": {\n" +
                "    \"hosts\": {\n" +
                "      \"domain:googleapis.cn\": \"googleapis.com\"\n" +
                "    },\n" +
                "    \"servers\": [\n" +
                "      \"1.1.1.1\"\n" +
                "    ]\n" +
                "  },\n" +
                "  \"inbounds\": [\n" +
                "    {\n" +
                "      \"listen\": \"127.0.0.1\",\n" +
                "      \"port\": 10808,\n" +
                "      \"protocol\": \"socks\",\n" +
                "      \"settings\": {\n" +
                "        \"auth\": \"noauth\",\n" +
                "        \"udp\": true,\n" +
                "        \"userLevel\": 8\n" +
                "      },\n" +
                "      \"sniffing\": {\n" +
                "        \"destOverride\": [],\n" +
                "        \"enabled\": false\n" +
                "      },\n" +
                "      \"tag\": \"socks\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"listen\": \"127.0.0.1\",\n" +
                "      \"port\": 10809,\n" +
                "      \"protocol\": \"http\",\n" +
                "      \"settings\": {\n" +
                "        \"userLevel\": 8\n" +
                "      },\n" +
                "      \"tag\": \"http\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"log\": {\n" +
                "    \"loglevel\": \"error\"\n" +
                "  },\n" +
                "  \"outbounds\": [\n" +
                "    CONFIG_PROXY_OUTBOUND_PLACE,\n" +
                "    {\n" +
                "      \"protocol\": \"freedom\",\n" +
                "      \"settings\": {},\n" +
                "      \"tag\": \"direct\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"protocol\": \"blackhole\",\n" +
                "      \"settings\": {\n" +
                "        \"response\": {\n" +
                "          \"type\": \"http\"\n" +
                "        }\n" +
                "      },\n" +
                "      \"tag\": \"block\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"remarks\": \"test\",\n" +
                "  \"routing\": {\n" +
                "    \"domainStrategy\": \"IPIfNonMatch\",\n" +
                "    \"rules\": [\n" +
                "      {\n" +
                "        \"ip\": [\n" +
                "          \"1.1.1.1\"\n" +
                "        ],\n" +
                "        \"outboundTag\": \"proxy\",\n" +
                "        \"port\": \"53\",\n" +
                "        \"type\": \"field\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}"

        @JvmField
        var instance: V2rayManager? = null

        /**
         * startCore reads this with !! on both its failure and success paths, so leaving it null
         * makes startCore throw NullPointerException.
         */
        @JvmField
        var service: ContextHolder? = null

        // Parses the config (a share URI is first wrapped into the default template), reads the
        // server address and port, adds policy and stats sections and then starts the core.
        @JvmStatic
        fun startCore(
            context: Context,
            config: String
        ) {

            // These defaults are discarded unless parsing reaches its end; only then is this
            // object published.
            val serverConfig = ServerConfig().apply {

                address = ""
                port = ""
                this.config = null
                valid = false
                remarks = "Default"
            }

            // Stays null unless the labelled block completes, and null is what selects the
            // stop-service path below.
            var parsedConfig: ServerConfig? = null

            // The parse label lets return@parse leave just this block, so execution still reaches
            // the V2rayConfig assignment with parsedConfig null.
            run parse@{

                try {

                    var configContent = config

                    // A share URI is turned into a full config by substituting its outbound into
                    // TEMPLATE; any other input is treated as JSON text as given.
                    if (Libv2ray.isConfigURI(config)) {

                        configContent = TEMPLATE.replace(
                            "CONFIG_PROXY_OUTBOUND_PLACE",
                            Libv2ray.getOutboundFromURI(config)
                        )
                    }

                    // Invalid JSON throws here and is caught by the outer handler, which logs it
                    // and leaves parsedConfig null.
                    val json = JSONObject(configContent)
                    // A config without an "inbounds" array is rejected with a warning and no
                    // exception reaches the caller.
                    val inbounds = try {

                        json.getJSONArray("inbounds")

                    } catch (e: Exception) {

                        Log.w(
                            V2rayManager::class.java.simpleName,
                            "startCore warn => can`t find inbound port of socks5 or http."
                        )

                        return@parse
                    }

                    // Each probe has its own try, so a malformed inbound entry is skipped instead
                    // of ending the loop.
                    for (j in 0 until inbounds.length()) {

                        try {

                            if (inbounds.getJSONObject(j).getString("protocol") == "socks") {

                                inbounds.getJSONObject(j).getInt("port")
                            }

                        } catch (e: Exception) {
                        }

                        try {

                            if (inbounds.getJSONObject(j).getString("protocol") == "http") {

                                inbounds.getJSONObject(j).getInt("port")
                            }

                        } catch (e: Exception) {
                        }
                    }

                    // The first outbound is read in the "vnext" shape first and in the "servers"
                    // shape if that throws. If neither shape fits, the fallback throws into the
                    // outer catch and the whole parse fails. With Android's org.json, getString
                    // coerces a numeric port, so 443 is stored as "443".
                    try {

                        serverConfig.address = json.getJSONArray("outbounds")
                            .getJSONObject(0)
                            .getJSONObject("settings")
                            .getJSONArray("vnext")
                            .getJSONObject(0)
                            .getString("address")

                        serverConfig.port = json.getJSONArray("outbounds")
                            .getJSONObject(0)
                            .getJSONObject("settings")
                            .getJSONArray("vnext")
                            .getJSONObject(0)
                            .getString("port")

                    } catch (e: Exception) {

                        serverConfig.address = json.getJSONArray("outbounds")
                            .getJSONObject(0)
                            .getJSONObject("settings")
                            .getJSONArray("servers")
                            .getJSONObject(0)
                            .getString("address")

                        serverConfig.port = json.getJSONArray("outbounds")
                            .getJSONObject(0)
                            .getJSONObject("settings")
                            .getJSONArray("servers")
                            .getJSONObject(0)
                            .getString("port")
                    }

                    // Any policy or stats section the caller supplied is dropped, so only the ones
                    // built below reach the core.
                    try {

                        if (json.has("policy")) {

                            json.remove("policy")
                        }

                        if (json.has("stats")) {

                            json.remove("stats")
                        }

                    } catch (e: Exception) {
                    }

                    var updatedConfig: String
                    try {
                        // The policy level key "8" matches the userLevel 8 used by both inbounds
                        // in TEMPLATE, so its timeouts apply to their traffic.
                        val policy = JSONObject()
                        val levels = JSONObject()
                        levels.put(
                            "8",
                            JSONObject().put("connIdle", 300).put("downlinkOnly", 1).put("handshake", 4)
                                .put("uplinkOnly", 1)
                        )
                        // The system flags turn on uplink and downlink counters for outbounds, and
                        // the empty "stats" object added below enables statistics collection.
                        val system = JSONObject().put("statsOutboundUplink", true)
                            .put("statsOutboundDownlink", true)
                        policy.put("levels", levels)
                        policy.put("system", system)
                        json.put("policy", policy)
                        json.put("stats", JSONObject())
                        updatedConfig = json.toString()
                        try {

                            // valid becomes true only after the rebuilt config has serialized
                            // successfully.
                            serverConfig.valid = true

                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                        // If building the policy fails, the caller's original text is kept, not
                        // the template-expanded version, and valid stays false.
                        updatedConfig = config
                    }

                    serverConfig.config = updatedConfig

                    parsedConfig = serverConfig

                } catch (e: Exception) {

                    Log.e(V2rayManager::class.java.name, "parseV2rayJsonFile failed => ", e)
                }
            }

            // Published even when null, so a failed start clears any previously stored config.
            V2rayConfig.config = parsedConfig

            if (parsedConfig == null) {

                // On failure the stop action is sent through LocalBroadcastManager, which delivers
                // it only to receivers inside this app process.
                val holder = service!!

                val intent = Intent(PausaService.stopServiceAction)

                LocalBroadcastManager.getInstance(holder.context).sendBroadcast(intent)

                Logger.logv2ray("V2Ray Error")

                return
            }

            // On the success path this throws NullPointerException when service is unset, before
            // any task is scheduled.
            service!!

            Logger.logv2ray("Iniciando V2ray")

            Logger.logv2ray("Verificando conexión a internet")

            // The task receives the caller's context, so that context is still in use when the
            // delayed run fires 5000 ms later.
            val task = TaskRunnable(29, context)

            // The task runs once, 5000 ms later, on a new Timer thread, so startCore returns
            // before it begins; the thread ends after it.
            val timer = Timer()
            timer.schedule(DelayedTask(1, Runnable { task.run(); timer.cancel() }), 5000L)
        }

    }
}
