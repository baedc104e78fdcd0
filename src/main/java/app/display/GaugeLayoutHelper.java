/*
 * Static helpers and a base class for building gauge screens, plus utilities for fonts, files,
 * zips, images and profile settings. mapFileToBuffer produces the read-only MappedByteBuffer type
 * that parseFontTable walks. buildFieldNameMap drives parseJsonParameters, which keeps only the
 * JSON keys it names. createDisplayView picks a subclass by the selected display mode and calls
 * its createContainer. layoutColumns sizes chart items and emits rows through addLabelRow and
 * addParameterRow. The instance methods other than createContainer and onCheckedChipsChanged throw
 * until a subclass overrides them, and onCheckedChipsChanged ends by calling updateChip.
 */
package app.display;

import app.profile.CarProfileList;
import app.profile.ClassBinding;
import app.profile.TankNameResolver;
import app.profile.ProtocolSettings;
import app.profile.ChoicePreferences;
import app.profile.CarPreferenceFactory;
import app.profile.IdListPreference;
import app.profile.ProtocolSettingsFactory;

import app.auth.AuthFlowFragment;

import app.fuel.ParamPreference;

import app.sensors.CardFactory;
import app.sensors.ChartItem;
import app.sensors.ColumnLayout;
import app.sensors.DetailCardFactory;
import app.sensors.CardType;
import app.sensors.GravityTextView;
import app.sensors.ItemHolder;
import app.sensors.FullWidthItem;
import app.sensors.MarqueeTextView;
import app.sensors.Modes;
import app.sensors.ObservableScrollView;
import app.sensors.OutlineMath;
import app.sensors.ScaledItem;
import app.sensors.LabelLayout;

import app.monitors.GaugeSet;
import app.monitors.PreferenceChangeListener;

import parameters.ParameterDisplay;

import app.work.tasks.BluetoothSession;

import services.AppService;
import services.ServiceComponent;
import services.ServiceHolder;

import core.ContextHolder;

import com.bumptech.glide.load.ImageHeaderParser;

import chip.ChipGroupListener;

import strings.StringBuilderFactory;

import util.MathUtil;

import app.res.ResourceHelper;

import theme.ThemeUtils;

import sizing.FontSizing;


import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import buffers.BufferRecycler;


import emoji.MetadataTable;


import zip.CentralDirectory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.chip.ChipGroup;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipException;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.parameters.NamedParameter;
import net.melmeza.melmeza.parameters.Observable;
import net.melmeza.melmeza.system.app.MelmezaApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: font metadata and zip parsing, profile setting maps,
 * image header detection and gauge layout building.
 */
public abstract class GaugeLayoutHelper implements ChipGroupListener {

    /**
     * Walks a font file's table directory to a matching table record, then to a matching data map
     * inside it, and returns a MetadataTable pointing into the buffer. Any missing record, or a
     * table count above 100, throws IOException.
     */
    public static MetadataTable parseFontTable(MappedByteBuffer mappedFile) throws IOException {
        // Works on a duplicate, so the caller's buffer keeps its own position and byte order while
        // both share the same bytes; the returned table keeps this duplicate.
        final ByteBuffer map = mappedFile.duplicate();
        map.order(ByteOrder.BIG_ENDIAN);
        // skip 4 header bytes
        map.position(map.position() + 4);
        // The count is read as an unsigned 16-bit value by masking with 0xFFFF, so a stored value
        // with the high bit set becomes a large positive count and is rejected by the bound check
        // rather than turning negative.
        int tables = map.getShort() & 0xFFFF;
        if (tables > 100) { // at most 100 tables are accepted
            throw new IOException("Cannot read metadata.");
        }
        // skip 6 bytes
        map.position(map.position() + 6);

        // search for the 'meta' table record
        long metaTableOffset = -1;
        // Each directory record is 16 bytes: a tag, a skipped checksum, an unsigned offset and a
        // skipped length. The loop stops at the first tag equal to the constant.
        for (int i = 0; i < tables; i++) {
            final int tag = map.getInt();
            map.position(map.position() + 4); // skip checksum
            final long offset = Integer.toUnsignedLong(map.getInt());
            map.position(map.position() + 4); // skip length
            if (1835365473 == tag) {
                metaTableOffset = offset;
                break;
            }
        }
        if (metaTableOffset == -1) {
            throw new IOException("Cannot read metadata.");
        }
        // The offset is absolute within the file, so the distance from the current position is
        // added to reach it; the int cast assumes the table lies within 2 GiB of the buffer's
        // position.
        int numSkippedBytes = (int) (metaTableOffset - map.position());
        map.position(map.position() + numSkippedBytes);
        // skip three 32-bit header fields
        map.position(map.position() + 4);
        map.position(map.position() + 4);
        map.position(map.position() + 4);
        // The map count is stored unsigned; each data-map record is 12 bytes (tag, offset, skipped
        // length), and scanning stops at the first record whose tag equals either constant.
        long numDataMaps = Integer.toUnsignedLong(map.getInt());
        for (int i = 0; i < numDataMaps; i++) {
            final int tag = map.getInt();
            final long dataOffset = Integer.toUnsignedLong(map.getInt());
            // skip data length
            map.getInt();
            // The data-map offset is relative to the start of the table, so the absolute position
            // is metaTableOffset plus dataOffset; for example a table at 1000 with a map offset of
            // 40 lands at 1040.
            if (1164798569 == tag || 1701669481 == tag) {
                map.position((int) (dataOffset + metaTableOffset));
                MetadataTable table = new MetadataTable();
                // read first maps, ByteOrder = Little Endian
                map.order(ByteOrder.LITTLE_ENDIAN);
                // From here the map's contents are read little-endian with absolute getters, which
                // leave the position unchanged. The first int is an offset from the map's own
                // start to its records.
                int tagOffset = map.getInt(map.position());
                final int startOfRecordsPos = map.position() + tagOffset;
                table.buffer = map;
                table.recordsStart = startOfRecordsPos;
                // The set offset is found by subtracting the int stored at the records start from
                // that start. The item count is the 16-bit value read there, without an unsigned
                // mask.
                table.setOffset = startOfRecordsPos - map.getInt(startOfRecordsPos);
                table.itemCount = ((ByteBuffer) table.buffer).getShort(table.setOffset);
                return table;
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Creates a map of profile setting entries with their value types.
     */
    public static HashMap buildSettingsMap() {
        HashMap map = new HashMap();

        // Chained: each call's result is passed on as the next call's id.
        int id = ResourceHelper.register("profile", CarPreferenceFactory.class, map, 2131952439, 2131952527);
        id = ResourceHelper.register("prof-name", String.class, map, id, 2131952531);
        id = ResourceHelper.register("tacho-color", String.class, map, id, 2131952501);
        id = ResourceHelper.register("ecu-id", String.class, map, id, 2131952502);
        id = ResourceHelper.register("ecu-ign-method", String.class, map, id, 2131952503);
        id = ResourceHelper.register("ecu-revs-method", String.class, map, id, 2131952530);
        id = ResourceHelper.register("obd-pids", String.class, map, id, 2131952528);
        id = ResourceHelper.register("obd-protocol", String.class, map, id, 2131952529);
        id = ResourceHelper.register("obd-protocol-extra", String.class, map, id, 2131952505);
        id = ResourceHelper.register("engine-features", Set.class, map, id, 2131952510);
        id = ResourceHelper.register("engine-vol-cc", String.class, map, id, 2131952506);
        id = ResourceHelper.register("engine-injector-count", String.class, map, id, 2131952507);
        id = ResourceHelper.register("engine-oxygen-sensor-band", String.class, map, id, 2131952508);
        id = ResourceHelper.register("engine-rev-limit-rpm", String.class, map, id, 2131952517);
        id = ResourceHelper.register("gear-detection-range", Float.class, map, id, 2131952533);
        id = ResourceHelper.register("vss-corr-factor", String.class, map, id, 2131952526);
        id = ResourceHelper.register("red-zone-point", IdListPreference.class, map, id, 2131952509);
        id = ResourceHelper.register("value-rpm", String.class, map, id, 2131952524);
        id = ResourceHelper.register("shift-point", ProtocolSettingsFactory.class, map, id, 2131952519);
        id = ResourceHelper.register("value-rpm", String.class, map, id, 2131952435);
        id = ResourceHelper.register("auto-managed-dtc", CarProfileList.class, map, id, 2131952433);
        id = ResourceHelper.register("code", String.class, map, id, 2131952434);
        id = ResourceHelper.register("mode", String.class, map, id, 2131952523);
        id = ResourceHelper.register("gauge", ProtocolSettings.class, map, id, 2131952515);
        id = ResourceHelper.register("parameter", String.class, map, id, 2131952513);
        id = ResourceHelper.register("color", String.class, map, id, 2131952512);
        id = ResourceHelper.register("abbr", String.class, map, id, 2131952525);
        id = ResourceHelper.register("gear", ChoicePreferences.class, map, id, 2131952520);
        id = ResourceHelper.register("ratio", String.class, map, id, 2131952516);
        id = ResourceHelper.register("confidence", String.class, map, id, 2131952518);
        id = ResourceHelper.register("duration", String.class, map, id, 2131952462);
        id = ResourceHelper.register("fuel-tank", TankNameResolver.class, map, id, 2131952511);
        id = ResourceHelper.register("corr-factor", String.class, map, id, 2131952448);
        id = ResourceHelper.register("capacity-l", String.class, map, id, 2131952461);
        id = ResourceHelper.register("low-level-l", String.class, map, id, 2131952458);
        id = ResourceHelper.register("level-provider", String.class, map, id, 2131952452);
        id = ResourceHelper.register("description", String.class, map, id, 2131952450);
        id = ResourceHelper.register("usage-condition", ParamPreference.class, map, id, 2131952449);
        // The id returned by the last register call is used directly as a key here rather than
        // being passed to another register call.
        map.put(id, new ClassBinding(String.class, "condition-json"));
        return map;
    }

    /**
     * Creates a dynamic proxy implementing the given interface.
     *
     * @param pInterface             The interface the proxy implements.
     * @param pInvocationHandler    Handler receiving the proxy's calls.
     * @return the proxy, or null if the handler is null.
     */
    public static Object createProxy(Class pInterface, InvocationHandler pInvocationHandler) {
        // Returns null when the handler is null. Otherwise the proxy is created in this class's
        // class loader. Proxy.newProxyInstance throws IllegalArgumentException if pInterface is
        // not an interface visible to that loader, so the cast only runs on a proxy that
        // implements it.
        return pInvocationHandler == null ? null : pInterface.cast(
                Proxy.newProxyInstance(GaugeLayoutHelper.class.getClassLoader(),
                        new Class<?>[]{pInterface},
                        pInvocationHandler));


    }

    /**
     * Accepts null and swallows IOException from close; unchecked exceptions thrown by close still
     * propagate.
     */
    public static void closeQuietly(Closeable tryClose) {
        if (tryClose != null) {
            try {
                tryClose.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    /**
     * The raw-resource stream is closed in the finally block whether or not copying succeeds; the
     * result is copyStreamToFile's true/false outcome.
     */
    public static boolean copyRawResourceToFile(File tempFile, Resources resources, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId);
            return copyStreamToFile(tempFile, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Overwrites the target (append is false) in 1024-byte chunks until read returns -1. It
     * returns true only after the whole stream is copied and false on any IOException. The input
     * stream is left open for the caller to close.
     */
    public static boolean copyStreamToFile(File tempFile, InputStream streamToCopy) {
        // StrictMode.allowThreadDiskWrites loosens the current thread's policy and returns the
        // previous one, which the finally block restores even when copying fails.
        final StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.allowThreadDiskWrites();

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(tempFile, false);
            final byte[] buffer = new byte[1024];
            int len;
            while ((len = streamToCopy.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Returning from inside try still runs the finally block, so the output is closed and
            // the thread policy restored on success as well.
            return true;
        } catch (IOException e) {
            e.getMessage();
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(oldThreadPolicy);
        }
        return false;
    }

    /**
     * Lazily creates the process-wide ServiceComponent once and returns the AppService from its
     * provider on every call.
     */
    public static AppService getSingletonComponent(MelmezaApp app) {
        Context context = app;
        ServiceComponent component;
        // Locking on ServiceHolder.class makes the null check and assignment atomic, so concurrent
        // first callers build only one component.
        synchronized (ServiceHolder.class) {
            if (ServiceHolder.instance == null) {
                Context applicationContext = app.getApplicationContext();
                // Prefers the application context and falls back to the app object itself if
                // getApplicationContext returns null.
                ContextHolder holder = new ContextHolder(applicationContext != null ? applicationContext : context, 2);
                ServiceHolder.instance = new ServiceComponent(holder);
            }
            component = ServiceHolder.instance;
        }
        return (AppService) component.provider.get();
    }

    /**
     * Builds the gauge view for the current display mode.
     */
    public static ViewGroup createDisplayView(Context context, BluetoothSession session) {
        // The selected mode must be non-null, or requireNonNull throws NullPointerException before
        // any layout is built.
        CardType mode = (CardType) Modes.modeHolder.selected;
        Objects.requireNonNull(mode);
        GaugeLayoutHelper layout;
        // Maps mode ordinals to builders: ordinals 0 to 2 give CardFactory with that index, 3 and
        // 4 give DetailCardFactory with the session and 0 or 1.
        switch (mode.ordinal()) {
            case 0:
                layout = new CardFactory(0);
                break;
            case 1:
                layout = new CardFactory(1);
                break;
            case 2:
                layout = new CardFactory(2);
                break;
            case 3:
                layout = new DetailCardFactory(session, 0);
                break;
            case 4:
                layout = new DetailCardFactory(session, 1);
                break;
            default:
                // Any other ordinal means the enum has more constants than this switch handles,
                // which is reported as an error instead of returning a null layout.
                throw new IncompatibleClassChangeError();
        }
        return layout.createContainer(context);
    }

    /**
     * Finds the class loader that loaded the installed WebView implementation, then statically
     * invokes that implementation's createWebViewProviderFactory. It returns the result as an
     * InvocationHandler, which createProxy can wrap in an interface.
     */
    public static InvocationHandler getWebViewProviderHandler() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader classLoader;
        // API 28 and later expose the WebView class loader publicly. Earlier versions read it from
        // the object returned by WebView's non-public static getFactory, called through
        // reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            classLoader = WebView.getWebViewClassLoader();
        } else {
            Object rawFactory;
            try {
                // These reflection failures are rethrown as unchecked RuntimeException, so the
                // checked exceptions declared by this method come only from the later lookup and
                // invocation.
                Method method = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                method.setAccessible(true);
                rawFactory = method.invoke(null, new Object[0]);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            classLoader = rawFactory.getClass().getClassLoader();
        }

        // Passing false loads the class without running its static initializers; they run later,
        // when the static method is first invoked.
        Class<?> clazz = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false /* initialize */, classLoader);
        Method method = clazz.getDeclaredMethod("createWebViewProviderFactory", new Class[0]);

        return (InvocationHandler) method.invoke(null, new Object[0]);
    }

    /**
     * Scans backward from the last position where a 22-byte end record could start, looking for
     * the End Of Central Directory signature. It returns the central directory's size and offset
     * and throws ZipException when the file is shorter than 22 bytes or no signature is found.
     */
    public static CentralDirectory readZipEndRecord(RandomAccessFile raf) throws IOException {
        int ENDHDR = 22;
        int sig;

        // For a 100-byte file, scanning starts at offset 78 and, because the lower bound clamps to
        // 0, may go all the way back to the first byte.
        long off = raf.length() - ENDHDR;
        if (off < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The scan covers at most 65536 bytes before the first candidate position, clamped at the
        // file start, which bounds the work on large files.
        long stop = off - 65536;
        if (stop < 0) {
            stop = 0;
        }

        int o = 101010256;
        // RandomAccessFile.readInt reads big-endian while zip fields are little-endian, so the
        // signature constant is byte-reversed once here instead of reversing every value read.
        sig = Integer.reverseBytes(o);
        do {
            raf.seek(off);
            if (raf.readInt() == sig) {
                // Four 16-bit fields are skipped to reach the directory size, which is followed by
                // the directory offset.
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                raf.skipBytes(2);
                CentralDirectory directory = new CentralDirectory();
                // Each 32-bit field is byte-reversed to little-endian order and masked to a long,
                // so values above Integer.MAX_VALUE stay positive.
                directory.size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                directory.offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                return directory;
            }
            off--;
        } while (off >= stop);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Loads the drawable through AppCompatResources rather than Context.getDrawable.
     */
    public static Drawable loadDrawable(Context context, int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }

    /**
     * Returns the first orientation other than -1 that one of the parsers reads from the
     * given {@link InputStream}, or -1 if none is available.
     *
     * @param parsers The list of parsers to consume the stream.
     * @param is The {@link InputStream} to read from.
     * @throws IOException
     */
    public static int getImageOrientation(ArrayList parsers, InputStream is, ArrayPool arrayPool) throws IOException {
        // A null stream is treated as having no orientation rather than throwing.
        if (is == null) {
            return -1;
        }

        // Parsers need mark and reset, so a stream without them is wrapped in a buffered stream
        // that takes its buffers from arrayPool. The caller's stream is still consumed underneath.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }

        // Mark the current position; after each parser, reset to the marked position.
        is.mark(5 * 1024 * 1024 /* 5mb */);
        // Parsers are tried in list order and the first result other than -1 wins; with an empty
        // list the method returns -1.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                int orientation = parser.getOrientation(is, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Resetting in finally rewinds the stream to the mark even when a parser throws,
                // so each parser reads from the same start; a parser reading past the 5 MB mark
                // limit makes reset fail with IOException.
                is.reset();
            }
        }
        return -1;
    }

    /**
     * Returns the last value of the progression that starts at from and moves toward to
     * by step.
     * @param from  The first value.
     * @param to    The bound.
     * @param step  The step; must not be zero.
     * @return The last value reached.
     */
    public static final int alignToStep(int from, int to, int step) {
        // With a positive step the last value is to minus ((to − from) mod step), computed from
        // the two remainders so the subtraction cannot overflow. For example, from 0, to 10, step
        // 3: f = 1, f2 = 0, result 9, the last of 0, 3, 6, 9.
        if (step > 0) {
            if (from >= to) {
                return to;
            }

            // Java's % keeps the sign of the dividend, so negative remainders are shifted into
            // 0..step−1 before they are compared.
            int f = to % step;
            if (f < 0) {
                f += step;
            }
            int f2 = from % step;
            if (f2 < 0) {
                f2 += step;
            }
            f -= f2;
            if (f < 0) {
                f += step;
            }
            // When to already lies on the progression the difference is 0 and to itself is
            // returned, as with from 1, to 10, step 3.
            return to - f;
        } else if (step < 0) {
            if (from <= to) {
                return to;
            }

            // For a negative step the roles swap: the distance from − to is reduced modulo −step,
            // and the result is to plus the leftover. For example, from 10, to 0, step −3 gives 1,
            // the last of 10, 7, 4, 1.
            int zz = -step;
            int f = from % zz;
            if (f < 0) {
                f += zz;
            }
            int f2 = to % zz;
            if (f2 < 0) {
                f2 += zz;
            }
            f -= f2;
            if (f < 0) {
                f += zz;
            }
            // A step of Integer.MIN_VALUE makes −step overflow back to itself, which this
            // arithmetic does not guard.
            return to + f;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    /**
     * Creates a map of field IDs to their string names.
     */
    public static HashMap buildFieldNameMap() {
        // The names are the JSON keys that parseJsonParameters accepts, and each id is the key
        // under which that field's value is stored in its result. All eight names are distinct, so
        // inverting the map loses nothing.
        HashMap map = new HashMap();

        map.put(2131952511, "fuel-factor");
        map.put(2131952510, "engine-vol-cc");
        map.put(2131952533, "vss-factor");
        map.put(2131952520, "gear-ratio");
        map.put(2131952507, "engine-oxygen-sensor-band");
        map.put(2131952506, "inj-count");
        map.put(2131952505, "engine-features");
        map.put(2131952530, "obd-pids");

        return map;
    }

    /**
     * Creates a new empty file in the cache directory named .font pid - tid - n.
     *
     * @param context
     * @return the created file, or null if none could be created
     */
    public static File createFontTempFile(Context context) {
        // getCacheDir can return null, in which case no file is created.
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // The process and thread ids in the prefix keep names from different processes and threads
        // apart; the counter suffix separates files created by the same thread.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

        // createNewFile returns false when the name already exists, so at most 100 names are tried
        // before giving up with null; an IOException on one name just moves on to the next.
        for (int n = 0; n < 100; n++) {
            File tempDir = new File(cacheDir, prefix + n);
            try {
                if (tempDir.createNewFile()) {
                    return tempDir;
                }
            } catch (IOException xx) {
                // keep trying
            }
        }
        return null;
    }

    public static String formatDateTime(Context context, boolean includeTime) {
        Date date = new Date();
        // The same Date instance is used for both parts, so the time and date describe one moment,
        // each in the context's locale format. When includeTime is true, the time text is appended
        // after the date through StringBuilderFactory.
        String text = DateFormat.getDateFormat(context).format(date);
        return includeTime
                ? StringBuilderFactory.create(text, " ").append(DateFormat.getTimeFormat(context).format(date)).toString()
                : text;
    }

    /**
     * Returns the type of image data contained in the {@link InputStream}, or
     * ImageType UNKNOWN if the image type is not recognized. A stream without mark
     * support is wrapped and all reads are performed on the wrapped stream.
     *
     * @param parsers The list of parsers to consume the stream to find an image type.
     * @param is The inputstream to parse. This method will not close the
     *           {@link InputStream}.
     */
    public static ImageType getImageType(ArrayList parsers, InputStream is, ArrayPool byteArrayPool)
            throws IOException {
        // Same mark, try and reset scheme as getImageOrientation, but the result is
        // ImageType.UNKNOWN rather than −1 and parsers are asked for a type.
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        // Wrapping supplies mark and reset for streams that lack them; the wrapper draws from
        // byteArrayPool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the current position; after each parser, reset to the marked position.
        is.mark(5 * 1024 * 1024 /* 5mb */);
        // The first parser returning a type other than UNKNOWN decides the result; an empty list
        // yields UNKNOWN.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                final ImageType type = parser.getType(is);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // The reset in finally also runs when a parser throws, so the exception propagates
                // with the stream rewound to the mark.
                is.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Returns the type of image data contained in the buffer, or
     * ImageType UNKNOWN if the image type is not recognized.
     *
     * @param parsers The list of parsers to consume the bytes to find an image type.
     * @param byteBuffer The buffer to parse.
     */
    public static ImageType getImageTypeFromBuffer(ArrayList parsers, ByteBuffer byteBuffer)
            throws IOException {
        // A null buffer is reported as UNKNOWN without consulting any parser.
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                final ImageType type = parser.getType(byteBuffer);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                AtomicReference bufferRef = BufferRecycler.bufferRef;
                // The buffer is rewound to position 0 after each parser, not to its position on
                // entry, so a caller passing a buffer with a nonzero position has it reset to 0.
                byteBuffer.position(0);
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * Parses configuration values from a JSONObject into a HashMap.
     * Only keys named in {@link #buildFieldNameMap()} are taken.
     * @param jsonObject The parsed JSON object.
     * @return A HashMap mapping field IDs to values.
     * @throws JSONException if JSON parsing fails.
     */
    public static HashMap parseJsonParameters(JSONObject jsonObject) throws JSONException {
        // Inverts buildFieldNameMap to find each JSON key's field id, then copies the values of
        // known keys into the result under those ids. Unknown keys are ignored.
        HashMap map = new HashMap();
        // The inverse map is built from the forward map, so the accepted names and their ids
        // always come from buildFieldNameMap.
        final HashMap stringToIdMap = new HashMap();
        Set<Map.Entry<Integer, String>> entries = buildFieldNameMap().entrySet();
        for (Map.Entry<Integer, String> entry : entries) {
            stringToIdMap.put(entry.getValue(), entry.getKey());
        }
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            // opt returns null only for a missing key; a JSON null comes back as the
            // JSONObject.NULL sentinel, which passes the check and is stored.
            Object value = jsonObject.opt(key);

            if (value != null) {
                Integer fieldId = (Integer) stringToIdMap.get(key);
                if (fieldId != null) {
                    // Arrays are flattened to String[] through String.valueOf, so numbers become
                    // their text form; for example [1, 2.5] becomes {"1", "2.5"}. Other values are
                    // stored as org.json returned them.
                    if (value instanceof JSONArray) {
                        String[] arr = new String[((JSONArray) value).length()];
                        for (int i = 0, len = ((JSONArray) value).length(); i < len; i++) {
                            arr[i] = String.valueOf(((JSONArray) value).get(i));
                        }
                        value = arr;
                    }
                    try {
                        // The map is keyed by the Integer field id, so a later key mapping to the
                        // same id would overwrite an earlier one.
                        map.put(fieldId, value);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        }
        return map;
    }

    /**
     * Maps the content at the given URI read-only into memory.
     * @param context The context used to open the URI.
     * @param fontUri The content URI.
     * @return The mapped buffer, or null if it cannot be opened or read.
     */
    public static MappedByteBuffer mapFileToBuffer(Context context, Uri fontUri) {
        // Opens the URI read-only through the content resolver; the descriptor and stream are
        // closed by try-with-resources before the method returns.
        try (ParcelFileDescriptor fileDecriptor = context.getContentResolver().openFileDescriptor(fontUri, "r", null)) {
            if (fileDecriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(fileDecriptor.getFileDescriptor())) {
                long size;
                FileChannel fileChannel = stream.getChannel();
                size = fileChannel.size();
                // A mapping created by FileChannel.map stays valid after the channel is closed, so
                // the buffer can be returned after the stream and descriptor close; any
                // IOException yields null.
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
                return mappedByteBuffer;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Unified helper for adding a parameter row.
     */
    public static void addParameterRow(Context context, ColumnLayout layoutManager, Observable obs, NamedParameter descriptor, float weight, float cardHeight) {
        // Without an observable both columns stay empty strings, so the unit column appears only
        // if a descriptor is given.
        String col0 = "";
        String col2 = "";

        if (obs != null) {
            // An observable that is not a NamedParameter is cast to ParameterDisplay, so any other
            // Observable type fails with ClassCastException.
            if (obs instanceof NamedParameter) {
                col0 = ((NamedParameter) obs).getName();
                col2 = ((NamedParameter) obs).getUnit();
            } else {
                col0 = ((ParameterDisplay) obs).getDisplayText(context);
                col2 = ((ParameterDisplay) obs).getUnit();
            }
        }

        // Builds one row inside a ScaledItem: a name cell, a value cell that observes obs, and an
        // optional unit cell.
        ScaledItem container = new ScaledItem(context, layoutManager, weight, cardHeight);

        final Resources resources = context.getResources();
        int padding = (int) resources.getDimension(2131165999);

        GravityTextView textView = new GravityTextView(context, container, 0, 0, padding, 0);
        textView.setText(col0);

        MarqueeTextView textView2 = new MarqueeTextView(context, container, 1, 0, 0);
        textView2.setMarqueeRepeatLimit(0);
        // The observable drives the value cell, which otherwise gets no text.
        if (obs != null) {
            obs.observe(textView2);
        }

        // The unit cell is created only when a descriptor will feed it or there is a non-empty
        // static unit; a descriptor takes precedence over the static text.
        if (descriptor != null || !col2.isEmpty()) {
            LabelLayout col2View = new LabelLayout(context, container, padding);
            LinearLayout.LayoutParams textParams2 = (LinearLayout.LayoutParams) col2View.getLayoutParams();
            textParams2.weight = 1.0f;
            if (descriptor != null) {
                descriptor.observe(col2View);
            } else {
                col2View.setText(col2);
            }
        }
    }

    /**
     * Unified helper for adding a label row.
     */
    public static void addLabelRow(Context context, ColumnLayout layoutManager, String label, PreferenceChangeListener ordinal, float weight) {
        // The row is a FullWidthItem with the given weight holding one text view.
        FullWidthItem labelLayout = new FullWidthItem(context, layoutManager, weight);

        GravityTextView textView = new GravityTextView(context, labelLayout, 1, 0, 0, 1);

        textView.setMarqueeRepeatLimit(0);
        textView.setText(label);

        // When a listener is given, its owning GaugeSet keeps only a weak reference to the label,
        // so the set does not keep the view alive after the layout is discarded.
        if (ordinal != null) {
            GaugeSet set = ordinal.owner;
            // Calling getClass on the owner throws NullPointerException when it is null, so a
            // listener without an owner fails here rather than at the assignment.
            set.getClass();
            set.listener = new WeakReference<>(textView);
        }
    }

    /**
     * Distributes the remaining weight over the items, finds a scale at which the last
     * item fits, and adds the label and parameter rows.
     */
    public static void layoutColumns(ColumnLayout layoutManager, ItemHolder holder) {
        // Turns the holder's items into rows in four passes: emit the first item's title as a
        // header, share out the weight, find a graph scale that fits, and align row weights. Items
        // must be non-empty, or items.get(0) throws.
        final Context context = layoutManager.getContext();

        float sumWeight = 1.0f;
        float sumHeight = 0.0f;
        final ArrayList<ChartItem> items = holder.items;
        {
            // The first item's title becomes a fixed 0.10-weight header. Clearing its title and
            // zeroing its size keep it from getting a second label below and from counting its
            // title toward its height share.
            final ChartItem item = items.get(0);
            final String str = item.title;
            Objects.requireNonNull(str);
            addLabelRow(context, layoutManager, str,
                    item.icon, 0.10f);
            item.title = null;
            item.size = 0.0f;
        }
        // Items with a fixed minValue use up that much of the total 1.0 weight. The rest
        // accumulate a height of size plus one unit per parameter row.
        for (ChartItem item : items) {
            final Float weightObj = item.minValue;
            if (weightObj != null) {
                sumWeight -= weightObj;
            } else {
                sumHeight += item.size + item.dashes.length;
            }
        }
        // Fixed weights summing to more than 1.0 leave nothing for the rest, so this is treated as
        // an error.
        if (sumWeight < 0.0f) {
            throw new RuntimeException("weight negative");
        }
        // When no item is flexible the sum is zero and distribution is skipped, which also avoids
        // dividing by zero.
        if (sumHeight > 0.0f) {
            for (ChartItem item : items) {
                if (item.minValue == null) {
                    // Each flexible item gets its proportional share of the remaining weight, and
                    // offset is that share per row unit. For example, with 1.0 left and two items
                    // of 2 units each, sumHeight is 4, each gets 0.5 and offset 0.25.
                    final float weight = sumWeight * (item.size + item.dashes.length) / sumHeight;
                    item.minValue = weight;
                    item.offset = weight / (item.size + item.dashes.length);
                }
            }
        }
        // The last item serves as the reference for the fit test, which is repeated with the graph
        // scale lowered by 0.02 from 0.9 until the width-based term drops below half the arc
        // height.
        ChartItem refChartItem = items.get(items.size() - 1);
        float graphScale = 0.9f;
        boolean fits;
        do {
            final float TEXT_SHIFT_FACTOR = 1.38f;

            float height = OutlineMath.computeArcHeight(graphScale + 0.1f) * TEXT_SHIFT_FACTOR;
            float width = refChartItem.offset * graphScale * Modes.SCALE_MAX;
            fits = FontSizing.widths[1] * 4.24 * width < height / 2.0f;
            if (!fits) {
                graphScale -= 0.02f;
            }
        } while (!fits);
        // Finds the item with the smallest effective row height, offset times scale times weight.
        // The first item with the minimum wins ties.
        float tightestWeight = Float.MAX_VALUE;
        ChartItem tightestItem = null;
        boolean hasOverride = false;
        for (ChartItem item : items) {
            hasOverride |= (item.weight != 1.0f);
            float offset = item.offset * graphScale * item.weight;
            if (tightestWeight > offset) {
                tightestWeight = offset;
                tightestItem = item;
            }
        }
        // Only when some item's weight differs from 1.0 are the other items' weights rescaled
        // toward the tightest one.
        if (hasOverride && tightestItem != null) {
            for (ChartItem item : items) {
                if (item == tightestItem) {
                    continue;
                }
                float offset = item.weight * graphScale * item.offset;
                if (offset != tightestWeight) {
                    // Each weight is scaled by the ratio of the tightest height to the item's own
                    // height and clamped to 0.1 through 1.0. For example, a weight of 1.0 with a
                    // height twice the tightest becomes 0.5.
                    item.weight = MathUtil.clamp(
                            tightestWeight * item.weight / offset, 0.1f, 1.0f);
                }
            }
        }
        // Titled items get a label row sized by their title share, then one parameter row per
        // display using the item's possibly rescaled weight.
        for (ChartItem item : items) {
            final String title = item.title;
            if (title != null) {
                float height = item.offset * item.size * graphScale;
                addLabelRow(context, layoutManager, title,
                        item.icon, height);
            }
            // notifyChanged runs after addParameterRow has made the row's value cell observe vg,
            // so the new cell receives the current value at once.
            for (ParameterDisplay vg : item.dashes) {
                float height = graphScale * item.offset;
                addParameterRow(context, layoutManager, vg, null, item.weight, height);
                vg.notifyChanged();
            }
        }
    }

    /**
     * Creates a ColumnLayout with measurement caching enabled, inside an ObservableScrollView;
     * both fill their parent (−1 is MATCH_PARENT). The column layout is returned, with the scroll
     * view as its parent.
     */
    public ViewGroup createContainer(Context context) {
        final ColumnLayout layoutManager = new ColumnLayout(context);
        layoutManager.cacheMeasurements = true;
        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        layoutManager.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        scrollView.addView(layoutManager);
        return layoutManager;
    }

    // The sign-in provider role (FirebaseAuthProvider, GoogleAuthProvider) overrides these; the
    // card and chip roles never call them.
    public void onBind(AuthFlowFragment auth) {
        throw new UnsupportedOperationException();
    }

    public int computeHeight(AuthFlowFragment auth) {
        throw new UnsupportedOperationException();
    }

    public void initView(Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCheckedChipsChanged(ChipGroup parentChipGroup, List checkedIds) {
        // Single-selection handling: only the first checked id is used, and −1 stands for nothing
        // checked.
        int id = -1;
        if (!checkedIds.isEmpty()) {
            id = ((Integer) checkedIds.get(0)).intValue();
        }

        int parentId = parentChipGroup.getId();
        // The main panel selects a theme and shows or hides the background and font-colour groups
        // to match it; for any other group, its own selection is applied.
        if (parentId == R.id.chipPanel) {
            int theme = ThemeUtils.fromChipId(id);

            // Each secondary group id maps to the theme constant that shows it; the lookup goes
            // through the panel's grandparent, so all three groups must sit under that common
            // view.
            HashMap otherChipGroupIds = new HashMap();
            otherChipGroupIds.put(R.id.chip_group_background, 2147418113);
            otherChipGroupIds.put(R.id.chip_group_fontcolor, 2147418240);
            for (Iterator<Integer> iter = otherChipGroupIds.keySet().iterator(); iter.hasNext();) {
                int key = iter.next();
                ChipGroup otherChipGroup = (ChipGroup)
                        ((ViewGroup) parentChipGroup.getParent().getParent()).findViewById(key);
                View labelAndChipgroup = (View) otherChipGroup.getParent();
                // Comparing through Integer.valueOf and equals matches the boxed values stored in
                // the map, since == on boxed Integers would compare references.
                if (Integer.valueOf(theme).equals(otherChipGroupIds.get(key))) {
                    if (labelAndChipgroup.getVisibility() == View.GONE) {
                        labelAndChipgroup.setVisibility(View.VISIBLE);
                    }
                } else if (labelAndChipgroup.getVisibility() == View.VISIBLE) {
                    // The container is hidden before clearCheck, so any callback the clear
                    // triggers for that group sees it gone and skips the branch that would call
                    // updateChip.
                    labelAndChipgroup.setVisibility(View.GONE);
                    otherChipGroup.clearCheck();
                }
            }
            updateChip(parentChipGroup, theme);
        } else if (((View) parentChipGroup.getParent()).getVisibility() == View.VISIBLE) {
            // With nothing checked, the background and font-colour groups fall back to their black
            // chips; a group with any other id keeps −1.
            if (id == -1) { // Enable default chip
                if (parentId == R.id.chip_group_background) {
                    id = R.id.chip_black_background;
                } else if (parentId == R.id.chip_group_fontcolor) {
                    id = R.id.chip_black_font;
                }
            }
            // Applies the chosen or default chip's theme only while this group's container is
            // visible.
            updateChip(parentChipGroup, ThemeUtils.fromChipId(id));
        }
    }

    /**
     * Called by onCheckedChipsChanged with the resolved theme, so a subclass used as a chip-group
     * listener must override it, or every chip change throws.
     */
    public void updateChip(ChipGroup parentChipGroup, int theme) {
        throw new UnsupportedOperationException();
    }
}
