/*
 * Bundles many unrelated jobs into one class whose integer kind, fixed by the constructor, decides
 * what the two untyped slots primary and secondary hold and which behaviour applies. Each
 * constructor stores the objects for one role, and later methods cast the slots to the types that
 * role needs, so calling a method on an instance built with a different constructor fails with
 * ClassCastException. The roles include pack lookups, WorkDatabase reads and inserts,
 * SharedPreferences migration and typed access, backend discovery from service metadata, removal
 * of completed tasks from pending sets, gradient colour stops and a gear-pair toast. A
 * synchronized companion keeps one shared kind-0 instance.
 */
package app.core2

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import androidx.lifecycle.B_2
import androidx.preference.G_2
import androidx.work.impl.WorkDatabase_Impl
import callbacks.CallbackAdapter
import timing.Timestamp as ChartSource
import codec.IndexCodec
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.internal.I_2
import com.google.android.gms.internal.maps.zza
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import com.google.firebase.crashlytics.internal.settings.Settings
import com.google.firebase.crashlytics.internal.settings.SettingsController
import completion.CompletionTracker
import futures.ResultFuture
import app.monitors.ChartGauge
import app.monitors.GatedGauge
import app.monitors.GaugeSet
import app.main.ConfigSync
import app.main.GearManager
import app.main.GearStats
import geometry.EdgeInsets
import inject.Factory
import inject.InstanceHolder
import inject.TaskRegistry
import jobs.JobFailed
import jobs.JobOperation
import jobs.JobSucceeded
import lazyref.LazyRef
import mapdelegate.MapDelegateProxy
import mapview.AppGlobals
import mapview.MapCallback
import mapview.MapCallbackBinder
import mapview.MapHost
import measure.SettingProvider
import app.listeners.Units
import org.json.JSONObject
import packs.Computation
import packs.PackEntry
import packs.PackLoader
import packs.PackRegistry
import packs.PackSession
import packs.PackSource
import packs.PackStorage
import packs.PackTracker
import pipeline.Pipeline
import pipeline.PipelineClock
import pipeline.PipelineStore
import providers.ContextHolder
import providers.ValueFactory
import signal.SignalLevel as QualityLevel
import registry.StoreProvider
import settings.SettingsFetchTask
import splits.ModuleInstallResult
import sqlstore.BoundQuery
import sqlstore.StoreDatabase
import sqlstore.checkThread
import sqlstore.finishTransaction
import sqlstore.markSuccessful
import sqlstore.runQuery
import sqlstore.startTransaction
import state.JobState
import storage.StorageClient
import storage.StorageConfig
import streams.Stream
import streams.StreamCollector
import streams.catchFailure
import support.ParcelException
import support.TaskRunnable
import app.notification.DelayedRunnable
import tracking.KindSelector
import tracking.TaskTracker
import typeface.ResultRunnable
import typeface.TypefaceResult
import net.melmeza.melmeza.R
import flags.ArrayAppender
import app.ui.util.AppUtils
import app.ui.util.UiUtils
import workdb.EntityAdapter
import workdb.WorkEntity
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared holder that plays several unrelated roles; [kind] selects which one,
 * and [primary] / [secondary] hold the objects that role works on.
 */
open class MultiModeHelper : Computation, Factory, OnCompleteListener<Void?>, Stream, ValueFactory, JobOperation,
    SuccessContinuation<Void?, Void?> {
    /**
     * Fixed at construction. Only compute, get, onComplete and toString branch on it; every other
     * method assumes the caller used the constructor that fills the slots with the types it casts
     * to.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable because some methods replace slot contents after construction: createBackendFactory,
     * clearPreferences and buildSplitInstallErrors all write to secondary.
     */
    @JvmField
    var primary: Any? = null

    /**
     * For the kind 11 instance it starts null and is filled with the backend map on the first
     * createBackendFactory call. clearPreferences nulls it, and buildSplitInstallErrors replaces
     * it with an unmodifiable view.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Process-wide singleton. Both accessors lock on the companion, so concurrent first calls
     * create only one instance.
     */
    companion object {
        @JvmField
        var instance: MultiModeHelper? = null

        /**
         * Passes the application context rather than the caller's context, so the cached instance
         * is built from a context that outlives any single screen.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiModeHelper {
            return getOrCreateInstance(context.applicationContext)
        }

        /**
         * Returns the cached instance if there is one. Otherwise it builds it with mode 0, which
         * is not 6, 11 or 19, so the Context constructor takes its last branch: primary becomes
         * the PreferenceBase and secondary its stored snapshot.
         */
        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(context: Context): MultiModeHelper {
            var helper = instance
            if (helper != null) {
                return helper
            }
            helper = MultiModeHelper(context, 0)
            instance = helper
            return helper
        }
    }

    /**
     * Both slots stay null, for roles whose objects are assigned later or not needed.
     */
    constructor(mode: Int) {
        kind = mode
        primary = null
        secondary = null
    }

    constructor(mode: Int, first: Any?, second: Any?) {
        kind = mode
        primary = first
        secondary = second
    }

    /**
     * Stores the arguments in reverse, first into secondary and second into primary. The Boolean
     * only selects this overload; its value is not read.
     */
    constructor(mode: Int, first: Any?, second: Any?, swapped: Boolean) {
        kind = mode
        secondary = first
        primary = second
    }

    /**
     * The host is stored only after the I_2.i call returns. The delegate in secondary is what
     * transactCallback sends binder transactions through.
     */
    constructor(host: MapHost, delegate: MapDelegateProxy) {
        kind = 22
        secondary = delegate
        I_2.i(host)
        primary = host
    }

    /**
     * Mode 6 sets up putPreferenceValue and getPreferenceValue, with Resources in primary and
     * SharedPreferences in secondary. Mode 11 sets up createBackendFactory, with a Context and a
     * null map. Mode 19 holds an empty list and the application context. Every other mode takes
     * the PreferenceBase branch that clearPreferences expects.
     */
    constructor(context: Context, mode: Int) {
        kind = mode
        when (mode) {
            6 -> {
                primary = context.resources
                secondary = context.getSharedPreferences(
                    G_2.b(context),
                    0
                )
            }

            11 -> {
                secondary = null
                primary = context
            }

            else -> {
                if (mode == 19) {
                    primary = ArrayList<Any?>()
                    secondary = context.applicationContext
                } else {
                    // readStored runs before refresh, so secondary keeps the value as it was
                    // before the refresh.
                    val cache = PreferenceBase.getInstance(context)
                    primary = cache
                    secondary = cache.readStored()
                    cache.refresh()
                }
            }
        }
    }

    /**
     * The database always goes into primary, for the query methods. Modes 27, 28 and 29 pick
     * EntityAdapter variants 1, 3 and 6 for insertInTransaction, and any other mode picks variant
     * 0.
     */
    constructor(db: WorkDatabase_Impl, mode: Int) {
        kind = mode
        when (mode) {
            27 -> {
                primary = db
                secondary = EntityAdapter(db, 1)
            }

            28 -> {
                primary = db
                secondary = EntityAdapter(db, 3)
            }

            29 -> {
                primary = db
                secondary = EntityAdapter(db, 6)
            }

            else -> {
                primary = db
                secondary = EntityAdapter(db, 0)
            }
        }
    }

    /**
     * Both slots are assigned before STARTED is dispatched, because dispatchLifecycleEvent casts
     * both of them. The lifecycle holder therefore sees STARTED before any caller can send another
     * event.
     */
    constructor() {
        kind = 18
        primary = B_2<Any?>()
        secondary = ResultFuture<Any?>()
        dispatchLifecycleEvent(JobOperation.STARTED)
    }

    /**
     * Builds parallel colour and stop arrays sized by valueList. keyList must have at least as
     * many elements, or indexing throws. Elements that are not Int or Float fail the cast with
     * ClassCastException.
     */
    constructor(valueList: ArrayList<*>, keyList: ArrayList<*>) {
        kind = 10
        val count = valueList.size
        primary = IntArray(count)
        secondary = FloatArray(count)
        for (i in 0 until count) {
            (primary as IntArray)[i] = valueList[i] as Int
            (secondary as FloatArray)[i] = keyList[i] as Float
        }
    }

    /**
     * Two colours, placed at stops 0.0 and 1.0.
     */
    constructor(firstColor: Int, singleColor: Int) {
        kind = 10
        primary = intArrayOf(firstColor, singleColor)
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three colours; the middle one sits at stop 0.5, halfway between the ends.
     */
    constructor(firstColor: Int, singleColor: Int, lastColor: Int) {
        kind = 10
        primary = intArrayOf(firstColor, singleColor, lastColor)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Formats every entry of format with all of status as its arguments. For example, "%s km" with
     * status ["5"] gives "5 km". The formatted array and the raw format array are each passed to
     * ArrayAppender.append with a different resource string.
     */
    constructor(resources: Resources, format: Array<String>, status: Array<Any?>) {
        kind = 2
        val formattedStrings = arrayOfNulls<CharSequence>(format.size)
        for (i in format.indices) {
            formattedStrings[i] = format[i].format(*status)
        }
        primary = ArrayAppender.append(formattedStrings, resources.getString(R.string.LSym1))
        secondary = ArrayAppender.append(format, resources.getString(R.string.LSp))
    }

    /**
     * The gated gauge's enabled flag is read once, here. It is true only if ConfigSync's level is
     * HIGH at construction, and later level changes do not update it. The chart gauge is built
     * from the event that eventAt returns for source.
     */
    constructor(gaugeSet: GaugeSet, context: Context, source: ChartSource) {
        kind = 25
        val gauge = GatedGauge(gaugeSet, context, R.string.LMOff, R.string.CPs, Units.kilometreUnit)
        val config = ConfigSync.INSTANCE
        gauge.enabled = (config.level as AtomicReference<*>).get() == QualityLevel.HIGH
        primary = gauge
        val choice = config.eventAt(source)
        secondary = ChartGauge(gaugeSet, context, choice.time as ChartSource, choice.value as QualityLevel, R.string.LOKB as Int)
    }

    /**
     * Posting the DelayedRunnable keeps this instance referenced by the main handler for the 3000
     * ms delay, even if the caller drops it.
     */
    constructor(gearManager: GearManager, gearStats: GearStats) {
        kind = 21
        secondary = gearManager
        primary = gearStats
        AppUtils.mainHandler.postDelayed(DelayedRunnable(this, 12), 3000L)
    }

    /**
     * Kind 3 filters a registry, kind 4 builds a PackSession, and every other kind builds a
     * PackLoader. Each call creates new objects rather than reusing earlier results.
     */
    override fun compute(): Any {
        when (kind) {
            3 -> {
                val registry = primary as PackRegistry
                val `object`: MutableMap<String, PackEntry> = HashMap<String, PackEntry>()
                // Names in secondary that match no entry are simply absent from the result. For
                // example, names [a], with entries a v1, a v3 and b v5, gives {a → v3}. Because
                // the comparison is strict, an equal version does not replace the entry already
                // kept. A missing entry counts as version -1, so a version 0 entry is still
                // accepted.
                for (entry in registry.entries.values as Collection<PackEntry>) {
                    val info = entry.info
                    val names = secondary as List<*>
                    val name = info.name
                    if (names.contains(name)) {
                        val current = `object`[name]
                        // Keep the entry with the highest version for each requested name.
                        if ((current?.version ?: -1) < entry.version) {
                            `object`[name] = entry
                        }
                    }
                }
                return `object`
            }
            // Storage and tracker are obtained from their holders on every call, so each session
            // gets whatever each holder returns at that moment.
            4 -> {
                val storage = (primary as InstanceHolder).obtain()
                val tracker = (secondary as InstanceHolder).obtain()
                return PackSession(storage as PackStorage, tracker as PackTracker)
            }
            else -> {
                // The PackSource is wrapped in CallbackAdapter mode 6 and then in a new
                // InstanceHolder, because PackLoader takes a holder rather than the source itself.
                val storage = (primary as InstanceHolder).obtain()
                val adapter = CallbackAdapter(secondary as PackSource, 6)
                val holder = InstanceHolder(adapter)
                return PackLoader(storage as PackStorage, holder)
            }
        }
    }

    /**
     * Converts an indexed list into a string set. The key named by value holds a count N, and
     * entries are stored under key+0 … key+(N−1). Removals and the new set go into the editor in
     * secondary, which this method never applies or commits, so the caller must do that.
     */
    fun restoreStringSet(prefix: String?, key: String, value: String) {
        val fullKey = if (prefix != null) com.google.android.gms.internal.ads.a_2.k(prefix, key) else key
        val settings = primary as SharedPreferences
        // Without a count key nothing is removed and nothing is written.
        if (!settings.contains(value)) return
        // The stored count must be a decimal string; any other string throws NumberFormatException
        // out of the method.
        val size = Integer.parseInt(settings.getString(value, "0"))
        val editor = secondary as SharedPreferences.Editor
        editor.remove(value)
        // A count of zero or less still queues removal of the count key, but no set is written.
        if (size > 0) {
            val objArray = arrayOfNulls<String>(size)
            var i = 0
            // With a prefix, each entry must parse as an int and is decoded through IndexCodec.
            // Entries that are not numeric are logged and their slot stays null, and missing
            // entries also leave null.
            while (i < size) {
                val indexedKey = key + i
                val stringSet = settings.getString(indexedKey, null)
                editor.remove(indexedKey)
                if (stringSet != null) {
                    if (prefix != null && !prefix.equals(null)) {
                        try {
                            objArray[i] = IndexCodec.decode(Integer.parseInt(stringSet), prefix)
                        } catch (e: NumberFormatException) {
                            AppUtils.logError(e)
                        }
                    } else {
                        objArray[i] = stringSet
                    }
                }
                i++
            }
            var copy: Array<Any?> = arrayOf<Any?>(*objArray)
            if (size != 0) {
                // Drop the entries that could not be restored.
                val filtered = Arrays.copyOf(copy, size)
                // Compacts non-null values to the front. For example, [x, null, y] ends with index
                // 2 and is trimmed to [x, y].
                var index = 0
                for (element in filtered) {
                    if (element != null) {
                        filtered[index] = element
                        index++
                    }
                }
                copy = Arrays.copyOf(filtered, index)
            }
            // A repeated value throws IllegalArgumentException. By then the removals are already
            // queued in the editor but the set is not. For example, k0 = x and k1 = x throws.
            val set = HashSet<String>(copy.size)
            for (element in copy) {
                val item = element as String
                Objects.requireNonNull(item)
                if (!set.add(item)) {
                    throw IllegalArgumentException("duplicate element: $item")
                }
            }
            editor.putStringSet(
                fullKey,
                Collections.unmodifiableSet(set)
            )
        }
    }

    /**
     * Looks up a backend name in a map from backend name to factory class name. The map is built
     * on first use from the TransportBackendDiscovery service's metadata and cached in secondary.
     * Despite the parameter's name, the lookup key is one of the comma-separated names in the
     * metadata values.
     */
    fun createBackendFactory(baseUrl: String): CctBackendFactory? {
        if (secondary == null) {
            val context = primary as Context
            var metadata: Bundle? = null
            try {
                val info =
                    context.packageManager
                        ?.getServiceInfo(
                            ComponentName(context, TransportBackendDiscovery::class.java),
                            128
                        )
                metadata = info?.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                metadata = null
            }

            val factoryMap: Map<String, String>
            if (metadata == null) {
                factoryMap = emptyMap()
            } else {
                val backends = HashMap<String, String>()
                for (k in metadata.keySet()) {
                    val v = metadata[k]
                    // For example, key "backend:pkg.F" with value "cct, x" maps both cct and x to
                    // pkg.F. substring(8) strips the eight-character prefix "backend:".
                    if (v is String && k.startsWith("backend:")) {
                        for (token in v.split(",")) {
                            // Blank tokens, as from "a,,b" or a trailing comma, are skipped.
                            val trimmed = token.trim { it <= ' ' }
                            if (!trimmed.isEmpty()) {
                                // If two keys list the same name, the one iterated later wins.
                                backends[trimmed] = k.substring(8)
                            }
                        }
                    }
                }
                factoryMap = backends
            }

            secondary = factoryMap
        }

        // An unknown name returns null before any reflection is attempted.
        val className = (secondary as Map<*, *>)[baseUrl] as String? ?: return null

        // Needs a public no-argument constructor. The failures caught below all end in the final
        // return null. A class that does not extend CctBackendFactory makes asSubclass throw
        // ClassCastException, which is not among the caught types and so propagates.
        try {
            val factoryClass = Class.forName(className).asSubclass(CctBackendFactory::class.java)
            val instance = factoryClass.getDeclaredConstructor().newInstance() as CctBackendFactory
            return instance
        } catch (e: ClassNotFoundException) {
            val sb = StringBuilder()
            sb.append("Class ").append(className).append(" is not found.")
        } catch (e: IllegalAccessException) {
            val sb = StringBuilder()
            sb.append("Could not instantiate ").append(className).append(".")
        } catch (e: InstantiationException) {
            val sb = StringBuilder()
            sb.append("Could not instantiate ").append(className).append(".")
        } catch (e: NoSuchMethodException) {
            "Could not instantiate " + className
        } catch (e: InvocationTargetException) {
            "Could not instantiate " + className
        }

        return null
    }

    /**
     * Runs the wrapped stream through catchFailure. A non-null result is passed, with the same
     * collector, to the handler held in secondary. A null result means no failure, and the handler
     * is not called.
     */
    override suspend fun collect(collector: StreamCollector) {
        val failure = catchFailure(primary as Stream, collector)
        if (failure != null) {
            val action = secondary as suspend (StreamCollector, Throwable) -> Unit
            action(collector, failure)
        }
    }

    /**
     * A null id binds NULL, and in SQL "prerequisite_id = NULL" matches no rows, so the result is
     * empty. The cursor is closed and the statement recycled in finally, even if reading a row
     * throws.
     */
    fun getDependentWorkSpecIds(workSpecId: String?): ArrayList<String> {
        val statement = BoundQuery.obtain(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database: StoreDatabase = primary as WorkDatabase_Impl
        database.checkThread()
        val cursor: Cursor = database.runQuery(statement)
        return try {
            val results = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                results.add(cursor.getString(0))
            }
            results
        } finally {
            cursor.close()
            statement.recycle()
        }
    }

    /**
     * Reads only the first row. Returns null when there is no row or when the column is SQL NULL,
     * so a stored 0 and an absent value are told apart.
     */
    fun getLongPreference(key: String): Long? {
        val statement = BoundQuery.obtain(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, key)
        val database: StoreDatabase = primary as WorkDatabase_Impl
        database.checkThread()
        val cursor: Cursor = database.runQuery(statement)
        return try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cursor.getLong(0)
            } else {
                null
            }
        } finally {
            cursor.close()
            statement.recycle()
        }
    }

    /**
     * Wraps the callback in a binder, writes it into a parcel obtained from the delegate and sends
     * transaction code 12. A RemoteException is rethrown as ParcelException, which callers do not
     * have to declare.
     */
    fun transactCallback(provider: MapCallback) {
        try {
            val remote = secondary as MapDelegateProxy
            val wrapper = MapCallbackBinder(provider)
            val data = remote.obtain()
            zzc.zzg(data, wrapper)
            remote.transact(12, data)
        } catch (e: RemoteException) {
            throw ParcelException(e)
        }
    }

    /**
     * Returns null for a missing key. Otherwise it tries the getters in this order: String, Int,
     * Float, Long, Boolean, string set. A SharedPreferences getter throws ClassCastException when
     * the stored type differs. For example, a stored Long 5 fails the first three getters and
     * getLong returns 5.
     */
    fun getPreferenceValue(key: String?, value: String): Any? {
        val fullKey = com.google.android.gms.internal.ads.a_2.k(key, value)
        val settings = secondary as SharedPreferences
        if (!settings.contains(fullKey)) return null
        return try {
            settings.getString(fullKey, null)
        } catch (e: ClassCastException) {
            try {
                settings.getInt(fullKey, 0)
            } catch (e2: ClassCastException) {
                try {
                    settings.getFloat(fullKey, 0f)
                } catch (e3: ClassCastException) {
                    try {
                        settings.getLong(fullKey, 0L)
                    } catch (e4: ClassCastException) {
                        try {
                            settings.getBoolean(fullKey, false)
                        } catch (e5: ClassCastException) {
                            try {
                                settings.getStringSet(fullKey, null)
                            } catch (e6: ClassCastException) {
                                null
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 12 builds a StorageClient from the held context and config; every other kind builds a
     * Pipeline. Each call creates a new object.
     */
    override fun get(): Any {
        when (kind) {
            12 -> {
                val context = (primary as ContextHolder).context as Context
                val config = (secondary as SettingProvider).get()
                return StorageClient(context, config as StorageConfig)
            }
            else -> {
                val first = KindSelector(7)
                val second = KindSelector(6)
                val clock = PipelineClock.DEFAULT
                val store = (primary as StoreProvider).get()
                return Pipeline(first, second, clock, store as PipelineStore, secondary as LazyRef)
            }
        }
    }

    /**
     * DISTINCT returns each tag once even if it was inserted for this spec more than once. A null
     * id matches nothing, as in getDependentWorkSpecIds.
     */
    fun getWorkTags(workSpecId: String?): ArrayList<String> {
        val statement = BoundQuery.obtain(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database: StoreDatabase = primary as WorkDatabase_Impl
        database.checkThread()
        val cursor: Cursor = database.runQuery(statement)
        return try {
            val results = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                results.add(cursor.getString(0))
            }
            results
        } finally {
            cursor.close()
            statement.recycle()
        }
    }

    /**
     * markSuccessful runs only after insert returns. If insert throws, finishTransaction ends the
     * transaction without it being marked successful.
     */
    fun insertInTransaction(workSpec: WorkEntity) {
        val database: StoreDatabase = primary as WorkDatabase_Impl
        database.checkThread()
        database.startTransaction()
        try {
            val insertionAdapter = secondary as EntityAdapter
            insertionAdapter.insert(workSpec)
            database.markSuccessful()
        } finally {
            database.finishTransaction()
        }
    }

    /**
     * Whether the task succeeded, failed or was cancelled, the matching TaskCompletionSource is
     * removed from its owner's pending set. Kind 7 uses a TaskRegistry, kind 13 a TaskTracker, and
     * every other kind a CompletionTracker.
     */
    override fun onComplete(result: Task<Void?>) {
        when (kind) {
            7 -> detachListener()
            13 -> detachListenerSecondary()
            else -> {
                val tracker = primary as CompletionTracker
                val task = secondary as TaskCompletionSource<Void?>
                synchronized(tracker.lock) {
                    tracker.pending.remove(task)
                }
            }
        }
    }

    /**
     * Removal is done under the registry's own lock object, the same lock that other code on this
     * registry can hold.
     */
    private fun detachListener() {
        val map = primary as TaskRegistry
        val task = secondary as TaskCompletionSource<Void?>
        synchronized(map.lock) {
            map.pending.remove(task)
        }
    }

    /**
     * Same removal as detachListener, but against a TaskTracker and its lock.
     */
    private fun detachListenerSecondary() {
        val instance = primary as TaskTracker
        val task = secondary as TaskCompletionSource<Void?>
        synchronized(instance.lock) {
            instance.pending.remove(task)
        }
    }

    /**
     * Code 0 means success and posts the typeface; any other code is posted as the error. Either
     * way the callback runs on the handler's thread, not the caller's.
     */
    fun postResult(result: TypefaceResult) {
        val errorResource = result.code
        val handler = secondary as Handler
        val callback = primary as CallbackAdapter
        if (errorResource == 0) {
            handler.post(TaskRunnable(13, callback, result.typeface))
        } else {
            handler.post(ResultRunnable(callback, errorResource, 0))
        }
    }

    /**
     * The key is the prefix followed by the resource string; for example, "p_" with a resource
     * "size" gives "p_size". A null value or any type not listed leaves the editor unchanged.
     * Nothing is applied here.
     */
    fun putPreferenceValue(editor: SharedPreferences.Editor, prefix: String, resourceId: Int, value: Any?) {
        val builder = StringBuilder()
        builder.append(prefix)
        val holder = primary as Resources
        builder.append(holder.getString(resourceId))
        val key = builder.toString()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
        }
    }

    /**
     * Every event goes to the holder in primary. Only success or failure completes the future;
     * other states, such as STARTED, are forwarded only.
     */
    fun dispatchLifecycleEvent(event: JobState) {
        (primary as B_2<Any?>).j(event)
        val handler = secondary as ResultFuture<Any?>
        if (event is JobSucceeded) {
            handler.set(event)
        } else if (event is JobFailed) {
            handler.setException(event.error)
        }
    }

    /**
     * Builds one label per gear. Null gives N, and a forced gear g gives g+1. An unforced gear
     * gives its 1-based index plus "?" if the manager holds that very object, otherwise "?". The
     * text then adds the first label, the ratio and the rate.
     */
    fun logPair(stats1: GearStats?) {
        val manager = secondary as GearManager
        // The pending pair (eventBus) is cleared before the toast is built.
        manager.eventBus = null
        val stats0 = primary as GearStats
        val labels = arrayOf(stats0, stats1)
        val rowLabels = arrayOfNulls<String>(2)
        for (i in rowLabels.indices) {
            rowLabels[i] = if (labels[i] == null) {
                "N"
            } else if (labels[i]!!.forcedGear == -1) {
                // Not assigned to a slot: show its position in the manager's list, if present.
                var found = "?"
                // The comparison uses identity (===), so an equal but distinct GearStats is
                // reported as "?".
                for (j in manager.gears.indices) {
                    if (manager.gears[j] === labels[i]) {
                        found = (j + 1).toString() + "?"
                        break
                    }
                }
                found
            } else {
                (labels[i]!!.forcedGear + 1).toString()
            }
        }
        // The separator comes from the global context's resources, not from anything this instance
        // holds.
        val separator = AppGlobals.context.resources.getString(R.string.MSpl)
        var display = ((((((rowLabels[0] + separator) + rowLabels[1])
                + "\n")
                + rowLabels[0]) + "  (") + stats0.ratio.toInt()) + ")  "
        val normalized = stats0.rate
        // Rates above 0.995 show 100; otherwise the value is truncated. For example, 0.996 gives
        // 100, 0.995 gives 99 (99.5 truncated) and 0.5 gives 50.
        val percent = if (normalized > 0.995) 100 else (normalized * 100.0f).toInt()
        val text = ((display + percent + "%  ") + Units.emptyUnitScale.format(stats0.time))
        UiUtils.toast(text, false)
    }

    /**
     * Holds both this instance's monitor and the PreferenceBase lock. apply() writes to disk
     * asynchronously, and the unlock in finally runs even if clearing throws.
     */
    @Synchronized
    fun clearPreferences() {
        val preferences = primary as PreferenceBase
        val lock = preferences.lock
        lock.lock()
        try {
            preferences.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
        // Drops the stored snapshot so it no longer stands for values that were just cleared.
        secondary = null
    }

    /**
     * Throws IllegalStateException if the map was never set. Otherwise it stores an unmodifiable
     * view back into secondary, so the result cannot change that map. primary may be null.
     */
    fun buildSplitInstallErrors(): ModuleInstallResult {
        val date =
            secondary as Map<*, *>?
                ?: throw IllegalStateException(
                    "Property \"splitInstallErrorCodeByModule\" has not been set"
                )
        val map = Collections.unmodifiableMap(date)
        if (map == null) {
            throw NullPointerException("Null splitInstallErrorCodeByModule")
        }
        secondary = map
        return ModuleInstallResult(
            primary as Int?,
            secondary as Map<*, *>
        )
    }

    /**
     * This blocks the calling thread until the fetch task finishes, and an exception from the
     * fetch propagates out of get().
     */
    // Crashlytics' own settings step, copied here; it reaches into SettingsController's private
    // state, so it only compiles with the visibility check off. The program never runs it.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun then(task: Void?): Task<Void?> {
        // Blocks until the fetch returns. A null result skips every step below, yet a completed
        // task is still returned.
        val `object` = (primary as CrashlyticsWorkers).network
            .executor
            .submit(SettingsFetchTask(this, 0))
            .get() as JSONObject?
        if (`object` != null) {
            // The steps run in a set order: parse, cache with the expiry, log, store the instance
            // id, publish the settings, and complete settingsTask last.
            val listener = secondary as SettingsController
            val settings = listener.settingsJsonParser.parseSettingsJson(`object`)
            listener.cachedSettingsIo.writeCachedSettings(settings.expiresAtMillis, `object`)
            listener.logSettings(`object`, "Loaded settings: ")
            listener.setStoredBuildInstanceIdentifier(listener.settingsRequest.instanceId)
            listener.settings.set(settings)
            (listener.settingsTask.get() as TaskCompletionSource<Settings?>).trySetResult(settings)
        }
        return Tasks.forResult(null)
    }

    /**
     * Kind 20 prints both insets, with a null side shown as "null". Every other kind uses the
     * default Object form.
     */
    override fun toString(): String {
        return when (kind) {
            20 -> "Bounds{lower=" + (primary as EdgeInsets?) + " upper=" + (secondary as EdgeInsets?) + "}"
            else -> super.toString()
        }
    }
}
