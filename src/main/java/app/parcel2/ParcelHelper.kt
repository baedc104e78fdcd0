/*
 * Collects static helpers, most of them for reading fields of a length-prefixed Parcel format.
 * Each field header carries a size. Readers for primitives demand an exact size, while readers for
 * variable-length values read with Parcel and then jump to the field's recorded end.
 * readObjectHeader and validateEnd bracket a whole object. The object also holds unrelated
 * utilities: DataStore migrations, awaiting Tasks in coroutines, XML pull-parser walking, drawable
 * loading with a fallback flag, copying map state between bundles, file import by byte signature,
 * and refreshing the sign-in view. The shared mutable state is the fields caching trace reflection
 * and the vector-loading flag.
 */
package app.parcel2

import app.auth.AccountPreference
import app.auth.ActionClickListener
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.os.Trace
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.fragment.app.FragmentActivity
import app.connectivity.NetworkConnectivityMonitor
import app.display.GaugeLayoutHelper
import app.log.Logger2
import app.profile.FileOperations
import app.work.tasks.BluetoothSession
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigDecimal
import java.math.BigInteger
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.concurrent.CancellationException
import net.melmeza.melmeza.R
import net.melmeza.melmeza.activity.MainActivity
import net.melmeza.melmeza.system.SafeJsonObject
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import app.ui.util.AppUtils
import app.ui.util.PickListener
import app.ui.util.UiUtils

object ParcelHelper {
    /**
     * Holds the TRACE_TAG_APP value fetched by reflection in isTraceEnabled; it stays 0 until that
     * reflective path first runs.
     */
    @JvmField
    var traceTagApp: Long = 0

    /**
     * Caches Trace.isTagEnabled once it has been looked up. While it is null, isTraceEnabled tries
     * Trace.isEnabled directly first.
     */
    @JvmField
    var isTagEnabledMethod: Method? = null

    @JvmField
    var bitmapFactory: zzi? = null

    /**
     * Starts true and is cleared for good the first time loadDrawable sees NoClassDefFoundError.
     * It is volatile so that every thread sees the fallback after that.
     */
    @Volatile
    @JvmField
    var nativeVectorEnabled: Boolean = true

    /**
     * The byte travels as a full 4-byte int and is cut to its low 8 bits, so a stored 300 (0x12C)
     * comes back as 44 (0x2C).
     */
    fun readByte(header: Int, parcel: Parcel): Byte {
        checkReadSize(parcel, header, 4)
        return parcel.readInt().toByte()
    }

    /**
     * Primitive readers insist the declared field size equals the value width. A header declaring
     * 4 bytes here throws ParseException instead of reading past the field.
     */
    fun readDouble(header: Int, parcel: Parcel): Double {
        checkReadSize(parcel, header, 8)
        return parcel.readDouble()
    }

    /**
     * The boxed readers treat a declared size of 0 as null. Any other size must still match the
     * width exactly.
     */
    fun readDoubleObject(header: Int, parcel: Parcel): Double? {
        val size = readSize(header, parcel)
        if (size == 0) {
            return null
        }
        checkSize(parcel, size, 8)
        return parcel.readDouble()
    }

    fun readFloat(header: Int, parcel: Parcel): Float {
        checkReadSize(parcel, header, 4)
        return parcel.readFloat()
    }

    fun readFloatObject(header: Int, parcel: Parcel): Float? {
        val size = readSize(header, parcel)
        if (size == 0) {
            return null
        }
        checkSize(parcel, size, 4)
        return parcel.readFloat()
    }

    /**
     * The start position is taken right after the size, so skipping to start + size lands on the
     * next field's header however much readStrongBinder consumed.
     */
    fun readIBinder(header: Int, parcel: Parcel): IBinder? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val binder = parcel.readStrongBinder()
        parcel.setDataPosition(start + size)
        return binder
    }

    fun readInt(header: Int, parcel: Parcel): Int {
        checkReadSize(parcel, header, 4)
        return parcel.readInt()
    }

    fun readIntegerObject(header: Int, parcel: Parcel): Int? {
        val size = readSize(header, parcel)
        if (size == 0) {
            return null
        }
        checkSize(parcel, size, 4)
        return parcel.readInt()
    }

    fun readLong(header: Int, parcel: Parcel): Long {
        checkReadSize(parcel, header, 8)
        return parcel.readLong()
    }

    fun readLongObject(header: Int, parcel: Parcel): Long? {
        val size = readSize(header, parcel)
        if (size == 0) {
            return null
        }
        checkSize(parcel, size, 8)
        return parcel.readLong()
    }

    // The field size sits in the upper half of the header unless it is marked as following in the next int
    fun readSize(header: Int, parcel: Parcel): Int {
        // Mask -65536 is 0xFFFF0000. A header of 0x00080002 gives size 8 through the unsigned
        // 16-bit char conversion. A header whose upper half is 0xFFFF makes the size come from the
        // following int instead.
        if ((header and -65536) != -65536) {
            return (header shr 16).toChar().code
        }
        return parcel.readInt()
    }

    /**
     * Advances past a field's payload without interpreting it. The size may be read from the
     * parcel first, which also moves the position.
     */
    fun skipUnknownField(header: Int, parcel: Parcel) {
        val size = readSize(header, parcel)
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    /**
     * Reads the size from the header, or from the parcel when it is extended, and then compares it
     * to the expected width.
     */
    fun checkReadSize(parcel: Parcel, header: Int, expected: Int) {
        checkSize(parcel, readSize(header, parcel), expected)
    }

    /**
     * For a size of 8 where 4 was expected, the message reads "Expected size 4 got 8 (0x8)".
     */
    fun checkSize(parcel: Parcel, size: Int, expected: Int) {
        if (size == expected) {
            return
        }
        val hex = Integer.toHexString(size)
        throw SafeParcelReader.ParseException("Expected size $expected got $size (0x$hex)", parcel)
    }

    /**
     * Expects to be called just after a start tag has been read. Events 2 and 3 are XmlPullParser
     * START_TAG and END_TAG. From <a>, reading <b> raises depth to 2, </b> lowers it to 1 and </a>
     * lowers it to 0, which ends the loop there.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun skipElement(xmlResourceParser: XmlResourceParser) {
        var depth = 1
        while (depth != 0) {
            when (xmlResourceParser.next()) {
                2 -> depth++
                3 -> depth--
            }
        }
    }

    /**
     * The field holds the unscaled value as a two's-complement byte array followed by an int
     * scale. Bytes {0x04, 0xD2} with scale 2 give 12.34.
     */
    fun readBigDecimal(header: Int, parcel: Parcel): BigDecimal? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val bytes = parcel.createByteArray()
        val scale = parcel.readInt()
        parcel.setDataPosition(start + size)
        return BigDecimal(BigInteger(bytes), scale)
    }

    /**
     * Any nonzero int reads as true, not just 1.
     */
    fun readBoolean(header: Int, parcel: Parcel): Boolean {
        checkReadSize(parcel, header, 4)
        return parcel.readInt() != 0
    }

    /**
     * As with the other variable-length readers, jumping to start + size keeps the position
     * aligned with the declared field length rather than with what Parcel.readBundle consumed.
     */
    fun readBundle(header: Int, parcel: Parcel): Bundle? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val bundle = parcel.readBundle()
        parcel.setDataPosition(start + size)
        return bundle
    }

    fun readByteArray(header: Int, parcel: Parcel): ByteArray? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val bytes = parcel.createByteArray()
        parcel.setDataPosition(start + size)
        return bytes
    }

    fun readIntArray(header: Int, parcel: Parcel): IntArray? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val ints = parcel.createIntArray()
        parcel.setDataPosition(start + size)
        return ints
    }

    /**
     * The creator reads the nested object inline, with no length prefix of its own beyond this
     * field's size. The jump afterwards tolerates creators that read fewer bytes than declared.
     */
    fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val parcelable = creator.createFromParcel(parcel)
        parcel.setDataPosition(start + size)
        return parcelable
    }

    fun readString(header: Int, parcel: Parcel): String? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val value = parcel.readString()
        parcel.setDataPosition(start + size)
        return value
    }

    fun readStringArray(header: Int, parcel: Parcel): Array<String>? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val strings = parcel.createStringArray()
        parcel.setDataPosition(start + size)
        return strings
    }

    fun readStringArrayList(header: Int, parcel: Parcel): ArrayList<String>? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val arrayList = parcel.createStringArrayList()
        parcel.setDataPosition(start + size)
        return arrayList
    }

    /**
     * createTypedArray consumes its own element count and per-element presence markers. The field
     * size only bounds the whole block.
     */
    fun <T : Parcelable> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val array = parcel.createTypedArray(creator)
        parcel.setDataPosition(start + size)
        return array
    }

    fun <T : Parcelable> readTypedArrayList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val arrayList = parcel.createTypedArrayList(creator)
        parcel.setDataPosition(start + size)
        return arrayList
    }

    // Returns the end position of the object that starts at the current position
    fun readObjectHeader(parcel: Parcel): Int {
        // Reads the header int and its size. The header's low 16 bits must equal the object marker
        // checked below, otherwise a ParseException is thrown.
        val header = parcel.readInt()
        val size = readSize(header, parcel)
        val start = parcel.dataPosition()
        if (header.toChar() != '\u4f45') {
            throw SafeParcelReader.ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
        }
        // With start 8 and size 40 the object ends at 48. end < start catches int overflow from a
        // huge size, and the dataSize check rejects objects that would run past the parcel.
        val end = size + start
        if (end < start || end > parcel.dataSize()) {
            throw SafeParcelReader.ParseException("Size read is invalid start=$start end=$end", parcel)
        }
        return end
    }

    /**
     * Called after all of an object's fields have been read, with the end from readObjectHeader.
     * Stopping short of that end or going past it both throw.
     */
    fun validateEnd(end: Int, parcel: Parcel) {
        if (parcel.dataPosition() == end) {
            return
        }
        throw SafeParcelReader.ParseException("Overread allowed size end=$end", parcel)
    }

    /**
     * Runs inside one updateData transaction, so the migrations see the stored value as a chain.
     * Each one that accepts the current data gets it and passes its result to the next.
     */
    suspend fun <T> runMigrations(migrations: List<DataMigration<T>>, initializer: DataStore<T>) {
        val cleanUps = ArrayList<suspend () -> Unit>()
        initializer.updateData { startingData ->
            var data = startingData
            for (migration in migrations) {
                if (migration.shouldMigrate(data)) {
                    // The clean-up is queued before migrate runs. If migrate or updateData throws,
                    // the exception leaves this method and no queued clean-up is run.
                    cleanUps.add { migration.cleanUp() }
                    data = migration.migrate(data)
                }
            }
            data
        }
        // Every clean-up runs even after an earlier one fails. The first failure is thrown at the
        // end, with later ones attached as suppressed exceptions.
        var cleanUpFailure: Throwable? = null
        for (cleanUp in cleanUps) {
            try {
                cleanUp()
            } catch (e: Throwable) {
                val failure = cleanUpFailure
                if (failure == null) {
                    cleanUpFailure = e
                } else {
                    failure.addSuppressed(e)
                }
            }
        }
        val failure = cleanUpFailure
        if (failure != null) {
            throw failure
        }
    }

    /**
     * An already completed Task is answered without suspending: its exception is thrown first,
     * then cancellation, then the result is returned.
     */
    suspend fun <T> awaitTask(task: Task<T>): T {
        if (task.isComplete) {
            val exception = task.exception
            if (exception != null) {
                throw exception
            }
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            }
            return task.result
        }
        return suspendCancellableCoroutine { continuation ->
            // Runs on the completing thread and resumes with the task's result, failure or cancellation.
            task.addOnCompleteListener({ command -> command.run() }) { completed ->
                val failure = completed.exception
                if (failure != null) {
                    continuation.resumeWith(Result.failure(failure))
                } else if (completed.isCanceled) {
                    // Cancelling the continuation makes the awaiting coroutine see a
                    // CancellationException, matching the fast path above.
                    continuation.cancel(null)
                } else {
                    continuation.resumeWith(Result.success(completed.result))
                }
            }
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, and negative bytes format as their unsigned
     * value, so {0x0A, -1} gives "0aff".
     */
    fun toHexString(byArray: ByteArray): String {
        val stringBuilder = StringBuilder(byArray.size * 2)
        for (byValue in byArray) {
            stringBuilder.append(String.format("%02x", byValue))
        }
        return stringBuilder.toString()
    }

    /**
     * An IntArray is widened element by element into a new array. A LongArray is returned as the
     * same instance, and anything else, including null, gives null.
     */
    fun toLongArray(serializable: Serializable?): LongArray? {
        if (serializable is IntArray) {
            val longs = LongArray(serializable.size)
            for (i in serializable.indices) {
                longs[i] = serializable[i].toLong()
            }
            return longs
        }
        if (serializable is LongArray) {
            return serializable
        }
        return null
    }

    @JvmStatic
    fun createBitmapDescriptor(resourceId: Int): BitmapDescriptor {
        // The maps library's own factory, which MapsInitializer sets up.
        return BitmapDescriptorFactory.fromResource(resourceId)
    }

    /**
     * Resolves the attribute against the platform Animation_Activity style and returns -1 when it
     * has no resource value. The TypedArray is recycled before returning.
     */
    fun getStyleResourceId(context: Context, attr: Int): Int {
        val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
        val resourceId = array.getResourceId(0, -1)
        array.recycle()
        return resourceId
    }

    /**
     * Trace.isEnabled is tried first while nothing is cached. If that method or class is missing,
     * the code falls back to reflecting Trace.isTagEnabled(TRACE_TAG_APP) and caches both for
     * later calls.
     */
    fun isTraceEnabled(): Boolean {
        var enabled = false
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled()
            }
        } catch (noSuchMethodError: NoSuchMethodError) {
        } catch (noClassDefFoundError: NoClassDefFoundError) {
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
            }
            enabled = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
        } catch (exception: Exception) {
            // Reflection errors other than the invoked method's own exception are swallowed and
            // yield false. A RuntimeException thrown by isTagEnabled itself is rethrown unwrapped.
            if (exception is InvocationTargetException) {
                val cause = exception.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }
        return enabled
    }

    /**
     * Tries the themed vector path while the flag allows it. A NoClassDefFoundError turns the path
     * off for the process and falls through to ResourcesCompat. A NotFoundException also falls
     * through to ResourcesCompat.
     */
    fun loadDrawable(context: Context, resources: Context, n: Int, theme: Resources.Theme?): Drawable? {
        try {
            if (nativeVectorEnabled) {
                return loadVectorWithTheme(resources, n, theme)
            }
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            nativeVectorEnabled = false
        } catch (illegalStateException: IllegalStateException) {
            // An IllegalStateException is rethrown when both contexts share a package. For a
            // foreign package, the drawable is loaded through ContextCompat with no theme applied.
            if (context.packageName == resources.packageName) {
                throw illegalStateException
            }
            return ContextCompat.getDrawable(resources, n)
        } catch (notFoundException: Resources.NotFoundException) {
        }
        // The fallback uses the given theme, or the resources context's own theme when none is
        // given.
        val theme3 = theme ?: resources.theme
        val appResources = resources.resources
        return ResourcesCompat.getDrawable(appResources, n, theme3)
    }

    /**
     * Loads the class by name, builds it through its no-argument constructor and checks that the
     * instance is a GlideModule. A missing class becomes IllegalArgumentException, and
     * construction or type failures become RuntimeException.
     */
    fun loadGlideModule(className: String) {
        val clazz: Class<*> = try {
            Class.forName(className)
        } catch (classNotFoundException: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", classNotFoundException)
        }
        val module = try {
            clazz.getDeclaredConstructor().newInstance()
        } catch (instantiationException: InstantiationException) {
            throwGlideModuleError(clazz, instantiationException)
        } catch (illegalAccessException: IllegalAccessException) {
            throwGlideModuleError(clazz, illegalAccessException)
        } catch (noSuchMethodException: NoSuchMethodException) {
            throwGlideModuleError(clazz, noSuchMethodException)
        } catch (invocationTargetException: InvocationTargetException) {
            throwGlideModuleError(clazz, invocationTargetException)
        }
        if (module !is com.bumptech.glide.module.GlideModule) {
            throw RuntimeException("Expected instanceof GlideModule, but found: $module")
        }
    }

    /**
     * Scans attributes in order and returns the value of the first exact name match, or null when
     * the tag has none.
     */
    fun findAttributeValue(name: String, xmlResourceParser: XmlResourceParser): String? {
        for (i in 0 until xmlResourceParser.attributeCount) {
            if (xmlResourceParser.getAttributeName(i) == name) {
                return xmlResourceParser.getAttributeValue(i)
            }
        }
        return null
    }

    /**
     * With a theme, the context is wrapped so that the drawable resolves theme attributes, and it
     * is given the theme's own resource configuration. Without a theme, the context is passed
     * unchanged.
     */
    fun loadVectorWithTheme(context: Context, n: Int, theme: Resources.Theme?): Drawable? {
        var context2 = context
        if (theme != null) {
            val themedContext = ContextThemeWrapper(context, theme)
            themedContext.applyOverrideConfiguration(theme.resources.configuration)
            context2 = themedContext
        }
        return GaugeLayoutHelper.loadDrawable(context2, n)
    }

    /**
     * Nothing happens unless both bundles are non-null. The three parcelables move through the
     * nested map state of each bundle, while position and the wearable low-bit-ambient flag are
     * copied at top level only when present.
     */
    fun copyMapOptions(bundle: Bundle?, bundle2: Bundle?) {
        if (bundle != null && bundle2 != null) {
            val mapOptions = readMapStateParcelable(bundle, "MapOptions")
            if (mapOptions != null) {
                putMapStateParcelable(bundle2, "MapOptions", mapOptions)
            }
            val panoramaOptions = readMapStateParcelable(bundle, "StreetViewPanoramaOptions")
            if (panoramaOptions != null) {
                putMapStateParcelable(bundle2, "StreetViewPanoramaOptions", panoramaOptions)
            }
            val camera = readMapStateParcelable(bundle, "camera")
            if (camera != null) {
                putMapStateParcelable(bundle2, "camera", camera)
            }
            if (bundle.containsKey("position")) {
                bundle2.putString("position", bundle.getString("position"))
            }
            val lowBitAmbient = "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT"
            if (bundle.containsKey(lowBitAmbient)) {
                bundle2.putBoolean(lowBitAmbient, bundle.getBoolean(lowBitAmbient, false))
            }
        }
    }

    // Map values are nested in a "map_state" bundle
    fun readMapStateParcelable(bundle: Bundle, key: String): Parcelable? {
        // Both the outer and nested bundles get this class's loader before unparcelling, so
        // Parcelable classes visible to that loader can be rebuilt. A missing nested bundle yields
        // null.
        val classLoader = ParcelHelper::class.java.classLoader
        Preconditions.checkNotNull(classLoader)
        bundle.classLoader = classLoader
        val mapState = bundle.getBundle("map_state") ?: return null
        mapState.classLoader = classLoader
        return mapState.getParcelable<Parcelable>(key)
    }

    /**
     * Creates the nested map state bundle when absent. It is put back on the outer bundle every
     * time, so a newly created one is stored too.
     */
    fun putMapStateParcelable(bundle: Bundle, key: String, parcelable: Parcelable) {
        val classLoader = ParcelHelper::class.java.classLoader
        Preconditions.checkNotNull(classLoader)
        bundle.classLoader = classLoader
        var mapState = bundle.getBundle("map_state")
        if (mapState == null) {
            mapState = Bundle()
        }
        mapState.classLoader = classLoader
        mapState.putParcelable(key, parcelable)
        bundle.putBundle("map_state", mapState)
    }

    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseXmlTags(inputStream: InputStream, fileOperations: FileOperations) {
        // Namespace processing is off, so parser.name is the raw tag name including any prefix.
        // Events 1, 2, 3 and 4 are END_DOCUMENT, START_TAG, END_TAG and TEXT.
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(inputStream, null)
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
        var event = parser.nextTag()
        var text = ""
        while (event != 1) {
            when (event) {
                2 -> fileOperations.writeContent(parser.name)
                // At each end tag, the last non-whitespace text seen is passed to renameTo with
                // the tag name. A false result aborts the whole parse, and otherwise deleteFile2
                // runs for the tag and the text is reset.
                3 -> {
                    val name = parser.name
                    if (text.isNotEmpty() && !fileOperations.renameTo(name, text)) {
                        return
                    }
                    fileOperations.deleteFile2(name)
                    text = ""
                }
                // Only the most recent non-whitespace text event is kept, so for mixed content
                // only the last text chunk reaches the end-tag handling.
                4 -> if (!parser.isWhitespace) {
                    text = parser.text
                }
            }
            event = parser.next()
        }
    }

    fun walkParentViews(editorInfo: EditorInfo, inputConnection: InputConnection?, textView: TextView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            var viewParent: ViewParent? = textView.parent
            while (viewParent is View) {
                viewParent = (viewParent as View).getParent()
            }
        }
    }

    /**
     * The URI comes from the EXTRA_STREAM extra, falling back to the intent data. Any failure from
     * a null intent, URI, scheme or path up to the listener call is caught, shown as a
     * file_import_failed toast and logged.
     */
    @JvmStatic
    fun importFromIntent(intent: Intent?, vararg pickListenerArray: PickListener) {
        try {
            if (intent == null) {
                throw NullPointerException("intent is null")
            }
            var uri = intent.getParcelableExtra<Parcelable>("android.intent.extra.STREAM") as Uri?
            if (uri == null) {
                uri = intent.data
            }
            if (uri == null) {
                throw NullPointerException("uri is null")
            }
            val scheme = uri.scheme ?: throw NullPointerException("uri scheme is null")
            val path = uri.path ?: throw NullPointerException("uri path is null")
            val file = File(path)
            // The first argument tells whether the scheme is "file"; the File is built from the
            // URI path either way.
            val fileSource = NetworkConnectivityMonitor("file" == scheme, file, uri)
            val stream = fileSource.openInputStream2()
            // Picks the first listener whose signature occurs in the start of the file
            val pickListener: PickListener? = stream.use { input ->
                val buffer = ByteArray(10000)
                val read = input.read(buffer)
                for (candidate in pickListenerArray) {
                    for (signature in candidate.getMimeTypes()) {
                        val bytes = signature.toByteArray(Charset.defaultCharset())
                        val length = bytes.size
                        val last = read - length
                        var offset = 0
                        search@ while (offset < last) {
                            for (i in 0 until length) {
                                if (bytes[i] != buffer[i + offset]) {
                                    offset++
                                    continue@search
                                }
                            }
                            // The matching signature is stored on the source before the listener
                            // is returned, so onPicked can see which signature matched.
                            fileSource.state = signature
                            return@use candidate
                        }
                    }
                }
                null
            }
            if (pickListener != null) {
                pickListener.onPicked(fileSource)
            } else {
                // No listener matched in the sampled bytes, so the user gets a
                // format_not_recognized toast and the listener array is left untouched.
                UiUtils.toast(AppUtils.getStringResource(R.string.format_not_recognized), true)
                Logger2.info("Format of imported file was not recognized.")
            }
        } catch (exception: Exception) {
            UiUtils.toastResource(R.string.file_import_failed, true)
            Logger2.info("File import: $exception")
            exception.toString()
        }
    }

    @JvmStatic
    fun isMediaUri(uri: Uri?): Boolean {
        // True only for content URIs whose authority is exactly "media"; a null URI gives false.
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }

    @JvmStatic
    fun onSignedIn(activity: FragmentActivity, uri: Uri?, provider: String) {
        // Writes signed_in, the provider, the photo URI as text (empty when uri is null) and, only
        // when time is missing or 0, the current time into the session's JSON. The JSON is then
        // saved through AccountPreference.
        val session = BluetoothSession(15)
        val jsonObject = session.data as SafeJsonObject
        jsonObject.put("signed_in", true)
        jsonObject.putSafe(provider, "provider")
        jsonObject.putSafe(if (uri == null) "" else uri.toString(), "photo_uri")
        if (jsonObject.optLong("time") == 0L) {
            jsonObject.putLongSafe(System.currentTimeMillis(), "time")
        }
        AccountPreference(AppUtils.appContext).trySetValue(jsonObject.toString())
        // The header view is refreshed only when the activity is MainActivity; other activities
        // just persist the data.
        if (activity is MainActivity) {
            updateSignedInView(activity, session)
        }
    }

    @JvmStatic
    fun updateSignedInView(mainActivity: MainActivity, bluetoothSession: BluetoothSession) {
        // The avatar sits in the first header view of the navigation drawer. It is shown with a
        // click listener and bound to the session only when signed_in is true, and hidden with
        // GONE otherwise.
        val avatar = mainActivity.navigationView.getHeaderView(0).findViewById<View>(R.id.loginAvatar) as ImageView
        if ((bluetoothSession.data as SafeJsonObject).optBoolean("signed_in")) {
            avatar.visibility = View.VISIBLE
            avatar.setOnClickListener(ActionClickListener(0))
            bluetoothSession.bindAvatar(avatar)
        } else {
            avatar.visibility = View.GONE
        }
    }

    /**
     * The Nothing return type lets the catch branches in loadGlideModule be used as expressions
     * when assigning the module.
     */
    fun throwGlideModuleError(clazz: Class<*>, exception: ReflectiveOperationException): Nothing {
        throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", exception)
    }
}
