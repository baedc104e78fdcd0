/*
 * Packs many unrelated roles into one class whose three untyped slots, primary, secondary and
 * tertiary, take the meaning fixed by the constructor that filled them, and every constructor also
 * sets kind. Most methods cast the slots straight to the types their role expects, so calling a
 * method on a holder built for another role fails at the first cast. The roles include lazy
 * component construction, emoji segmentation, zip extraction, work-spec building and work-database
 * access, Play Billing flow parameters and purchase tracking, Firebase task callbacks, preference
 * migration, view-model lookup and overlay layout. value() and get() choose their branch from
 * kind, and the other methods keep state between calls only through the slots, as
 * prepareWorkRequest, onDemoEvent and onLifecycleEvent do.
 */
package app.core

import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.M_2
import androidx.lifecycle.P_2
import androidx.lifecycle.S_2
import androidx.lifecycle.T_2
import androidx.lifecycle.V_2
import androidx.lifecycle.W_2
import androidx.lifecycle.m_2
import androidx.lifecycle.v_2
import androidx.lifecycle.w_2
import androidx.work.OverwritingInputMerger
import androidx.work.impl.WorkDatabase_Impl
import backends.BackendLookup
import billing.BillingConnection
import billing.PurchaseRecord
import billingflow.FlowParams
import billingflow.ProductParams
import billingflow.ProductParamsCheck
import collections.SmallSet
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.internal.I_2
import com.google.android.gms.internal.ads.zzbdr
import com.google.android.gms.internal.ads.zzbds
import com.google.android.gms.internal.ads.zzhjb
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.internal.zzh
import common.DeferredTask
import common.DisplayUnit
import compat.ContextHelper
import components.BaseComponent
import components.ComponentConfig
import components.ComponentCore
import components.ComponentGraph
import components.ComponentOptions
import components.ComponentProvider
import components.LazyDependency
import config.ConfigSupplier
import content.RichContentInfo
import dashboard.DashboardState
import dashboard.DashboardView
import dashboard.Screen
import daylight.DaylightState
import defaults.SessionDefaults
import delivery.DeliveryPriority
import demo.DemoEvent
import executors.OrderedExecutor
import extras.ExtraValues
import extras.MutableExtraValues
import extras.NoExtras
import factories.KindedFactory
import files.ProfileFolders
import globals.AppGlobals
import holders.ValueHolder
import keys.KeyFormat
import lifecycledispatch.DispatchTask
import listeners.DemoEventListener
import net.melmeza.melmeza.parameters.ParameterRegistry
import net.melmeza.melmeza.system.app.MelmezaApp
import overlay.OverlayLayout
import overlay.ParameterButton
import paint.PaintGlyphs
import paint.PaintLevels
import persistence.Database
import persistence.QueryStatement
import persistence.ReusableStatement
import pools.ObjectPool
import protocols.Protocol
import provider.CachedSource
import provider.InstanceSource
import provider.Variant
import provision.ConstantValue
import provision.InstanceFactory
import reflection.FieldAccessException
import reporting.ErrorReporter
import scheduling.ScheduleSettings
import scheduling.UploadScheduler
import scheduling.WorkInitializer
import scheduling.WorkScheduler
import sessions.AppState
import sessions.Session
import splitinstall.EntryHandler
import splitinstall.Extractor
import splitinstall.SplitArchive
import splitinstall.ZipEntryRef
import splitinstall.ZipProcessor
import storage.EventDatabase
import strings.Concat
import support.EmojiMatchCallback
import support.LazyValue
import support.ValueProvider
import supply.ValueSupplier
import test.ValueSource
import transport.BackendContext
import transport.DeliveryRuntime
import transport.MainThreadDispatcher
import util.CursorColumns
import util.LazyTriple
import widgets.OverlayLabel
import widgets.OverlayValue
import workconfig.BuiltRequest
import workconfig.DataPayload
import workconfig.RequirementSet
import workconfig.UriTriggers
import workdata.InsertAdapter
import workdata.SharedStatement
import workdata.SystemIdRecord
import workdata.WorkSpecRecord
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.zip.ZipFile

// Multi-purpose holder: `kind` selects which role the three slots play.
class CoreHolder : ValueProvider, InstanceFactory, ZipProcessor, EntryHandler, InstanceSource, ValueSource,
    RichContentInfo, DemoEventListener, zzbdr, Continuation<Any?, Any?>, OnCompleteListener<Any?> {
    /**
     * Role tag set by every constructor. value() branches on 1 versus anything else and get() on 5
     * versus anything else, while the other methods ignore it and rely on the caller having used
     * the matching constructor.
     */
    var kind: Int = 0
    /**
     * Untyped slots whose contents depend on the constructor used: for example a UUID, a
     * WorkSpecRecord and a tag set for kind 11, or SharedPreferences, a key name and a string set
     * for kind 13.
     */
    var primary: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null

    /**
     * Leaves all three slots null, so they must be assigned before any method that casts them is
     * called.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 1 setup read by value(): the slots hold the component source provider, the dependency
     * and the config provider.
     */
    constructor(sourceProvider: LazyValue, dependency: LazyDependency, configProvider: LazyValue, extraProvider: LazyValue) {
        kind = 1
        primary = sourceProvider
        secondary = dependency
        tertiary = configProvider
    }

    /**
     * Generic constructor that takes the tertiary value first. The caller chooses kind, so the
     * slot meanings follow whichever method is called later.
     */
    constructor(tertiaryValue: Any?, primaryValue: Any?, secondaryValue: Any?, kind: Int) {
        this.kind = kind
        tertiary = tertiaryValue
        primary = primaryValue
        secondary = secondaryValue
    }

    /**
     * Same as the previous constructor but in primary, secondary, tertiary order. process() uses
     * it with kind 7 to build the per-entry handler whose handle() fills the given set.
     */
    constructor(primaryValue: Any?, secondaryValue: Any?, tertiaryValue: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        primary = primaryValue
        secondary = secondaryValue
        tertiary = tertiaryValue
    }

    /**
     * Kind 21 gets three empty mutable lists that insertSorted() keeps parallel. Every other kind
     * gets immutable empty lists in the first two slots, so adding to them throws
     * UnsupportedOperationException.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            21 -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
            }
            else -> {
                primary = Collections.emptyList<Any?>()
                secondary = Collections.emptyList<Any?>()
            }
        }
    }

    /**
     * Kind 13 preference snapshot: primary is the SharedPreferences, secondary is the key whose
     * string set lists every value key written by storeProfileValue(), and tertiary is that set,
     * or null when it was never stored.
     */
    constructor(context: Context) {
        kind = 13
        val sp = androidx.preference.G_2.a(context)
        primary = sp
        val keySetName = context.getString(2131952446)
        secondary = keySetName
        tertiary = sp.getStringSet(keySetName, null)
    }

    /**
     * Kind 18 resolves a file inside the protocol's profile folder under the app files directory,
     * creating missing folders first. The file itself is not created here.
     */
    constructor(protocol: Protocol, fileName: String, profileId: String) {
        kind = 18
        val profilesFolder = ProfileFolders.folderFor(AppGlobals.context.filesDir.absolutePath, protocol)
        if (!profilesFolder.exists()) profilesFolder.mkdirs()
        primary = File(profilesFolder, fileName)
        secondary = protocol
        tertiary = profileId
    }

    /**
     * Kind 29 pairs the context and location manager with a fresh DaylightState in tertiary.
     */
    constructor(context: Context, locationManager: LocationManager) {
        kind = 29
        tertiary = DaylightState()
        primary = context
        secondary = locationManager
    }

    /**
     * Kind 24 for onLifecycleEvent(). The no-argument Handler binds to the calling thread's
     * Looper, so this constructor must run on a thread that has one.
     */
    constructor(owner: w_2) {
        kind = 24
        primary = v_2(owner)
        secondary = Handler()
    }

    /**
     * Kind 19: executeTask() sends work through an OrderedExecutor wrapped around the given
     * executor. Secondary is a main-looper Handler and tertiary is a dispatcher built around this
     * holder.
     */
    constructor(executor: ExecutorService) {
        kind = 19
        secondary = Handler(Looper.getMainLooper())
        tertiary = MainThreadDispatcher(this, 3)
        primary = OrderedExecutor(executor)
    }

    /**
     * Uses NoExtras.EMPTY as the base creation extras.
     */
    constructor(store: W_2, factory: V_2?) : this(store, factory, NoExtras.EMPTY)

    /**
     * Kind 25 for getOrCreateViewModel(): the slots hold the store, an optional factory and the
     * base extras copied on each creation.
     */
    constructor(store: W_2, factory: V_2?, extras: ExtraValues) {
        kind = 25
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * Kind 11 starts a work-request builder: a random id, a WorkSpecRecord keyed by that id and
     * the worker class name, and a tag set seeded with the class name. The merger class recorded
     * is OverwritingInputMerger's.
     */
    constructor(clazz: Class<*>) {
        kind = 11
        tertiary = HashSet<String>()
        primary = UUID.randomUUID()
        secondary = WorkSpecRecord((primary as UUID).toString(), clazz.name)
        val name = clazz.name
        (tertiary as HashSet<String>).add(name)
        (secondary as WorkSpecRecord).inputMergerClassName = OverwritingInputMerger::class.java.name
    }

    /**
     * Kind 23 emoji setup: it stores the variant, the metadata holder and the glyph checker, then
     * runs segmentEmoji() once on each given code-point sequence with maxEmojiCount 1 and
     * reallyAdd true, reporting matches to a fresh EmojiMatchCallback.
     */
    constructor(metadataHolder: ValueHolder, variant: Variant, glyphChecker: androidx.emoji2.text.d_2, codePointSequences: Set<*>) {
        kind = 23
        primary = variant
        secondary = metadataHolder
        tertiary = glyphChecker

        // The slots are assigned before this loop because segmentEmoji() reads secondary and
        // hasEmojiGlyph() reads tertiary.
        if (!codePointSequences.isEmpty()) {
            for (sequence in codePointSequences) {
                val codePoints = sequence as IntArray
                val emojiString = String(codePoints, 0, codePoints.size)
                val matchCallback = EmojiMatchCallback(emojiString, false)
                segmentEmoji(emojiString, 0, emojiString.length, 1, true, matchCallback)
            }
        }
    }

    /**
     * Kind 17 binds the work database to a reusable insert adapter, used by insertSystemIdInfo(),
     * and a shared statement, used by deleteByWorkSpecId().
     */
    constructor(workDatabase: WorkDatabase_Impl) {
        kind = 17
        primary = workDatabase
        secondary = InsertAdapter(workDatabase, 2)
        tertiary = SharedStatement(workDatabase, 0)
    }

    /**
     * Kind 14 billing tracker: primary maps product id to PurchaseRecord, secondary stays null
     * until a pending purchase list is assigned, and tertiary is the connection that
     * removePurchase() submits to.
     */
    constructor(connection: BillingConnection) {
        kind = 14
        tertiary = connection
        primary = HashMap<Any?, Any?>()
        secondary = null
    }

    /**
     * Kind 15 for onDemoEvent(): primary and secondary start null and later hold the screen and
     * session to restore.
     */
    constructor(view: DashboardView) {
        kind = 15
        tertiary = view
    }

    companion object {
        @JvmField
        var instance: CoreHolder? = null

        /**
         * Lays out a readout for one registry parameter: a title label, a subtitle label, an
         * OverlayValue with the unit's precision and the given view id, and a ParameterButton
         * beside it, then binds the parameter to the value view. Expects primary to be the
         * OverlayLayout, secondary the ParameterRegistry and tertiary the Context.
         */
        @JvmStatic
        fun addOverlayViews(holder: CoreHolder, key: String, viewId: Int, gravity: Int) {
            // A horizontal part of 3 keeps text gravity 3 and puts every x coordinate on the
            // negative side. Any other value uses text gravity 5 and the mirrored positive
            // coordinates.
            val horizontal = gravity and 3
            val textGravity = if (horizontal == 3) 3 else 5

            val parameter = (holder.secondary as ParameterRegistry).find(key)
            var title = parameter.title()
            var subtitle = parameter.subtitle()
            val unit = parameter.unit as DisplayUnit
            val symbol = unit.symbol
            val precision = unit.precision

            // A vertical part of 48 (bits 0x30) routes the unit symbol into the title text and any
            // other value into the subtitle text. The same test also picks the rows and widths
            // below.
            val vertical = gravity and 0x30
            if (vertical == 48) {
                title = com.google.android.gms.internal.ads.a_2.l(title, " ", symbol)
            } else {
                subtitle = com.google.android.gms.internal.ads.a_2.l(subtitle, " ", symbol)
            }

            val valueX: Float
            var innerX: Float
            val outerX: Float
            if (horizontal == 3) {
                valueX = -0.943f
                innerX = -0.66f
                outerX = -1.06f
            } else {
                valueX = 0.943f
                innerX = 0.66f
                outerX = 1.06f
            }
            var subtitleWidth = 0.16611111f
            val subtitleY: Float
            val titleX: Float
            val titleWidth: Float
            // Worked case for side 3 with vertical 48: subtitleY 0.215, titleY 0.885, the title at
            // x -0.66 with width 0.2939 and the subtitle at x -1.06 with width 0.1661. Otherwise
            // subtitleY is -0.885, titleY is -0.215, and the two labels swap x positions and
            // widths.
            if (vertical == 48) {
                subtitleY = 0.215f
                titleX = innerX
                innerX = outerX
                titleWidth = 0.2938889f
            } else {
                subtitleY = -0.885f
                titleX = outerX
                titleWidth = 0.16611111f
                subtitleWidth = 0.2938889f
            }
            val titleY = subtitleY + 0.67f

            val layout = holder.primary as OverlayLayout
            val titleLabel = OverlayLabel(holder.tertiary as Context, layout, 0, -1, titleX, titleY, titleWidth, 0.09f)
            val labelGravity = textGravity or 0x11
            titleLabel.setGravity(labelGravity)
            titleLabel.setText(title)

            val subtitleLabel = OverlayLabel(holder.tertiary as Context, layout, 0, -1, innerX, subtitleY, subtitleWidth, 0.09f)
            subtitleLabel.setGravity(labelGravity)
            subtitleLabel.setText(subtitle)

            // The value row sits 0.335 above the subtitle row, giving 0.55 when subtitleY is 0.215
            // and -0.55 when it is -0.885.
            val valueY = subtitleY + 0.335f
            val valueView = OverlayValue(holder.tertiary as Context, layout, 1, precision, valueX, valueY, 0.21722223f, 0.13f)
            valueView.setId(viewId)

            // The button is pushed 0.1 further outward than the value, so a valueX of -0.943 with
            // text gravity 3 places it at -1.043.
            val buttonX = valueX + if (textGravity == 3) -0.1f else 0.1f
            ParameterButton(holder.tertiary as Context, layout, key, buttonX, valueY)
            parameter.bindView(valueView)
        }

        /**
         * Rebuilds a kind 18 holder from fragment arguments. Protocol, profileId and fileName are
         * all required, and a missing one makes Objects.requireNonNull throw NullPointerException
         * before any folder is created.
         */
        @JvmStatic
        fun fromBundle(args: Bundle): CoreHolder {
            val protocol = Objects.requireNonNull(args.getSerializable("protocol")) as Protocol
            val profileId = Objects.requireNonNull(args.getString("profileId"))
            val fileName = Objects.requireNonNull(args.getString("fileName"))

            return CoreHolder(protocol, fileName, profileId)
        }

        /**
         * Deletes a whole span of the u_2 type with one key press. It returns true after removing
         * the span that the collapsed cursor touches in the delete direction or sits strictly
         * inside. It returns false, leaving normal key handling to proceed, for modifier keys,
         * invalid or range selections, or when no span matches. Example: for a span 5..7, a
         * backward delete with the cursor at 7 removes 5..7, while a forward delete matches only
         * with the cursor at 5 or 6.
         */
        @JvmStatic
        fun deleteEmojiSpanOnBackspace(
            editable: Editable,
            event: KeyEvent,
            isForward: Boolean
        ): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                // ignore ALT_XXX combinations
                return false
            }

            val cursorStartPosition = Selection.getSelectionStart(editable)
            val cursorEndPosition = Selection.getSelectionEnd(editable)
            if (cursorStartPosition == -1 // invalid selection
                || cursorEndPosition == -1
                || cursorStartPosition != cursorEndPosition // range selection
            ) {
                return false
            }

            // check if an EmojiSpan is selected
            val emojiSpans = editable.getSpans(
                cursorStartPosition,
                cursorEndPosition,
                androidx.emoji2.text.u_2::class.java
            )
            if (emojiSpans == null || emojiSpans.isEmpty()) {
                return false
            }

            // The first matching span wins, and any other overlapping spans are left in place.
            for (emojiSpan in emojiSpans) {
                val spanStart = editable.getSpanStart(emojiSpan)
                val spanEnd = editable.getSpanEnd(emojiSpan)
                if (((isForward && spanStart == cursorStartPosition)
                    || (!isForward && spanEnd == cursorStartPosition)
                    ||  // the cursor is within the span
                    ((cursorStartPosition > spanStart && cursorStartPosition < spanEnd)))
                ) {
                    editable.delete(spanStart, spanEnd)
                    return true
                }
            }
            return false
        }

        /**
         * Removes every key listed in the tracking set, then the tracking set's own key, all in
         * one apply(). When no set was ever stored, nothing is written.
         */
        @JvmStatic
        fun clearStoredStrings(context: Context) {
            val holder = CoreHolder(context)
            val storedKeys = holder.tertiary as Set<*>?
            if (storedKeys != null) {
                val editor = (holder.primary as SharedPreferences).edit()
                for (key in storedKeys as Set<String>) {
                    editor.remove(key)
                }
                editor.remove(holder.secondary as String).apply()
            }
        }

        /**
         * Writes value under key and records key in the tracking set so clearStoredStrings() can
         * remove it later. The stored set is first copied into a new SmallSet because a set
         * returned by getStringSet must not be modified, and the set is rewritten only when the
         * key is new. Both puts go out in the single apply().
         */
        @JvmStatic
        fun storeProfileValue(app: MelmezaApp, key: String, value: String) {
            val holder = CoreHolder(app)
            val editor = (holder.primary as SharedPreferences).edit()
            val permanentStrings = SmallSet<String>(0)
            val storedStrings = holder.tertiary as Set<String>?
            if (storedStrings != null) {
                permanentStrings.addAll(storedStrings)
            }
            if (permanentStrings.add(key)) {
                editor.putStringSet(holder.secondary as String, permanentStrings)
            }
            editor.putString(key, value).apply()
        }
    }

    /**
     * Reflective read: primary is the target object, secondary the Field and tertiary the expected
     * type. Any failure, including the final cast, is rethrown as FieldAccessException with the
     * cause attached.
     */
    fun getFieldValue(): Any? {
        val obj = primary
        val field = secondary as Field
        val requiredType = tertiary as Class<*>
        try {
            return requiredType.cast(field.get(obj))
        } catch (e: Exception) {
            val message = Concat.start(
                "Failed to get value of field ", field.name, " of type ", obj!!.javaClass.name,
                " on object of type "
            ).append(requiredType.name).toString()
            throw FieldAccessException(message, e)
        }
    }

    /**
     * Reflective write using the same slot layout as getFieldValue(). Any failure from Field.set
     * is wrapped in FieldAccessException.
     */
    fun setFieldValue(value: Any?) {
        val obj = primary
        val field = secondary as Field
        try {
            field.set(obj, value)
        } catch (e: Exception) {
            val message = Concat.start(
                "Failed to set value of field ", field.name, " of type ", obj!!.javaClass.name,
                " on object of type "
            ).append((tertiary as Class<*>).name).toString()
            throw FieldAccessException(message, e)
        }
    }

    /**
     * Kind 1 builds a ComponentCore from the resolved source, a LazyValue around the wrapped
     * dependency and the resolved config. Every other kind treats the slots as providers of core,
     * source and options and builds a ComponentGraph. Each call constructs a new object.
     */
    override fun value(): Any? {
        when (kind) {
            1 -> {
                val source = (primary as LazyValue).value()
                val wrapper = ValueWrapperFactory.wrap(secondary as LazyDependency)
                val lazyDependency = LazyValue(wrapper)
                val config = (tertiary as LazyValue).value()
                return ComponentCore(source as BaseComponent, lazyDependency, config as ComponentConfig)
            }
            else -> {
                val core = (primary as LazyValue).value()
                val source = (secondary as LazyValue).value()
                val options = (tertiary as LazyValue).value()
                return ComponentGraph(core as ComponentCore, source as BaseComponent, options as ComponentOptions)
            }
        }
    }

    override fun platformInfo(): Any? {
        return null
    }

    /**
     * The rich-content accessors read primary as the content URI, secondary as the clip
     * description and tertiary as the link URI.
     */
    override fun contentUri(): Uri? {
        return primary as Uri?
    }

    /**
     * Extracts the named entries of one split archive. A kind 7 helper holding a fresh set, the
     * archive and the open zip receives each entry from the Extractor in tertiary. Its files join
     * the shared set in primary only after the walk finishes, so an IOException partway through
     * adds none of this archive's files.
     */
    @Throws(IOException::class)
    override fun process(file: ZipFile, names: HashSet<*>) {
        val extractedFiles = HashSet<Any?>()
        val archive = secondary as SplitArchive
        val handler = CoreHolder(extractedFiles, archive, file, 7, false)
        (tertiary as Extractor).walk(archive, names, handler)
        (primary as HashSet<Any?>).addAll(extractedFiles)
    }

    override fun requestPermission() {}

    override fun linkUri(): Uri? {
        return tertiary as Uri?
    }

    /**
     * Kind 5 assembles a DeliveryRuntime from Variant 7, Variant 6 and the backend lookup, work
     * scheduler and initializer pulled from the slot providers. Any other kind builds an
     * UploadScheduler from a constant context, the event database and the schedule settings.
     */
    override fun get(): Any? {
        when (kind) {
            5 -> {
                val firstVariant = Variant(7)
                val secondVariant = Variant(6)
                val backends = (primary as ComponentProvider).get() as BackendLookup
                val workScheduler = (secondary as ValueSupplier).get() as WorkScheduler
                val initializer = (tertiary as ValueHolder).get() as WorkInitializer
                return DeliveryRuntime(firstVariant, secondVariant, backends, workScheduler, initializer)
            }
            else -> {
                val context = (primary as ConstantValue).value as Context
                val eventDatabase = (secondary as ConfigSupplier).get() as EventDatabase
                val settings = (tertiary as KindedFactory).get() as ScheduleSettings
                return UploadScheduler(context, eventDatabase, settings)
            }
        }
    }

    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    /**
     * Per-entry callback of the kind 7 helper. It records the target file in primary even when the
     * entry was already extracted, so the caller learns every file. Otherwise it writes the entry
     * from the zip in tertiary into that file.
     */
    @Throws(IOException::class)
    override fun handle(entryRef: ZipEntryRef, file: File, alreadyExtracted: Boolean) {
        (primary as HashSet<File>).add(file)
        if (!alreadyExtracted) {
            val archive = secondary as SplitArchive
            val splitId = archive.splitId
            archive.file.absolutePath
            val entry = entryRef.entry
            entry.name
            file.absolutePath
            val buffer = ByteArray(4096)
            // An existing file is deleted first, so an earlier read-only copy cannot make
            // FileOutputStream fail.
            if (file.exists()) {
                file.delete()
            }
            val inputStream = (tertiary as ZipFile).getInputStream(entry)
            // Write permission is removed for the owner and then for everyone right after the
            // output stream opens. The already open stream keeps writing, and the finished file
            // ends up read-only. Both streams are closed through use, even when the copy throws.
            inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    file.setWritable(false, true)
                    file.setWritable(false, false)
                    // Copies in 4096-byte chunks until read() reports the end of the entry.
                    while (true) {
                        val read = input.read(buffer)
                        if (read <= 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                }
            }
        }
    }

    /**
     * Pool acquire: primary is the ObjectFactory, secondary the KindedFactory and tertiary the
     * ObjectPool. It reuses a pooled instance when one is available, otherwise it creates one, and
     * it marks PooledObject instances as not recycled before handing them out. release() sets the
     * flag back.
     */
    fun acquire(): Any? {
        var pooled = (tertiary as ObjectPool).acquire()
        if (pooled == null) {
            pooled = (primary as ObjectFactory).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                pooled!!.javaClass.toString()
            }
        }
        if (pooled is PooledObject) {
            pooled.stateVerifier().recycled = false
        }
        return pooled
    }

    /**
     * Collects the name of every missing required property into one message, for example "
     * backendName priority" when both are unset, and then throws IllegalStateException through
     * check. The payload bytes in secondary may stay null.
     */
    fun build(): BackendContext {
        var missing = if (primary as String? == null) " backendName" else ""
        if (tertiary as DeliveryPriority? == null) {
            missing += " priority"
        }
        check(missing.isEmpty()) { "Missing required properties:$missing" }
        return BackendContext(primary as String, secondary as ByteArray?, tertiary as DeliveryPriority)
    }

    /**
     * Returns a BuiltRequest over the current id, spec and tag set, then rotates the builder: a
     * new random id and a field-by-field copy of the spec replace the slots. The returned request
     * therefore keeps its spec while later edits touch the copy. The tag set in tertiary is shared
     * with the returned request.
     */
    fun prepareWorkRequest(): BuiltRequest {
        val id = primary as UUID
        val builder = secondary as WorkSpecRecord
        val tags = tertiary as HashSet<String?>
        val workRequest = BuiltRequest()
        workRequest.id = id
        workRequest.workSpec = builder
        workRequest.tags = tags
        val constraints = builder.constraints
        // Content URI triggers count only from API 24 upward. An expedited spec with any of these
        // constraints is rejected with IllegalArgumentException before the builder is rotated.
        val constraintsSet = (Build.VERSION.SDK_INT >= 24
                && constraints.contentUriTriggers.triggers.size > 0) || constraints.requiresBatteryNotLow ||
                constraints.requiresCharging || constraints.requiresDeviceIdle
        if ((secondary as WorkSpecRecord).expedited) {
            require(!(constraintsSet)) { "Expedited jobs only support network and storage constraints" }
        }
        primary = UUID.randomUUID()
        val oldBuilder = secondary as WorkSpecRecord
        // Defaults go in first and are then overwritten field by field from the old spec.
        // contentUriTriggers ends up as the same object the old constraints hold, replacing the
        // fresh UriTriggers set just above.
        val newBuilder = WorkSpecRecord()
        newBuilder.state = 1
        newBuilder.input = DataPayload.EMPTY
        newBuilder.output = newBuilder.input
        newBuilder.constraints = RequirementSet.NONE
        newBuilder.backoffPolicy = 1
        newBuilder.backoffDelayDuration = 30000L
        newBuilder.scheduleRequestedAt = -1L
        newBuilder.outOfQuotaPolicy = 1
        newBuilder.id = oldBuilder.id
        newBuilder.workerClassName = oldBuilder.workerClassName
        newBuilder.state = oldBuilder.state
        newBuilder.inputMergerClassName = oldBuilder.inputMergerClassName
        newBuilder.input = DataPayload(oldBuilder.input)
        newBuilder.output = DataPayload(oldBuilder.output)
        newBuilder.initialDelay = oldBuilder.initialDelay
        newBuilder.intervalDuration = oldBuilder.intervalDuration
        newBuilder.flexDuration = oldBuilder.flexDuration
        val oldConstraints = oldBuilder.constraints
        val newConstraints = RequirementSet(0)
        newConstraints.requiredNetworkType = 1
        newConstraints.triggerContentUpdateDelay = -1L
        newConstraints.triggerMaxContentDelay = -1L
        newConstraints.contentUriTriggers = UriTriggers()
        newConstraints.requiresCharging = oldConstraints.requiresCharging
        newConstraints.requiresDeviceIdle = oldConstraints.requiresDeviceIdle
        newConstraints.requiredNetworkType = oldConstraints.requiredNetworkType
        newConstraints.requiresBatteryNotLow = oldConstraints.requiresBatteryNotLow
        newConstraints.requiresStorageNotLow = oldConstraints.requiresStorageNotLow
        newConstraints.contentUriTriggers = oldConstraints.contentUriTriggers
        newBuilder.constraints = newConstraints
        newBuilder.runAttemptCount = oldBuilder.runAttemptCount
        newBuilder.backoffPolicy = oldBuilder.backoffPolicy
        newBuilder.backoffDelayDuration = oldBuilder.backoffDelayDuration
        newBuilder.periodStartTime = oldBuilder.periodStartTime
        newBuilder.minimumRetentionDuration = oldBuilder.minimumRetentionDuration
        newBuilder.scheduleRequestedAt = oldBuilder.scheduleRequestedAt
        newBuilder.expedited = oldBuilder.expedited
        newBuilder.outOfQuotaPolicy = oldBuilder.outOfQuotaPolicy

        secondary = newBuilder
        // The copy receives the new id only at the end, so the spec in the returned request keeps
        // the old id.
        newBuilder.id = (primary as UUID).toString()
        return workRequest
    }

    /**
     * Validates and packages billing flow parameters from secondary (SkuDetails) or primary
     * (ProductParams). Exactly one of the two lists must be non-empty, SKUs must not be null, and
     * ProductParamsCheck checks each product entry. The result records whether a package name was
     * given, along with the chosen list.
     */
    fun buildBillingParams(): FlowParams {
        val skuDetailsParamsList = secondary as ArrayList<SkuDetails?>?
        val hasSkuDetails = skuDetailsParamsList?.isNotEmpty() == true
        val productDetailsParamsList = primary as ArrayList<ProductParams?>?
        val hasProductDetails = productDetailsParamsList?.isNotEmpty() == true

        if (!hasSkuDetails && !hasProductDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (hasSkuDetails && hasProductDetails) {
            throw IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.")
        }
        if (hasSkuDetails) {
            val skuDetailsList = secondary as ArrayList<SkuDetails?>
            if (skuDetailsList.contains(null)) {
                throw IllegalArgumentException("SKU cannot be null.")
            }

            // With several SKUs, each must match the first in type and package name unless either
            // side has type play_pass_subs. Example: a subs SKU followed by an inapp SKU throws,
            // while a pair that includes play_pass_subs passes.
            if (skuDetailsList.size > 1) {
                val firstDetails = skuDetailsList[0]!!
                val skuType = firstDetails.a()
                val listSize = skuDetailsList.size
                for (i in 0 until listSize) {
                    val skuDetails = skuDetailsList[i]!!
                    if (skuType != "play_pass_subs" &&
                            skuDetails.a() != "play_pass_subs" &&
                            skuType != skuDetails.a()) {
                        throw IllegalArgumentException("SKUs should have the same type.")
                    }
                }
                val packageName = firstDetails.b.optString("packageName")
                for (i in 0 until listSize) {
                    val skuDetails = skuDetailsList[i]!!
                    if (skuType != "play_pass_subs" &&
                            skuDetails.a() != "play_pass_subs" &&
                            packageName != skuDetails.b.optString("packageName")) {
                        throw IllegalArgumentException("All SKUs must have the same package name.")
                    }
                }
            }
        } else {
            (primary as ArrayList<ProductParams?>).forEach(ProductParamsCheck())
        }
        val result = FlowParams()
        // True when the first element of whichever list is in use carries a non-empty package
        // name.
        result.packageSpecified = hasSkuDetails &&
                !(secondary as ArrayList<SkuDetails>)[0].b.optString("packageName").isEmpty() ||
                hasProductDetails &&
                !(primary as ArrayList<ProductParams>)[0].productDetails.packageName().isEmpty()
        (tertiary as Variant).javaClass
        val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val noExternalTransactionId = TextUtils.isEmpty(null)
        if (hasOldPurchase && !noExternalTransactionId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }

        result.updateParams = Variant(20)
        // The result gets its own ArrayList built from the SKU list, or an empty list when none
        // was set.
        val skuDetails = secondary as ArrayList<SkuDetails?>?
        result.skuDetailsList = if (skuDetails != null) ArrayList(skuDetails) else ArrayList()
        val productParams = primary as ArrayList<ProductParams?>?
        result.productParams = if (productParams != null) zzco.zzk(productParams) else zzco.zzl()

        return result
    }

    /**
     * Moves indexed keys from the layout prefix+name+i to KeyFormat.indexed(i, prefix)+name for i
     * from 0 up to currentVersion - 1, where name is the string resource destinationVersion. With
     * currentVersion 2, indices 0 and 1 are checked. Only keys holding a string are moved, and the
     * changes are staged on the editor in tertiary, which the caller must commit or apply.
     */
    fun migratePreferences(currentVersion: Int, destinationVersion: Int, prefix: String) {
        val resources = primary as MelmezaApp
        val whenIsActivatedSettingKey = resources.getString(destinationVersion)
        for (i in 0 until currentVersion) {
            val oldUrlKey = prefix + whenIsActivatedSettingKey + i
            val newUrlKey = KeyFormat.indexed(i, prefix) + whenIsActivatedSettingKey
            val urlValue = (secondary as SharedPreferences).getString(oldUrlKey, null)

            if (urlValue != null) {
                (tertiary as SharedPreferences.Editor)
                    .remove(oldUrlKey).putString(newUrlKey, urlValue)
            }
        }
    }

    /**
     * Firebase phone-auth completion. On failure, an exception accepted by zza.zza is passed to
     * FirebaseAuth.zza with the options and the string in secondary, and the method stops there.
     * In every other case the task result goes with the options to the FirebaseAuth in tertiary.
     */
    override fun onComplete(task: Task<Any?>) {
        val successful = task.isSuccessful
        val options = primary as PhoneAuthOptions
        if (!successful) {
            val exception = task.exception
            if (exception != null) {
                exception.message
            }
            if (exception != null && com.google.firebase.auth.internal.zza.zza(exception)) {
                FirebaseAuth.zza(exception as FirebaseException, options, secondary as String)
                return
            }
        }
        val result = task.result as zzh
        (tertiary as FirebaseAuth).zza(options, result)
    }

    /**
     * Runs the task through the OrderedExecutor of a kind 19 holder.
     */
    fun executeTask(runnable: Runnable) {
        (primary as OrderedExecutor).execute(runnable)
    }

    /**
     * Deletes rows for a work spec id with the shared statement inside its own transaction,
     * binding SQL NULL for a null id. The finally block ends the transaction and returns the
     * statement even when the update throws, and the main-thread check runs before any statement
     * is acquired.
     */
    fun deleteByWorkSpecId(id: String?) {
        val database: Database = primary as WorkDatabase_Impl
        database.assertNotMainThread()
        val sharedStatement: ReusableStatement = tertiary as SharedStatement
        val stmt = sharedStatement.acquire()

        if (id == null) {
            stmt.bindNull(1)
        } else {
            stmt.bindString(1, id)
        }
        database.beginTransaction()
        try {
            stmt.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            sharedStatement.release(stmt)
        }
    }

    /**
     * Rejects null immediately, so build() only has to report a backend name that was never set.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        this.primary = backendName
    }

    /**
     * Drops a purchase from the pending list in secondary and clears the slot once the list
     * becomes empty. Whenever secondary is null afterwards, whether just emptied or never set, a
     * kind 19 DeferredTask is submitted to the connection. A null purchase only repeats that
     * check.
     */
    fun removePurchase(purchase: Purchase?) {
        if (purchase != null) {
            val purchases = secondary as ArrayList<Any?>?
            if (purchases != null) {
                purchases.remove(purchase)
                if ((secondary as ArrayList<*>).isEmpty()) {
                    secondary = null
                }
            }
        }
        if (secondary as ArrayList<*>? != null) {
            return
        }
        val task = DeferredTask(this, 19)
        (tertiary as BillingConnection).submit(task)
    }

    /**
     * Stores the state code, purchase-state label, token and order id on the PurchaseRecord of
     * each product the purchase covers, creating records as needed. A null purchase updates only
     * the connection's own product id, with a null label, token and order id.
     */
    fun recordPurchaseState(purchase: Purchase?, state: Int) {
        var purchaseToken: String? = null
        val productIds: ArrayList<String>
        val purchaseState: String?
        val orderId: String?
        if (purchase == null) {
            productIds = ArrayList()
            productIds.add((tertiary as BillingConnection).productId)
            purchaseState = null
            orderId = null
        } else {
            val json = purchase.c
            // A JSON purchaseState of 4 maps to statePending. Any other value, including a missing
            // field that defaults to 1, maps to statePurchased.
            val stateCode = if (json.optInt("purchaseState", 1) != 4) 1 else 2
            purchaseState = when (stateCode) {
                1 -> "statePurchased"
                2 -> "statePending"
                else -> {
                    val message = StringBuilder("Unexpected purchase state=")
                        .append(if (json.optInt("purchaseState", 1) == 4) 2 else 1)
                        .toString()
                    ErrorReporter.report(Throwable(message))
                    null
                }
            }
            if (purchaseState != null) {
                // The token comes from "token" and falls back to "purchaseToken". An empty orderId
                // is stored as null.
                val token = json.optString("token", json.optString("purchaseToken"))
                val possibleOrderId = json.optString("orderId")
                orderId = if (!TextUtils.isEmpty(possibleOrderId)) possibleOrderId else null
                purchaseToken = token
            } else {
                orderId = null
            }

            productIds = ArrayList()
            // A productIds array takes precedence over a single productId. When neither key is
            // present, no record is touched.
            if (json.has("productIds")) {
                val array = json.optJSONArray("productIds")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        productIds.add(array.optString(i))
                    }
                }
            } else if (json.has("productId")) {
                productIds.add(json.optString("productId"))
            }
        }
        for (productId in productIds) {
            val records = primary as HashMap<String, PurchaseRecord>
            var record = records[productId]
            if (record == null) {
                record = PurchaseRecord()
                records[productId] = record
            }
            record.code = state
            record.state = purchaseState
            record.token = purchaseToken
            record.orderId = orderId
        }
    }

    /**
     * Inserts into the three parallel lists of a kind 21 holder, keeping them ordered by ascending
     * value and then ascending distance, with ties placed after existing equal entries. Example:
     * for values [1.0, 2.0] with distances [5, 3], inserting value 2.0 with distance 1 lands at
     * index 1.
     */
    fun insertSorted(entity: String, value: Double, distance: Double) {
        val entities = primary as ArrayList<String>
        val distances = secondary as ArrayList<Double>
        val values = tertiary as ArrayList<Double>
        var i = 0
        while (i < entities.size) {
            val v = values[i]
            val d = distances[i]
            if (value < v || v == value && distance < d) {
                break
            }
            i++
        }
        entities.add(i, entity)
        values.add(i, value)
        distances.add(i, distance)
    }

    /**
     * Runs the previously posted DispatchTask synchronously before replacing it, so the earlier
     * event is handled before the new task is queued. The new task is posted at the front of the
     * queue so it runs ahead of other pending messages.
     */
    fun onLifecycleEvent(event: m_2) {
        val pending = tertiary as DispatchTask?
        pending?.run()
        val task = DispatchTask(primary as v_2, event)
        tertiary = task
        (secondary as Handler).postAtFrontOfQueue(task)
    }

    /**
     * Scans charSequence from start to end with an n_2 walker built over the content held in
     * secondary. Each matched range goes to callback.c until maxEmojiCount matches are reported or
     * the callback returns false, and the method then returns callback.a(). When reallyAdd is
     * false, ranges that hasEmojiGlyph finds already drawable are not reported.
     */
    fun segmentEmoji(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        reallyAdd: Boolean,
        callback: androidx.emoji2.text.m_2
    ): Any? {
        val walker = androidx.emoji2.text.n_2((secondary as ValueHolder).content as androidx.emoji2.text.q)
        var i = start
        var code = Character.codePointAt(charSequence, i)
        var walkNotCanceled = true
        var currentEmojiCount = 0

        // Each outer pass starts a new run at i. A pass ends after a report, a skip or a restart,
        // and the final block below runs once the inner loop stops.
        outer@ while (true) {
            val runStart = i
            while (i < end && currentEmojiCount < maxEmojiCount && walkNotCanceled) {
                val children = walker.c.a
                val next: androidx.emoji2.text.q? =
                    if (children == null) null else children.get(code) as androidx.emoji2.text.q?
                val action: Int
                if (walker.a != 2) {
                    if (next == null) {
                        walker.a()
                        action = 1
                    } else {
                        walker.a = 2
                        walker.c = next
                        walker.f = 1
                        action = 2
                    }
                } else if (next != null) {
                    walker.c = next
                    walker.f++
                    action = 2
                } else if (code == 65038) {
                    // U+FE0E text presentation selector
                    walker.a()
                    action = 1
                } else if (code != 65039) {
                    val current = walker.c
                    if (current.b != null) {
                        if (walker.f == 1) {
                            if (!walker.b()) {
                                walker.a()
                                action = 1
                            } else {
                                walker.d = walker.c
                                walker.a()
                                action = 3
                            }
                        } else {
                            walker.d = current
                            walker.a()
                            action = 3
                        }
                    } else {
                        walker.a()
                        action = 1
                    }
                } else {
                    // U+FE0F emoji presentation selector
                    action = 2
                }
                walker.e = code

                // Action 1 restarts one code point past runStart, action 2 advances i past the
                // current code point, and action 3 reports runStart..i with the metadata saved in
                // walker.d.
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue
                        }
                        // A range already drawable is skipped without counting toward
                        // maxEmojiCount, and the next run begins at the current i.
                        if (!reallyAdd && hasEmojiGlyph(charSequence, runStart, i, walker.d.b)) {
                            continue@outer
                        }
                        walkNotCanceled = callback.c(charSequence, runStart, i, walker.d.b)
                        currentEmojiCount++
                        continue@outer
                    }
                    i += Character.charCount(code)
                    if (i < end) {
                        code = Character.codePointAt(charSequence, i)
                    }
                    continue
                }
                // Example: a run starting with a surrogate pair restarts two chars later, because
                // charCount is 2 for that code point.
                i = Character.charCount(Character.codePointAt(charSequence, runStart)) + runStart
                if (i < end) {
                    code = Character.codePointAt(charSequence, i)
                }
                continue@outer
            }

            // When the input ends while the walker is still in state 2 on a node with metadata,
            // that run is flushed as a final match, subject to the same count, cancel and glyph
            // checks.
            if (walker.a == 2
                && walker.c.b != null
                && (walker.f > 1 || walker.b())
                && currentEmojiCount < maxEmojiCount
                && walkNotCanceled
                && (reallyAdd || !hasEmojiGlyph(charSequence, runStart, i, walker.c.b))
            ) {
                callback.c(charSequence, runStart, i, walker.c.b)
            }
            return callback.a()
        }
    }

    /**
     * Marks PooledObject instances as recycled and clears list instances unless the factory in
     * secondary has kind 1, so a reused list starts empty. It returns whether the pool in tertiary
     * accepted the instance.
     */
    fun release(instance: Any?): Boolean {
        if (instance is PooledObject) {
            instance.stateVerifier().recycled = true
        }
        when ((secondary as KindedFactory).kind) {
            1 -> {}
            else -> (instance as MutableList<*>).clear()
        }
        return (tertiary as ObjectPool).release(instance)
    }

    /**
     * Builds a LazyTriple from the three slot sources, each passed through CachedSource.of.
     */
    override fun create(): Any? {
        val first = CachedSource.of(primary as InstanceSource)
        val second = CachedSource.of(secondary as InstanceSource)
        val third = CachedSource.of(tertiary as InstanceSource)
        return LazyTriple(first, second, third)
    }

    /**
     * Opens the URI in tertiary with a Custom Tabs VIEW intent. A session binder from primary's
     * zza() is attached when available, and the session extra is always present, with a null
     * binder when there is no session. The package is finally set to the one zzhjb.zza picks for
     * the context, replacing any session package. After the start, primary's zzf receives the
     * context cast to Activity, so the context in secondary must be an Activity.
     */
    override fun zza() {
        val customTabs = primary as zzbds
        val session = customTabs.zza()
        val intent = Intent("android.intent.action.VIEW")
        if (session != null) {
            intent.setPackage(session.componentName.packageName)
            val binder = session.binder
            val bundle = Bundle()
            bundle.putBinder("android.support.customtabs.extra.SESSION", binder)
            intent.putExtras(bundle)
        }
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val bundle = Bundle()
            bundle.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(bundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val context = secondary as Context
        intent.setPackage(zzhjb.zza(context))
        intent.setData(tertiary as Uri?)
        ContextHelper.startActivity(context, intent, null)
        customTabs.zzf(context as Activity)
    }

    /**
     * Ordinal 1 enters demo mode: it saves the active session and current screen, registers and
     * activates a new DEMO session, and shows the trip screen. Ordinal 0 leaves it: it removes the
     * DEMO session, restores the saved session and screen, and clears the saved state. Other
     * ordinals do nothing.
     */
    override fun onDemoEvent(event: DemoEvent) {
        val ordinal = event.ordinal
        val tripScreen = Screen.TRIP
        if (ordinal != 0) {
            if (ordinal == 1) {
                val appState = AppState.instance
                val context = (tertiary as DashboardView).context
                val registry = appState.sessionRegistry
                val activeSession = registry.activeSession()
                val demoSession = Session(context, "DEMO", SessionDefaults.create())
                registry.register(demoSession)
                registry.activate(demoSession)
                secondary = activeSession
                primary = DashboardState.current.screen as Screen
                (tertiary as DashboardView).showScreen(tripScreen, null)
            }
        } else {
            val appState = AppState.instance
            val savedSession = secondary as Session?
            val registry = appState.sessionRegistry
            val demoSession = registry.findByName("DEMO")
            synchronized(registry) {
                registry.sessions.remove(demoSession)
            }
            // Falls back to the session with id "0" when nothing was saved, such as when a stop
            // arrives without a prior start.
            registry.activate(savedSession ?: registry.findById("0"))
            val view = tertiary as DashboardView
            val savedScreen = primary as Screen?
            view.showScreen(savedScreen ?: tripScreen, null)
            secondary = null
            primary = null
        }
    }

    /**
     * Returns whether the glyph for start..end is drawable, measuring only while the low two bits
     * of metadata.c are zero, so each metadata is checked at most once. The text is copied into
     * the StringBuilder held in d_2.b and tested with PaintGlyphs.hasGlyph using the paint of the
     * checker in tertiary. Bit 4 of the flags is kept when the result is stored.
     */
    fun hasEmojiGlyph(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        metadata: androidx.emoji2.text.t_2
    ): Boolean {
        if ((metadata.c and 3) == 0) {
            val glyphChecker = tertiary as androidx.emoji2.text.d_2
            val table = metadata.c()
            val offset = table.offset(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }

            val builders = androidx.emoji2.text.d_2.b
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            val stringBuilder = builders.get() as StringBuilder
            stringBuilder.setLength(0)
            for (i in start until end) {
                stringBuilder.append(charSequence[i])
            }

            val paint = glyphChecker.a
            val text = stringBuilder.toString()
            val level = PaintLevels.current
            val hasGlyph = PaintGlyphs.hasGlyph(paint, text)
            val keptFlags = metadata.c and 4
            // cache the result: 2 = glyph present, 1 = missing
            metadata.c = if (hasGlyph) keptFlags or 2 else keptFlags or 1
        }
        return (metadata.c and 3) == 2
    }

    /**
     * Inserts through the adapter in secondary within one transaction. If the insert throws,
     * setTransactionSuccessful is never reached, so endTransaction in finally does not commit it.
     */
    fun insertSystemIdInfo(systemIdInfo: SystemIdRecord) {
        val database: Database = primary as WorkDatabase_Impl
        database.assertNotMainThread()
        database.beginTransaction()
        try {
            (secondary as InsertAdapter).insert(systemIdInfo)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns the first SystemIdInfo row for a work spec id, or null when no row matches. The
     * cursor and the statement are released in finally even when reading throws.
     */
    fun findSystemIdInfo(id: String?): SystemIdRecord? {
        val statement = QueryStatement.acquire(
            1,
            "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?"
        )
        val argIndex = 1
        if (id == null) {
            statement.bindNull(argIndex)
        } else {
            statement.bindString(argIndex, id)
        }
        val database: Database = primary as WorkDatabase_Impl
        database.assertNotMainThread()
        val cursor = database.query(statement)
        val result: SystemIdRecord?
        try {
            val cursorIndexOfWorkSpecId = CursorColumns.indexOrThrow(cursor, "work_spec_id")
            val cursorIndexOfSystemId = CursorColumns.indexOrThrow(cursor, "system_id")
            if (cursor.moveToFirst()) {
                val workSpecId = cursor.getString(cursorIndexOfWorkSpecId)
                val systemId = cursor.getInt(cursorIndexOfSystemId)
                result = SystemIdRecord(workSpecId, systemId)
            } else {
                result = null
            }
        } finally {
            cursor.close()
            statement.release()
        }
        return result
    }

    fun getFileName(): String = (primary as File).name

    /**
     * Returns the store's entry for key when it is an instance of modelClass, first letting a P_2
     * factory whose d is set run M_2.a on it. Otherwise it creates an entry with the factory,
     * passing the base extras plus the key under T_2.b, and falls back to factory.b when calling j
     * throws AbstractMethodError.
     */
    fun getOrCreateViewModel(modelClass: Class<*>, key: String): S_2 {
        val store = primary as W_2
        val viewModels = store.a
        val found = viewModels[key] as S_2?
        val isInstance = modelClass.isInstance(found)
        val factory = secondary as V_2?

        if (isInstance) {
            val requeryFactory = if (factory is P_2) factory else null
            if (requeryFactory != null) {
                val viewModel = found!!
                val lifecycle = requeryFactory.d
                if (lifecycle != null) {
                    val registry = requeryFactory.e!!
                    M_2.a(viewModel, registry, lifecycle)
                }
            }
            return found as S_2
        }
        val extras = MutableExtraValues(tertiary as ExtraValues)
        extras.values.put(T_2.b, key)
        val viewModel: S_2 = try {
            factory!!.j(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory!!.b(modelClass)
        }
        // An entry of another class under the same key is replaced here, and the displaced entry
        // has b() called on it.
        val oldViewModel = viewModels.put(key, viewModel) as S_2?
        oldViewModel?.b()
        return viewModel
    }

    /**
     * Continuation for an ID-token task. It reads the token, passes it to I_2.i, and returns the
     * task from FirebaseAuth.zza built with the token, the string in primary and the
     * ActionCodeSettings in secondary. The FirebaseAuth used is the instance getInstance returns
     * for the zza() of the user in tertiary.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as GetTokenResult
        val auth = FirebaseAuth.getInstance((tertiary as FirebaseUser).zza())
        val token = result.token
        I_2.i(token)
        return auth.zza(token, primary as String, secondary as ActionCodeSettings)
    }
}
