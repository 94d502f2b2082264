/*
 * Collects many small callback implementations in one class, and the type passed at construction
 * decides only which loader createModelLoader builds. The other methods are independent: a job
 * scheduler configuration, typeface creation, a SHA-256 digest, profile-installer and pdnsd log
 * lines, a forwarding dispatch and a clock. The companion's updateState removes one key from a
 * shared, doubly linked persistent map. It publishes the new state with a compare-and-set retry
 * loop, so a write that races another is recomputed rather than lost.
 */
package app.core

import YoohPH.libv2ray.Libv2ray
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.evtefen.mlight.PausaService
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Timer
import org.json.JSONObject

/**
 * type is read only by createModelLoader, where 20 and 21 pick Uri loaders. The 18 from the view
 * constructor falls to the default stream loader.
 */
class V2rayManager(
    val type: Int
) : InstanceProvider, NodeDispatcher, TypefaceFactory, StartPolicy, ShapeSpec, DigestFactory,
    InstallResultCallback, DigestUpdater, LoaderFactory, PdnsdLogListener, ElapsedClock {

    /**
     * Type 18 marks instances built from a view. The wrapper used depends on the API level.
     */
    constructor(
        view: View
    ) : this(18) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            ViewWrapperApi31(11, view).tunnel = view

        } else {

            // Both branches construct a wrapper with 11 and the view, and neither wrapper is
            // stored in this instance.
            ViewHelper(11, view)
        }
    }

    /**
     * Builds a JobScheduler from three per-priority configs. Each config's first value differs:
     * 30000 for DEFAULT, 1000 for HIGHEST and 86400000 for VERY_LOW.
     */
    override fun get(): Any {
        // The same 86400000 ms, which is 24 hours, is the second value in every entry. Only
        // VERY_LOW also requires the device to be idle.
        val priorityConfig = PriorityConfigBuilder(3)
        val map: MutableMap<JobPriority, JobConfig> = HashMap<JobPriority, JobConfig>()
        map[JobPriority.DEFAULT] = JobConfig(
            30000L,
            86400000L,
            emptySet<JobConstraint>()
        )
        map[JobPriority.HIGHEST] = JobConfig(
            1000L,
            86400000L,
            emptySet<JobConstraint>()
        )
        map[JobPriority.VERY_LOW] = JobConfig(
            86400000L,
            86400000L,
            Collections.unmodifiableSet(HashSet(listOf(JobConstraint.DEVICE_IDLE)))
        )
        val configTable: MutableMap<String, JobConfig?> =
            HashMap<String, JobConfig?>()

        // Throws unless every JobPriority value has an entry in map.
        if (map.keys.size < JobPriority.values().size) {

            throw IllegalStateException("Not all priorities have been configured")
        }

        return JobScheduler(priorityConfig, map)
    }

    override fun createTypeface(style: FontStyle, i: Int): Typeface {

        // The shared default typeface is returned only for the default style with i == 0. Every
        // other case creates a derived typeface, italic when i == 1.
        return if (i == 0 && style == FontStyle.DEFAULT) {

            Typeface.DEFAULT

        } else {

            // style.kind is passed as the weight argument of Typeface.create(family, weight,
            // italic), an overload that needs API 28. For example, an i of 1 with any style gives
            // an italic face of that weight.
            Typeface.create(
                Typeface.DEFAULT,
                style.kind,
                i == 1
            )
        }
    }

    /**
     * Every item is accepted, and the argument is not inspected.
     */
    override fun accepts(item: Item): Boolean {

        return true
    }

    /**
     * Every Java platform must provide SHA-256, so the checked exception is rethrown unchecked and
     * is not expected in practice.
     */
    override fun createDigest(): Any {

        try {

            return DigestWrapper(
                MessageDigest.getInstance("SHA-256")
            )

        } catch (error: NoSuchAlgorithmException) {

            throw RuntimeException(error)
        }
    }

    /**
     * Ignores all arguments, so this call leaves the digest unchanged.
     */
    override fun update(
        bytes: ByteArray,
        value: Any?,
        digest: MessageDigest
    ) {
    }

    override fun logCompressedDiagnostic() {

        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onInstallResult(code: Int, data: Any?) {

        // For example, code 1 logs RESULT_INSTALL_SUCCESS at debug level, while code 7 logs
        // RESULT_IO_EXCEPTION as an error with data attached as the cause.
        val msg = when (code) {

            1 -> "RESULT_INSTALL_SUCCESS"
            10 ->
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"

            11 ->
                "RESULT_DELETE_SKIP_FILE_SUCCESS"

            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            else -> ""
        }

        // Codes 6, 7 and 8 are failures and log data as their cause. data must then be a Throwable
        // or null, or the cast throws. Codes not listed log an empty message.
        if (code != 8 && code != 6 && code != 7) {

            Log.d("ProfileInstaller", msg)

        } else {

            Log.e("ProfileInstaller", msg, data as Throwable?)
        }
    }

    override fun logPdnsdMessage(message: String) {

        // Each pdnsd line is forwarded to Logger with a fixed prefix, so "started" becomes "Pdnsd:
        // started".
        Logger.log("Pdnsd: $message")
    }

    override fun dispatch(
        item: Item,
        l: Long,
        result: DispatchResult,
        z: Boolean,
        z1: Boolean
    ) {

        // All four arguments reach the item unchanged, and this dispatcher adds no logic of its
        // own.
        item.dispatch(
            l,
            result,
            z,
            z1
        )
    }

    override fun getLimit(): Int {

        // A fixed limit of 16, independent of type.
        return 16
    }

    override fun createModelLoader(
        factory: ModelLoaderFactory
    ): ModelLoader<*, *> {

        // Types 21 and 20 load from a Uri, as a stream or as an asset file descriptor. Every other
        // type loads ModelType as a stream.
        return when (type) {

            // Both Uri loaders get 0 as their second argument, whatever the type.
            21 -> UriModelLoader(
                factory.build(
                    Uri::class.java,
                    InputStream::class.java
                ),
                0
            )

            20 -> UriModelLoader(
                factory.build(
                    Uri::class.java,
                    AssetFileDescriptor::class.java
                ),
                0
            )

            else -> StreamModelLoader(
                factory.build(
                    ModelType::class.java,
                    InputStream::class.java
                )
            )
        }
    }

    override fun checkPointerModifier(
        node: PointerModifierNode?
    ) {

        // The element wrapped by such a node is never a pointer input modifier, so the cast always fails.
        if (node is ModifierElementNode) {

            throw ClassCastException()
        }
    }

    override fun getElapsedRealtime(): Long {

        // elapsedRealtime counts from boot including deep sleep, so it keeps advancing while the
        // device sleeps.
        return SystemClock.elapsedRealtime()
    }

    companion object {

        // Unlinks bp from the linked entries of the shared state and publishes the result with compare-and-set.
        @JvmStatic
        fun updateState(
            bp: LoaderLock?
        ) {

            var current: Any?
            var next: StateMap

            // Each pass rereads the shared reference and rebuilds from that snapshot.
            // compareAndSet fails if another thread replaced the value in the meantime, and the
            // loop then retries on the newer state.
            do {

                val ref = FrameDispatcher.state

                current = ref.value

                // The stored value is cast to StateMap on every pass, so the reference must hold
                // one.
                val snapshot = current as StateMap

                val map = snapshot.map

                // A key that is not present leaves the snapshot as it is, and the loop then
                // returns without writing.
                val rec = map[bp] as StateRecord?

                if (rec == null) {

                    next = snapshot

                } else {

                    // prev and nextKey name bp's neighbours in the linked order, not positions in
                    // the map.
                    val prev = rec.prev
                    val nextKey = rec.next

                    val m = map

                    val root = m.root

                    // Removes bp from the root. If the root changes, the map shrinks by one, and a
                    // null root means the removed entry was the last one.
                    val idx = root.find(bp, bp?.hashCode() ?: 0, 0)

                    var clearedMap = m

                    if (root !== idx) {

                        clearedMap = if (idx == null) {

                            PersistentMap.EMPTY

                        } else {

                            PersistentMap(
                                idx,
                                clearedMap.size - 1
                            )
                        }
                    }

                    val sm = UnsetMarker.INSTANCE

                    // UnsetMarker means bp has no neighbour on that side. Otherwise the neighbour
                    // is relinked to skip bp, and the !! expects that neighbour to still be in the
                    // map.
                    if (prev !== sm) {

                        // For example, with A, bp and C linked in that order, A's record becomes
                        // (A.prev, C) here.
                        val prevRec = clearedMap[prev]!! as StateRecord

                        clearedMap = clearedMap.put(
                            prev,
                            StateRecord(prevRec.prev, nextKey)
                        )
                    }

                    if (nextKey !== sm) {

                        // C's record becomes (A, C.next), so walking forward from A now reaches C
                        // directly.
                        val nextRec = clearedMap[nextKey]!! as StateRecord

                        clearedMap = clearedMap.put(
                            nextKey,
                            StateRecord(prev, nextRec.next)
                        )
                    }

                    // When bp had no predecessor, nextKey takes the first slot. When it had no
                    // successor, prev takes the second slot. For a single entry both become
                    // UnsetMarker.
                    next = StateMap(
                        if (prev !== sm) snapshot.kind else nextKey,
                        if (nextKey !== sm) snapshot.instance else prev,
                        clearedMap
                    )
                }

                // An unchanged state needs no write.
                if (current === next) {

                    return
                }

                val nullMarker = FrameCallbackFactory.INITIAL

                if (current == null) {

                    current = nullMarker
                }

            } while (!ref.compareAndSet(current, next))
        }
    }
}
