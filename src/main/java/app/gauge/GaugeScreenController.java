package app.gauge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import app.callbacks.ListenerAdapter;
import app.datalog.GaugeValueFunction;
import app.datalog.NumericFunction;
import app.datalog.ThresholdCursor;
import app.export.ui.DataListener;
import app.export.ui.DatalogRenderer;
import app.export.ui.PlaybackSync;
import app.gauge.color.ColorRamp;
import app.gauge.factory.NumericFactory;
import app.listeners.DispatchingCallback;
import app.listeners.ProxyDelegate;
import app.main.AdapterType;
import app.notification.DelayedRunnable;
import app.color.ColorUtils;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import flags.ArrayAppender;
import net.melmeza.melmeza.gui.layout_datalogging.RootScrollLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;

/**
 * Renders the gauges listed in a scroll layout on a shared {@link GLSurfaceView}.
 */
public final class GaugeScreenController extends CompositeRenderer implements DataListener {

    /**
     * The scroll view for the list layout.
     */
    public final RootScrollLayout scrollLayout;
    /**
     * The rendering surface showing live data and the UI components.
     */
    public GLSurfaceView glSurface;
    /**
     * The Model-View-Projection matrix holding the rectangle of the complete screen on the surface.
     */
    public final float[] projectionMatrix = new float[16];
    /**
     * The minimum height of each gauge view.
     */
    public final int gaugeHeight;

    public final int bottomPadding;
    /**
     * The filter of the datalog channels to show.
     */
    public ObdChannelFilter channelFilter;
    /**
     * The last gauge value source passed to {@link #createSlots(Context, ArrayList)}.
     */
    public GaugeValueFunction dataSource;
    /**
     * A flag indicating whether this instance is currently shown.
     */
    public boolean showing;
    /**
     * Flag for when the controller is ready, that is showing its view.
     */
    public boolean ready;
    /**
     * The theme color to use for the instance.
     */
    public final int themeColor;
    /**
     * The store the gauge series are registered with.
     */
    public final DatalogRenderer parameterStore;
    /**
     * The callback kept until a surface is available to set up the gauges.
     */
    public DispatchingCallback pendingRender;

    /**
     * Creates the composite entirely programmatically.
     *
     * @param target          the scroll layout holding the gauges
     * @param themePreference the theme shown
     * @param parameterStore  the store the gauge series are registered with
     */
    public GaugeScreenController(final RootScrollLayout target, final ThemeColor themePreference,
                                 final DatalogRenderer parameterStore) {
        // Starts with an empty array, so draw and onUpdate do nothing before gauges are added.
        super();
        renderers = new BaseGaugeView[0];
        scrollLayout = target;
        themeColor = themePreference.toColor();
        this.parameterStore = parameterStore;
        final Resources res = target.getContext().getResources();
        gaugeHeight = (int) res.getDimension(2131165286);
        bottomPadding = (int) res.getDimension(2131165999);
        // Orthographic projection mapping 0..1 in x and y onto the whole surface, with depth
        // -1..1.
        Matrix.orthoM(projectionMatrix, 0, 0f, 1f, 0f, 1f, -1f, 1f);
        // Any relayout of the scroll content requests a render (handler identity 0).
        target.getChildAt(0).addOnLayoutChangeListener(new LayoutChangeHandler(this, 0));
        target.setOnScrollListener(new ListenerAdapter(this, 6));
    }

    /**
     * The resize work is posted to the main thread rather than done on the calling thread.
     */
    public final @Override void setSize(final int i, final int i1) {
        AppUtils.runOnMainThread(new DelayedRunnable(this, 15));
    }

    public final @Override void onUpdate(final PlaybackSync buffer) {
        final ThresholdCursor curs = buffer.cursorB;
        // Every gauge is cast to ThresholdGauge, so playback updates need a screen holding only
        // function-based gauges.
        for (final BaseGaugeView view : (BaseGaugeView[]) renderers) {
            final ThresholdGauge renderer = (ThresholdGauge) view;
            final Number value = renderer.gaugeSource.evaluate(curs);
            renderer.getParameter().setCurrentValue(value);
            renderer.setValue(value);
        }
        requestRender();
    }

    /**
     * The first element's class picks one factory for the whole list. Parameter must match
     * exactly, while any NumericFunction subclass is accepted. An empty list throws.
     */
    public final GaugeSlot[] createSlots(
            final Context context,
            final ArrayList<? extends Object> targets) {
        if (targets.isEmpty()) {
            throw new IllegalStateException("list is empty");
        }
        final GaugeFactory factory;
        final Class<?> targetClass = targets.get(0).getClass();
        if (targetClass == Parameter.class) {
            factory = new ProxyDelegate(this, 21);
        } else if (NumericFunction.class.isAssignableFrom(targetClass)) {
            factory = new NumericFactory(this, 19);
        } else { throw new IllegalStateException("unknown type"); }

        final int length = targets.size();
        final ThemeColor resolveTheme = ThemeSetting.resolveTheme(context);
        final GaugeSlot[] slots = new GaugeSlot[length];
        final ColorRamp ramp = new ColorRamp();
        // Example: 4 targets give a step of 0.25 and ratios 0, 0.25, 0.5 and 0.75.
        ramp.step = 1f / (float) length;
        // Light themes blend with white at 0.7 and with black at 1.0. Dark themes use 0.7 for
        // both.
        if (!resolveTheme.dark) {
            ramp.low = 0.7f;
            ramp.high = 100F / 100F;
        } else {
            ramp.low = 70F / 100F;
            ramp.high = 70F / 100F;
        }
        for (int i = 0; i < length; i++) {
            final Object obj = targets.get(i);
            final float ratio = (float) i * ramp.step;
            final int color = ColorUtils.hueColor(0.5f + ratio);
            final int color1 = ColorUtils.blend(ramp.low, Color.WHITE, color);
            final int themeColor = ColorUtils.blend(ramp.high, Color.BLACK, color1);
            slots[i] = new GaugeSlot(factory, obj, i, themeColor);
            // When several targets are GaugeValueFunction, the last one wins.
            if (obj instanceof GaugeValueFunction) { dataSource = (GaugeValueFunction) obj; }
        }

        return slots;
    }

    /**
     * A callback stored by addGauges before any surface existed runs here once and is then
     * cleared.
     */
    public final @Override void initialize(final GLSurfaceView surface, final ThemeColor t) {
        glSurface = surface;
        final DispatchingCallback pending = pendingRender;
        if (pending != null) {
            pending.updateGauges(surface);
            pendingRender = null;
        }
    }

    public final void addGauges(final ViewGroup contentParent, final boolean removeExisting,
                                final boolean loadData, final AdapterType identity, final GaugeSlot... facility) {
        // Each old gauge gets onReset before removal, and the parent height falls back to wrap
        // content.
        if (removeExisting) {
            for (final BaseGaugeView renderer : (BaseGaugeView[]) renderers) {
                renderer.onReset();
                contentParent.removeView(renderer);
            }

            final ViewGroup.LayoutParams xmlPanel = contentParent.getLayoutParams();
            xmlPanel.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            renderers = new BaseGaugeView[0];
        }

        final Context context = contentParent.getContext();
        // On an adapter type change, the old selection is written only if a hash was recorded and
        // differs from the current entries.
        if (channelFilter != null && identity != null &&
                channelFilter.channel != identity) {
            /* Save the selection of the old filter if it changed, then release it. */
            if (channelFilter.cachedHash != null) {
                final Set<String> entries = channelFilter.keys;
                Objects.requireNonNull(entries);
                if (channelFilter.cachedHash.intValue() != entries.hashCode()) {
                    channelFilter.keys = entries;
                    channelFilter.prefs.edit().putStringSet(channelFilter.key, entries).apply();
                }
            }
            channelFilter = null;
        }
        if (channelFilter == null && identity != null) {
            channelFilter = new ObdChannelFilter(context, identity);
        }

        BaseGaugeView[] singles = null;
        GaugeSlot[] regions = null;
        // Slots whose factory has no filter, or whose parameter name is not selected, get no
        // gauge.
        for (final GaugeSlot slot : facility) {
            final GaugeFactory factory = slot.factory;
            final ObdChannelFilter channelFilter = factory.getDatalogFilter();
            if (channelFilter != null) {
                final Parameter param = factory.parameterOf(slot.source);
                final Set<String> entries = channelFilter.keys;
                Objects.requireNonNull(entries);
                final boolean contains = entries.contains(param.name2);
                if (contains) {
                    /* Insert before the first gauge sorted after this slot, or at the end. */
                    int idx = -1;
                    final int count = contentParent.getChildCount();
                    for (int j = 0; j < count; j++) {
                        final View child = contentParent.getChildAt(j);
                        if (child instanceof BaseGaugeView &&
                                slot.index < ((BaseGaugeView) child).sortIndex) {
                            idx = j;
                            break;
                        }
                    }
                    final BaseGaugeView view = slot.factory.createGauge(
                            slot.source, contentParent, idx,
                            slot.index,
                            loadData
                    );
                    com.google.android.gms.internal.ads.a_2.e(view,
                            ThemeSetting.resolveTheme(contentParent.getContext()), 1);
                    singles = (BaseGaugeView[]) ArrayAppender.appendOfType(singles, view, BaseGaugeView.class);
                    regions = (GaugeSlot[]) ArrayAppender.appendOfType(regions, slot, GaugeSlot.class);
                    // The renderers array grows in the order gauges are created, not in sort
                    // order.
                    renderers = (Renderable[]) ArrayAppender.append((BaseGaugeView[]) renderers, view);
                }
            }
        }
        // Nothing is queued when no slot produced a gauge. Without a surface, only the latest
        // callback is kept and any earlier pending one is replaced.
        if (singles != null) {
            final DispatchingCallback callback = new DispatchingCallback(23, singles,
                    regions
            );
            /* The gauges are set up on the GL thread once a surface is available. */
            if (glSurface != null) {
                glSurface.queueEvent(new SwitchRunnable(13, this, callback));
                glSurface.requestRender();
            } else { pendingRender = callback; }
        }
    }

    /**
     * The list scrolled: each gauge's place on the surface is worked out again, then redrawn.
     */
    public final void onScrollPositionChanged(final int x, final int y) {
        for (final BaseGaugeView view : (BaseGaugeView[]) renderers) {
            view.refreshPosition(true);
        }
        requestRender();
    }

    /**
     * Does nothing until a surface has been set by initialize.
     */
    public final void requestRender() {
        if (glSurface != null) { glSurface.requestRender(); }
    }
}
