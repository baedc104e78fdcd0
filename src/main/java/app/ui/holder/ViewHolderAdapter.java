/*
 * Holds one of many unrelated roles, chosen by the kind field, with three untyped Object slots
 * whose meaning depends on that role. The roles include a styled-attribute reader over a Context
 * and TypedArray (kind 6), an image source over a ByteBuffer, InputStream or file descriptor
 * (kinds 7 to 9) that rewinds before each read, a drawable transcoder, a size source for an
 * extended floating action button (kind 5), datalog panel wiring (kind 12) and its playback-marker
 * controller (kind 11), a formatted label with weak listeners (kind 13), a settings cache (kind
 * 18) and a sample ring buffer. Every method casts the slots without checking kind, so calling a
 * method on an instance of another role fails with a ClassCastException or reads unrelated data.
 * Slots set in a constructor are the state later methods share, so the constructor chosen fixes
 * which methods may be called.
 */
package app.ui.holder;

import app.auth.ActionClickListener;

import com.bumptech.glide.load.resource.gif.GifDrawable;


import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import flags.ArrayAppender;


import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;



import com.bumptech.glide.load.ImageHeaderParser;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;



import androidx.appcompat.content.res.AppCompatResources;

import app.display.GaugeLayoutHelper;



import glrender.IndexedDrawable;
import glrender.UniformColorDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.bumptech.glide.load.Options;



import app.gauge2.ModuleDescriptor;
import app.gauge2.SettingsReader;

import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.gui.layout_datalogging.DatalogLayout;
import net.melmeza.melmeza.gui.layout_datalogging.ImageViewEx;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.PreferenceValue;

import app.export.ui.DatalogWorker;
import app.export.ui.PlaybackSync;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import app.profile.CarPreferenceFactory;


import androidx.core.content.res.ResourcesCompat;
import app.ui.tasks.ImageTintHelper;
import app.ui.tasks.SwitchRunnable;

import app.gauge.ring.Renderer;

import sizing.Sized;


import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import app.listeners.UnitFormatter;

import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;
import java.io.InputStream;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.res.ResourcesCompat.FontCallback;

public class ViewHolderAdapter implements Sized, ResourceTranscoder {
    // Selects which of the roles below this instance plays
    public final int kind;
    /**
     * Role-dependent slots: for example kind 6 keeps the Context in primary, the TypedArray in
     * secondary and a scratch TypedValue in tertiary, while kind 13 keeps the current label in
     * primary and the observer list in tertiary.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    /**
     * Returns null when the attribute at index holds no resource id (getResourceId falls back to
     * 0) or the context is restricted; otherwise loads the font through ResourcesCompat with the
     * given style and callback.
     */
    public Typeface loadTypeface(int index, int style, FontCallback callback) {
        TypedArray typedArray = (TypedArray) this.secondary;
        int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        // The scratch TypedValue is made on first use and reused by later calls on this instance,
        // so the kind 6 constructor can leave tertiary null.
        if (((TypedValue) this.tertiary) == null) {
            this.tertiary = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.tertiary;
        Context context = (Context) this.primary;
        return context.isRestricted() ? null : ResourcesCompat.getFont(context, resourceId, typedValue, style, callback);
    }

    /**
     * Detects the image format from the source this role wraps: kind 7 reads a ByteBuffer, kind 8
     * an InputStream through its rewinder, and every other kind a file descriptor rewinder, with
     * the parsers taken from the role's list.
     */
    public ImageHeaderParser.ImageType decodeImageType() throws IOException {
        ImageHeaderParser.ImageType imageHeaderParser$ImageType;
        switch (this.kind) {
            case 7:
                // Rewinding puts the buffer's position back to zero, so a read by an earlier call
                // does not make parsing start mid-buffer.
                ByteBuffer rewindBuffer = ByteBufferUtil.rewind((ByteBuffer) this.primary);
                return GaugeLayoutHelper.getImageTypeFromBuffer((ArrayList) this.secondary, rewindBuffer);
            case 8: {
                // rewindAndGet followed by reset returns the stream to its mark, so the header is
                // read from the start even after decodeBitmap or an earlier call consumed bytes.
                RecyclableBufferedInputStream recyclableStream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.primary).rewindAndGet();
                recyclableStream.reset();
                return GaugeLayoutHelper.getImageType((ArrayList) this.tertiary, recyclableStream, (ArrayPool) this.secondary);
            }
            default:
                ArrayPool arrayPool = (ArrayPool) this.primary;
                ArrayList arrayList = (ArrayList) this.secondary;
                ParcelFileDescriptorRewinder dataRewinder = (ParcelFileDescriptorRewinder) this.tertiary;
                // Parsers are tried in list order and the first answer other than UNKNOWN wins; an
                // empty list or a list where every parser answers UNKNOWN gives UNKNOWN.
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ImageHeaderParser decoder = (ImageHeaderParser) arrayList.get(i);
                    RecyclableBufferedInputStream recyclableStream = null;
                    try {
                        // A new buffered stream is opened for each parser over the freshly rewound
                        // descriptor, so every parser reads from offset zero with a buffer drawn
                        // from the pool.
                        recyclableStream = new RecyclableBufferedInputStream(new FileInputStream(dataRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                        imageHeaderParser$ImageType = decoder.getType(recyclableStream);
                    } catch (Throwable th) {
                        // On a throw the stream is released and the rewinder rewound, as on success,
                        // before the exception propagates.
                        if (recyclableStream != null) {
                            recyclableStream.release();
                        }
                        dataRewinder.rewindAndGet();
                        throw th;
                    }
                    // Releasing returns the buffer to the pool, and the rewind leaves the
                    // descriptor at offset zero for the next parser or for a later decodeBitmap.
                    recyclableStream.release();
                    dataRewinder.rewindAndGet();
                    if (imageHeaderParser$ImageType != ImageHeaderParser.ImageType.UNKNOWN) {
                        return imageHeaderParser$ImageType;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    /**
     * Kind 6: tertiary starts null and loadTypeface fills it on demand.
     */
    public ViewHolderAdapter(Context context, TypedArray typedArray) {
        this.kind = 6;
        this.primary = context;
        this.secondary = typedArray;
    }

    public ViewHolderAdapter(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Kind 8: the null checks run before the rewinder is built, so a null pool or list throws
     * before any stream is wrapped.
     */
    public ViewHolderAdapter(InputStream source, ArrayList arrayList, ArrayPool arrayPool) {
        this.kind = 8;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.secondary = arrayPool;
        Preconditions.checkNotNull(arrayList, "Argument must not be null");
        this.tertiary = arrayList;
        this.primary = new InputStreamRewinder(source, arrayPool);
    }

    /**
     * Kind 9 places the pool, parser list and rewinder in the slots that the default branches of
     * decodeImageType and decodeBitmap read.
     */
    public ViewHolderAdapter(ParcelFileDescriptor parcelFileDescriptor, ArrayList arrayList, ArrayPool arrayPool) {
        this.kind = 9;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        this.primary = arrayPool;
        Preconditions.checkNotNull(arrayList, "Argument must not be null");
        this.secondary = arrayList;
        this.tertiary = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
    }

    /** ViewCompat.saveAttributeDataForStyleable, for the layout inspector. */
    public static void saveAttributeData(android.view.View view, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
        androidx.core.view.ViewCompat.saveAttributeDataForStyleable(view, context, styleable, attrs, array, defStyleAttr, 0);
    }

    /**
     * The TypedArray comes from obtainStyledAttributes, so callers are expected to call
     * recycleAttributes once they are done reading it.
     */
    public static ViewHolderAdapter obtainStyled(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        return new ViewHolderAdapter(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    private final void onReset() {
    }

    private final void onRelease() {
    }

    /**
     * Reads the button's originalWidth by reflection: -1 (MATCH_PARENT) gives the gauge view's
     * current width, 0 or -2 (WRAP_CONTENT) gives the secondary object's getWidth called
     * reflectively, and any other value is returned as is, so 120 gives 120.
     */
    @Override // Sized
    public int getWidth() {
        int width = (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "originalWidth", this.tertiary);
        if (width == -1) {
            return ((View) this.primary).getWidth();
        }
        return (width == 0 || width == -2) ? (Integer) app.callbacks.LibraryCalls.call(this.secondary.getClass(), "getWidth", this.secondary) : width;
    }

    /**
     * After recycling, the TypedArray must not be read again, so every getter on this instance
     * that reads it is off limits from here on.
     */
    public void recycleAttributes() {
        ((TypedArray) this.secondary).recycle();
    }

    public void hideView(View view) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * A BitmapDrawable is wrapped as a BitmapResource backed by the pool in primary and handed to
     * the transcoder in secondary; a GifDrawable goes unchanged to the transcoder in tertiary; any
     * other drawable yields null.
     */
    @Override // ResourceTranscoder
    public Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapResource wrap = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.primary);
            return ((ResourceTranscoder) this.secondary).transcode(wrap, options);
        } else if (!(drawable instanceof GifDrawable)) {
            return null;
        } else {
            return ((ResourceTranscoder) this.tertiary).transcode(resource, options);
        }
    }

    /**
     * Clears both playback markers and disables the buttons that need both of them, then empties
     * the renderer's trace and frees GPU buffers of every layer except the scene.
     */
    public void resetState() {
        this.secondary = null;
        this.primary = null;
        setButtonsEnabled(false);
        Renderer gLRenderer = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).layoutChangeListener;
        gLRenderer.trace = null;
        UniformColorDrawable[] indexedDrawableArr = gLRenderer.layers;
        int length = indexedDrawableArr.length;
        boolean keepScene = false;
        // For layers [A, scene, B], A and B release their buffers and the array becomes [scene];
        // if the scene was not present the array becomes empty.
        for (int i = 0; i < length; i++) {
            IndexedDrawable indexedDrawable = indexedDrawableArr[i];
            if (indexedDrawable == gLRenderer.scene) {
                keepScene = true;
            } else {
                indexedDrawable.releaseBuffers();
            }
        }
        gLRenderer.layers = keepScene ? new UniformColorDrawable[]{gLRenderer.scene} : new UniformColorDrawable[0];
        // A redraw is requested so the cleared layers show at once; with no GL view attached the
        // request is skipped.
        GLSurfaceView gLSurfaceView = gLRenderer.glView;
        if (gLSurfaceView != null) {
            gLSurfaceView.requestRender();
        }
    }

    /**
     * Toggles the same two view ids that the kind 12 constructor disables at start, found through
     * the owner holder's activity.
     */
    public void setButtonsEnabled(boolean enabled) {
        for (int viewId : new int[]{2131362072, 2131362090}) {
            ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).findViewById(viewId).setEnabled(enabled);
        }
    }

    public void unhideView(View view) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Places one of two playback markers at the seek bar's position: SampleBufferSecondary lives
     * in primary, SampleBufferPrimary in secondary, and the two buttons are enabled only once both
     * exist.
     */
    public void switchIoClass(Class ioClass) {
        PlaybackSync playbackSync = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).controller.playback;
        // A missing playback gives -1 and any loaded byte array has length of zero or more, so the
        // body runs only when playback data is present.
        if ((playbackSync == null ? -1 : ((byte[]) playbackSync.data.data).length) > -1) {
            int progress = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).dataController.seekBar.getProgress();
            boolean enabled = true;
            // The secondary marker may not sit before the primary one: with the primary at 50 and
            // progress at 40 the request is ignored.
            if (ioClass == net.melmeza.melmeza.activity.SampleBufferSecondary.class) {
                net.melmeza.melmeza.activity.SampleBufferPrimary sampleBufferPrimary = (net.melmeza.melmeza.activity.SampleBufferPrimary) this.secondary;
                if (sampleBufferPrimary != null && sampleBufferPrimary.writeIndex > progress) {
                    return;
                }
                net.melmeza.melmeza.activity.SampleBufferSecondary sampleBufferSecondary = (net.melmeza.melmeza.activity.SampleBufferSecondary) this.primary;
                // The first placement creates the buffer for channels 2 and 3 and queues a switch
                // on the GL thread; later placements only move writeIndex and wake the worker.
                if (sampleBufferSecondary == null) {
                    Renderer gLRenderer = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).layoutChangeListener;
                    short[] channels = {2, 3};
                    GLSurfaceView gLSurfaceView = gLRenderer.glView;
                    if (gLSurfaceView != null) {
                        gLSurfaceView.queueEvent(new SwitchRunnable(28, gLRenderer, channels));
                    }
                    this.primary = new net.melmeza.melmeza.activity.SampleBufferSecondary(this, channels, progress);
                } else {
                    sampleBufferSecondary.writeIndex = progress;
                    DatalogWorker datalogWorker = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).controller.worker;
                    // notify must be called while holding the worker's monitor, otherwise it
                    // throws IllegalMonitorStateException; the pending index is set under the same
                    // lock before waking it.
                    synchronized (datalogWorker) {
                        datalogWorker.pendingIndex = progress;
                        datalogWorker.notify();
                    }
                }
            } else if (ioClass != net.melmeza.melmeza.activity.SampleBufferPrimary.class) {
                // Only the two sample buffer classes are accepted; any other class throws.
                throw new RuntimeException("unknown ioClass");
            } else {
                net.melmeza.melmeza.activity.SampleBufferSecondary sampleBufferSecondary2 = (net.melmeza.melmeza.activity.SampleBufferSecondary) this.primary;
                // Mirror rule: the primary marker may not sit after the secondary one, so with the
                // secondary at 30 and progress at 45 nothing happens.
                if (sampleBufferSecondary2 != null && sampleBufferSecondary2.writeIndex < progress) {
                    return;
                }
                net.melmeza.melmeza.activity.SampleBufferPrimary sampleBufferPrimary2 = (net.melmeza.melmeza.activity.SampleBufferPrimary) this.secondary;
                if (sampleBufferPrimary2 == null) {
                    Renderer gLRenderer2 = ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).layoutChangeListener;
                    // The primary marker uses channels 0 and 1, so its buffer and the secondary's
                    // feed different renderer channels.
                    short[] channels2 = {0, 1};
                    GLSurfaceView gLSurfaceView2 = gLRenderer2.glView;
                    if (gLSurfaceView2 != null) {
                        gLSurfaceView2.queueEvent(new SwitchRunnable(28, gLRenderer2, channels2));
                    }
                    this.secondary = new net.melmeza.melmeza.activity.SampleBufferPrimary(this, channels2, progress);
                } else {
                    sampleBufferPrimary2.writeIndex = progress;
                    ((DatalogActivity) ((ViewHolderAdapter) this.tertiary).tertiary).controller.worker.requestIndex(progress);
                }
            }
            // Buttons stay disabled until both markers exist, including when this call created
            // only the first one.
            if (((net.melmeza.melmeza.activity.SampleBufferPrimary) this.secondary) == null || ((net.melmeza.melmeza.activity.SampleBufferSecondary) this.primary) == null) {
                enabled = false;
            }
            setButtonsEnabled(enabled);
        }
    }

    /**
     * Zero in either original dimension becomes -2 (WRAP_CONTENT): originalWidth 0 and
     * originalHeight 48 give parameters of (-2, 48).
     */
    @Override // Sized
    public ViewGroup.LayoutParams getLayoutParams() {
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.tertiary;
        int width = (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "originalWidth", extendedFloatingActionButton);
        if (width == 0) {
            width = -2;
        }
        int height = (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "originalHeight", extendedFloatingActionButton);
        return new ViewGroup.LayoutParams(width, height != 0 ? height : -2);
    }

    /**
     * The default branch sets up a ten-slot sample ring filled with zeros, its write index at 0, a
     * timestamp of 0 in secondary and the "LAT" parameter from the registry in tertiary.
     */
    public ViewHolderAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                // material's StateListAnimator (its entry type is not public): nothing in the program
                // builds this role.
                throw new UnsupportedOperationException();
            default:
                ImageTintHelper imageTintHelper = new ImageTintHelper();
                imageTintHelper.index = 0;
                imageTintHelper.target = new com.google.firebase.auth.internal.g_2(imageTintHelper, 8);
                // The ring length of ten is what recordValue compares against when it wraps.
                Number[] numbers = new Number[10];
                imageTintHelper.tint = numbers;
                Arrays.fill(numbers, (Number) 0);
                this.primary = imageTintHelper;
                this.secondary = new AtomicLong(0L);
                this.tertiary = ParameterRegistry.instance.require("LAT");
                return;
        }
    }

    public void addAnimator(int[] states, ValueAnimator valueAnimator) {
        // material's StateListAnimator (its entry type is not public): nothing in the program
        // builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Overwrites every ring slot with the value and stamps System.nanoTime, both under the
     * helper's lock so recordValue cannot interleave; the write index is left where it was.
     */
    public void fillValues(int value) {
        synchronized (((ImageTintHelper) this.primary)) {
            Arrays.fill((Number[]) ((ImageTintHelper) this.primary).tint, Integer.valueOf(value));
            ((AtomicLong) this.secondary).set(System.nanoTime());
        }
    }

    public void detachView(int index) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Translates the index through findChildPosition before reading the RecyclerView child, unlike
     * getChildAt2, which uses the raw index.
     */
    public View getViewAt(int index) {
        int findChildPosition = findChildPosition(index);
        return ((RecyclerView) ((com.google.firebase.auth.internal.g_2) this.primary).b).getChildAt(findChildPosition);
    }

    /**
     * Child count minus the size of the list in tertiary: 10 children with 2 entries gives 8.
     */
    public int getVisibleCount() {
        return ((RecyclerView) ((com.google.firebase.auth.internal.g_2) this.primary).b).getChildCount() - ((ArrayList) this.tertiary).size();
    }

    public boolean measureWidget(int strategy, Object widget, Object measurer) {
        // ConstraintLayout's measure pass (constraintlayout-core's BasicMeasure internals): nothing
        // in the program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the sample at the current index and advances it under the helper's lock; with ten
     * slots and index 9 the sample lands in slot 9 and the index wraps to 0.
     */
    public void recordValue(long value) {
        synchronized (((ImageTintHelper) this.primary)) {
            ImageTintHelper imageTintHelper = (ImageTintHelper) this.primary;
            Number valueOf = Long.valueOf(value);
            int index = imageTintHelper.index;
            Number[] tint = (Number[]) imageTintHelper.tint;
            tint[index] = valueOf;
            int next = index + 1;
            imageTintHelper.index = next;
            // Wrap around to overwrite the oldest sample
            if (next == tint.length) {
                imageTintHelper.index = 0;
            }
        }
        ((Parameter) this.tertiary).setCurrentValue(value);
    }

    public void applyDimensions(Object container, int pass, int width, int height) {
        // ConstraintLayout's measure pass (constraintlayout-core's BasicMeasure internals): nothing
        // in the program builds this role.
        throw new UnsupportedOperationException();
    }

    public void collectHiddenWidgets(Object container) {
        // ConstraintLayout's measure pass (constraintlayout-core's BasicMeasure internals): nothing
        // in the program builds this role.
        throw new UnsupportedOperationException();
    }

    public void attachView(View view, boolean hidden, int index) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    public void attachViewAt(View view, int index, ViewGroup.LayoutParams layoutParams, boolean hidden) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Builds the id list from six fixed ids, appending the extra ids in secondary when set, and
     * fills the HashMap in primary for each id that has no value there yet.
     */
    public SettingsReader loadIconMap(Context context, String profile) {
        Integer[] numArr = {2131952506, 2131952511, 2131952510, 2131952507, 2131952533, 2131952505};
        Integer[] numArr2 = (Integer[]) this.secondary;
        if (numArr2 != null) {
            numArr = (Integer[]) ArrayAppender.concat(new Integer[][]{numArr, numArr2});
        }
        for (Integer num : numArr) {
            // Ids already present keep their value across calls, so the map works as a cache
            // shared by every SettingsReader this method returns.
            if (((HashMap) this.primary).get(num) == null) {
                PreferenceValue createPreferenceOrDefault = CarPreferenceFactory.createPreferenceOrDefault(context, profile, num);
                // A null preference is not stored, so that id is looked up again on the next call.
                if (createPreferenceOrDefault != null) {
                    ((HashMap) this.primary).put(num, createPreferenceOrDefault.getValue());
                }
            }
        }
        return new SettingsReader((ModuleDescriptor) this.tertiary, (HashMap) this.primary);
    }

    public int findChildPosition(int index) {
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Reads the child at the raw index with no translation.
     */
    public View getChildAt2(int index) {
        return ((RecyclerView) ((com.google.firebase.auth.internal.g_2) this.primary).b).getChildAt(index);
    }

    /**
     * Padding values are read reflectively from the button in tertiary; extendedPaddingStart
     * serves as the collapsed padding.
     */
    @Override // Sized
    public int getCollapsedPadding() {
        return (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "extendedPaddingStart", this.tertiary);
    }

    /**
     * A resource reference is loaded through GaugeLayoutHelper; an inline value, a missing
     * attribute or a zero id falls back to the TypedArray's own getDrawable.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return GaugeLayoutHelper.loadDrawable((Context) this.primary, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Returns null unless the attribute refers to a resource id other than 0.
     */
    public Drawable getCachedDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (!typedArray.hasValue(index)) {
            return null;
        }
        int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        ResourceManagerInternal drawableCache = ResourceManagerInternal.get();
        Context context = (Context) this.primary;
        Drawable drawable;
        // The reflective lookup runs while holding the shared ResourceManagerInternal instance, so
        // it does not interleave with other code synchronizing on that same object.
        synchronized (drawableCache) {
            drawable = (Drawable) app.callbacks.LibraryCalls.call(ResourceManagerInternal.class, "getDrawable", drawableCache, context, resourceId, true);
        }
        return drawable;
    }

    @Override // Sized
    public int getExtendedPadding() {
        // extendedPaddingEnd is read from the same button in tertiary and serves as the extended
        // padding.
        return (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "extendedPaddingEnd", this.tertiary);
    }

    /**
     * Synchronized with observe and both notify methods, so the list is not changed while they
     * iterate.
     */
    public synchronized void unobserve(net.melmeza.melmeza.parameters.TextListener listener) {
        net.melmeza.melmeza.system.WeakObserverList weakObserverList = (net.melmeza.melmeza.system.WeakObserverList) this.tertiary;
        if (weakObserverList != null) {
            weakObserverList.remove(listener);
        }
    }

    /**
     * Raw child count of the RecyclerView, without subtracting the list that getVisibleCount takes
     * off.
     */
    public int getChildCount2() {
        return ((RecyclerView) ((com.google.firebase.auth.internal.g_2) this.primary).b).getChildCount();
    }

    /**
     * AppCompat resolution is tried first for resource references; a null result or a
     * non-reference attribute falls back to the TypedArray.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList((Context) this.primary, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Unit text comes from the formatter in secondary (kind 13).
     */
    public String getUnit() {
        return ((UnitFormatter) this.secondary).unit;
    }

    /**
     * Same rules as getWidth applied to originalHeight: -1 uses the gauge view, 0 or -2 asks the
     * secondary object, any other value is returned.
     */
    @Override // Sized
    public int getHeight() {
        int height = (Integer) app.callbacks.LibraryCalls.field(ExtendedFloatingActionButton.class, "originalHeight", this.tertiary);
        if (height == -1) {
            return ((View) this.primary).getHeight();
        }
        return (height == 0 || height == -2) ? (Integer) app.callbacks.LibraryCalls.call(this.secondary.getClass(), "getHeight", this.secondary) : height;
    }

    /**
     * The observer list is created on first observe; unobserve before any observe does nothing.
     */
    public synchronized void observe(final net.melmeza.melmeza.parameters.TextListener listener) {
        if (((net.melmeza.melmeza.system.WeakObserverList) this.tertiary) == null) {
            this.tertiary = new net.melmeza.melmeza.system.WeakObserverList();
        }
        ((net.melmeza.melmeza.system.WeakObserverList) this.tertiary).addWeak(listener);
    }

    /**
     * Kind 14: below API 33 there is no back callback, so primary holds null, and the navigation
     * view fills both secondary and tertiary.
     */
    public ViewHolderAdapter(NavigationView navigationView) {
        this.kind = 14;
        // Back callback flavour depends on the running API level
        Object backCallback;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            // material's predictive-back delegates (not public): nothing in the program builds
            // this role.
            throw new UnsupportedOperationException();
        } else {
            backCallback = null;
        }
        this.primary = backCallback;
        this.secondary = navigationView;
        this.tertiary = navigationView;
    }

    /**
     * Kind 5 slots feed the size getters: tertiary the button whose fields are read, primary the
     * view measured for -1, and secondary the object asked for wrap-content sizes.
     */
    public ViewHolderAdapter(ExtendedFloatingActionButton extendedFloatingActionButton, View gaugeView, Object fabHolder) {
        this.kind = 5;
        this.tertiary = extendedFloatingActionButton;
        this.primary = gaugeView;
        this.secondary = fabHolder;
    }

    public ViewHolderAdapter(com.google.firebase.auth.internal.g_2 recyclerHost) {
        this.kind = 20;
        // RecyclerView's own child bookkeeping (its internals are not public): nothing in the
        // program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Formats the number and notifies label listeners only when the text changes, so two values
     * that format to the same string produce one notification; primary starts as "-" and is never
     * null here.
     */
    public synchronized void setCurrentValue(Number number) {
        String formatUs = ((UnitFormatter) this.secondary).format(number);
        if (((String) this.primary).equals(formatUs)) {
            return;
        }
        this.primary = formatUs;
        notifyListeners();
    }

    public ViewHolderAdapter(Object container) {
        this.kind = 19;
        // ConstraintLayout's measure pass (constraintlayout-core's BasicMeasure internals): nothing
        // in the program builds this role.
        throw new UnsupportedOperationException();
    }

    /**
     * Decodes from the same three sources as decodeImageType and rewinds first, so a bounds-only
     * decode followed by a full decode on one instance both start at byte zero.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        switch (this.kind) {
            case 7:
                ByteBuffer rewindBuffer = ByteBufferUtil.rewind((ByteBuffer) this.primary);
                return BitmapFactory.decodeStream(ByteBufferUtil.toStream(rewindBuffer), null, options);
            case 8:
                RecyclableBufferedInputStream recyclableStream = (RecyclableBufferedInputStream) ((InputStreamRewinder) this.primary).rewindAndGet();
                recyclableStream.reset();
                return BitmapFactory.decodeStream(recyclableStream, null, options);
            default:
                return BitmapFactory.decodeFileDescriptor(((ParcelFileDescriptorRewinder) this.tertiary).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    /**
     * Kind 12 inflates the datalog panel into its layout, keeps the panel view in primary and
     * wires five action listeners with codes 0 to 4 plus two more with codes 5 and 6.
     */
    public ViewHolderAdapter(DatalogActivity datalogActivity) {
        this.kind = 12;
        this.tertiary = datalogActivity;
        DatalogLayout datalogLayout = (DatalogLayout) datalogActivity.findViewById(2131362076);
        View.inflate(datalogActivity, 2131558442, datalogLayout);
        View findViewById = datalogLayout.findViewById(2131362540);
        this.primary = findViewById;
        findViewById.findViewById(2131362075).setOnClickListener(new net.melmeza.melmeza.activity.DatalogActionClickListener(this, 0));
        findViewById.findViewById(2131362094).setOnClickListener(new net.melmeza.melmeza.activity.DatalogActionClickListener(this, 1));
        findViewById.findViewById(2131362095).setOnClickListener(new net.melmeza.melmeza.activity.DatalogActionClickListener(this, 2));
        // These two buttons start disabled; setButtonsEnabled on a holder that owns this instance
        // turns them on once both playback markers exist.
        View findViewById2 = findViewById.findViewById(2131362072);
        findViewById2.setEnabled(false);
        findViewById2.setOnClickListener(new net.melmeza.melmeza.activity.DatalogActionClickListener(this, 3));
        View findViewById3 = findViewById.findViewById(2131362090);
        findViewById3.setEnabled(false);
        findViewById3.setOnClickListener(new net.melmeza.melmeza.activity.DatalogActionClickListener(this, 4));
        ((ImageViewEx) findViewById3).setOnDisabledClickListener(new ActionClickListener(5));
        findViewById.findViewById(2131362250).setOnClickListener(new ActionClickListener(6));
    }

    /**
     * Only the kind is set; all three slots stay null.
     */
    public ViewHolderAdapter(int kind, boolean ignored) {
        this.kind = kind;
    }

    /**
     * The "-" label is shown until setCurrentValue first produces different text.
     */
    public ViewHolderAdapter(UnitFormatter unitFormatter) {
        this.kind = 13;
        this.primary = "-";
        this.secondary = unitFormatter;
    }

    /**
     * Kind 2 stores the three objects; none of the methods here reads them back.
     */
    public ViewHolderAdapter(Object loadJob, Object loadCallback, Object loadRequest) {
        this.kind = 2;
        this.tertiary = loadJob;
        this.secondary = loadCallback;
        this.primary = loadRequest;
    }

    /**
     * Kind 18 starts an empty cache map; secondary stays null, so loadIconMap uses only its six
     * fixed ids until extra ids are set.
     */
    public ViewHolderAdapter(ModuleDescriptor moduleDescriptor) {
        this.kind = 18;
        this.primary = new HashMap();
        this.tertiary = moduleDescriptor;
    }

    /**
     * Kind 11 starts with both markers null, so the buttons stay disabled until switchIoClass has
     * placed both.
     */
    public ViewHolderAdapter(ViewHolderAdapter owner) {
        this.kind = 11;
        this.tertiary = owner;
    }

    /**
     * Sends the current label through onLabel to each listener still reachable; cleared weak
     * references are removed during the same pass, and an absent or empty list skips iteration.
     */
    public synchronized void notifyListeners() {
        net.melmeza.melmeza.system.WeakObserverList weakObserverList = (net.melmeza.melmeza.system.WeakObserverList) this.tertiary;
        if (weakObserverList != null && weakObserverList.size() > 0) {
            net.melmeza.melmeza.system.WeakObserverList weakObserverList2 = (net.melmeza.melmeza.system.WeakObserverList) this.tertiary;
            net.melmeza.melmeza.system.SyncListIterator cursor = weakObserverList2.elements.cursor();
            while (cursor.hasNext()) {
                Object obj = ((WeakReference) cursor.next()).get();
                if (obj != null) {
                    ((net.melmeza.melmeza.parameters.TextListener) obj).onLabel((String) this.primary);
                } else {
                    // Drop listeners that have been garbage collected
                    cursor.remove();
                    weakObserverList2.cachedSize = -1;
                }
            }
        }
    }

    /**
     * Same pass as notifyListeners but calls onName, iterating with an iterator built directly
     * over the list's elements.
     */
    public synchronized void notifyChanged() {
        net.melmeza.melmeza.system.WeakObserverList weakObserverList = (net.melmeza.melmeza.system.WeakObserverList) this.tertiary;
        if (weakObserverList != null && weakObserverList.size() > 0) {
            net.melmeza.melmeza.system.WeakObserverList weakObserverList2 = (net.melmeza.melmeza.system.WeakObserverList) this.tertiary;
            net.melmeza.melmeza.system.SyncList syncList = weakObserverList2.elements;
            net.melmeza.melmeza.system.SyncListIterator syncListIterator2 = new net.melmeza.melmeza.system.SyncListIterator(syncList);
            while (syncListIterator2.hasNext()) {
                Object obj = ((WeakReference) syncListIterator2.next()).get();
                if (obj != null) {
                    ((net.melmeza.melmeza.parameters.TextListener) obj).onName((String) this.primary);
                } else {
                    syncListIterator2.remove();
                    weakObserverList2.cachedSize = -1;
                }
            }
        }
    }

    /**
     * No kind has its own text, so every instance gets Object's default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
        }
    }
}
