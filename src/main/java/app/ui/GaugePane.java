/*
 * Builds a mirrorable OpenGL dashboard pane. The constructor lays out Android text, gauge, overlay
 * and button views for the VSS$CAL, REV and GR parameters and the four corner sensors. initialize,
 * given the GL surface and theme, fills two lists with ring, arc, trace and needle objects:
 * components receive theme, colour, stencil and redraw callbacks, while drawables are drawn in
 * insertion order every frame with the shared mvpMatrix. setSize rebuilds that orthographic matrix
 * and arms pendingRenders, after which prepareViewport copies frames into the bound texture until
 * the count reaches zero, and only then does drawFrame draw backgroundLayer.
 */
package app.ui;

import app.auth.ActionClickListener;
import app.auth.DispatchRunnable;
import app.color.ColorUtils;
import app.core.SensorOverlayGroup;
import app.gauge.HudGestureDetector;
import app.gauge.GaugeView;
import app.gauge.ring.ArcShape;
import app.gauge.ring.Arc;
import app.gauge.ring.ColorRing;
import app.gauge.ring.ColorTrace;
import app.gauge.ring.DialBackground;
import app.gauge.ring.DialView;
import app.gauge.ring.DualPane;
import app.gauge.ring.Indicators;
import app.gauge.ring.Marker;
import app.gauge.ring.Needle;
import app.gauge.ring.NeedleHolder;
import app.gauge.ring.PlainRing;
import app.gauge.ring.RingAnimation;
import app.gauge.ring.ScaleRings;
import app.gauge.ring.SpeedDial;
import app.gesture.LongClickAction;
import app.listeners.UnitFormatter;
import app.main.AppGlobals;
import app.main.BluetoothStateObserver;
import app.main.ConfigSync;
import app.main.GearIndicatorView;
import util.MathUtil;
import app.pane.BasePane;
import app.pane.CoordinateMapper;
import lists.ItemListBase;
import app.selection.SelectionPreference;
import app.prefs.PreferenceBase;
import app.profile.DefaultStringPreference;
import app.profile.IdListPreference;
import app.profile.ParameterPreference;
import app.dispatch.MultiRoleHolder;
import views.ResourceHelper;
import ui.autosize.ShadowTextView;
import app.sensors.CardType;
import app.sensors.ModeSwitcher;
import app.sensors.Modes;
import app.store.ProfileStore;
import app.ui.holder.ViewHolderAdapter;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.UiUtils;
import ui.autosize.FadingTextView;
import ui.autosize.GravityAutoSizeTextView;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Q_2;

import glrender.TextureDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.gui.ogl.glsurface.MatrixConsumer;
import net.melmeza.melmeza.gui.ogl.glsurface.SurfaceRenderable;
import net.melmeza.melmeza.gui.ogl.glsurface.VectorConsumer;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.RangedParameter;
import net.melmeza.melmeza.preferences.BooleanPreference;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class GaugePane extends BasePane implements SurfaceRenderable, CoordinateMapper
{
    /**
     * Column-major 4x4 orthographic projection, rebuilt by setSize and passed to every component
     * and drawable when they draw.
     */
    public final float[] mvpMatrix;
    /**
     * Objects drawn with mvpMatrix on every drawFrame, in the order they were added; each must be
     * a MatrixConsumer or the loop's cast fails.
     */
    public final ArrayList drawables;
    /**
     * Objects that get theme changes, colour and stencil passes and redraw requests, each chosen
     * by the interfaces it implements.
     */
    public final ArrayList components;
    /**
     * When true, drawFrame first writes the stencil buffer from the VectorConsumer components.
     */
    public volatile boolean stencilPass;
    /**
     * Frames still to be copied after a resize: setSize sets it to 5, each successful copy lowers
     * it by one, and the background layer is drawn only at zero.
     */
    public volatile int pendingRenders;
    public TextureDrawable backgroundLayer;
    /**
     * -1 when the mirror preference is on, else 1; it flips the projection's horizontal extent and
     * the placement of items.
     */
    public final int mirrorSign;

    /**
     * Copies the viewport region of the current frame into a texture unless the gesture handler's
     * current GaugeView exists and carries a tag. A skipped copy leaves pendingRenders unchanged,
     * so prepareViewport tries again on the next frame. After each copy another render is
     * requested, so the countdown keeps moving without new input.
     */
    public void copyFrame(int x, int y, int w, int h)
    {
        View focusedView = (GaugeView) ((WeakReference) HudGestureDetector.INSTANCE.handler.target).get();
        if(focusedView == null || focusedView.getTag() == null)
        {
            // Copy the rendered frame into the bound 2D texture
            GLES20.glCopyTexImage2D(3553, 0, 6407, x, y, w, h, 0);
            // Lowered under the pane lock, matching the write in setSize.
            synchronized(this)
            {
                --pendingRenders;
            }
            ((GLSurfaceView) getRootView().findViewById(R.id.gl_surface)).requestRender();
        }
    }

    /**
     * Each parameter block adds a static unit label and a value view, and only the value view is
     * registered to observe the parameter.
     */
    public GaugePane(PaneLayout loc)
    {
        super(loc, -1);
        glPane = true;
        mvpMatrix = new float[16];
        drawables = new ArrayList();
        components = new ArrayList();
        setId(ID_ROOT);
        setLayoutParamsGravity(Gravity.CENTER);
        Context context = getContext();
        boolean mirrorEnabled = BooleanPreference.isEnabled(context);
        mirrorSign = mirrorEnabled ? -1 : 1;

        ViewHolderAdapter parameterAdapter = ParameterRegistry.instance.require("VSS$CAL");

        UnitFormatter vssFormatter = (UnitFormatter) parameterAdapter.secondary;
        var unit = vssFormatter.unit;
        var decimals = vssFormatter.decimals;
        new GravityAutoSizeTextView(context, this, 0, Color.WHITE, 0, 0.049999997f, 0.31944445f, 0.08f).setText(unit);
        var textView = new FadingTextView(context, this, 1, decimals, 0, 0.225f, 0.83055556f, 0.45f);
        parameterAdapter.observe(textView);

        ViewHolderAdapter rev = ParameterRegistry.instance.require("REV");

        UnitFormatter revFormatter = (UnitFormatter) rev.secondary;
        var revUnit = revFormatter.unit;
        var revDecimals = revFormatter.decimals;
        new GravityAutoSizeTextView(context, this, 0, Color.WHITE, 0, 0.42f, 0.31944445f, 0.08f).setText(revUnit);
        ShadowTextView revTextView = new ShadowTextView(context, this, 1, revDecimals, 0, 0.57f, 0.5f, 0.2f);
        rev.observe(revTextView);

        ViewHolderAdapter gear = ParameterRegistry.instance.require("GR");

        UnitFormatter gearFormatter = (UnitFormatter) gear.secondary;
        var gearUnit = gearFormatter.unit;
        GearIndicatorView gearIndicatorView = new GearIndicatorView(context, this, 1, Color.WHITE, -1.15f, 0, 0.15417475f, 0.19417475f);
        // The gear view is observed by both the gear controller and the GR parameter, and it gets
        // its own click overlay.
        new ClickOverlayView(this, gearIndicatorView, 2.5f, new ActionClickListener(1));
        AppGlobals.gearController.observers.register(gearIndicatorView);
        gear.observe(gearIndicatorView);

        SensorOverlayGroup thermographicImages = new SensorOverlayGroup(context, this, ParameterRegistry.instance, 28);
        // Each overlay group sits in the corner given by its gravity, under its static view id.
        SensorOverlayGroup.addOverlayViews(thermographicImages, "ECT", ID_ECT, Gravity.LEFT | Gravity.TOP);
        SensorOverlayGroup.addOverlayViews(thermographicImages, "IAT", ID_IAT, Gravity.RIGHT | Gravity.TOP);
        SensorOverlayGroup.addOverlayViews(thermographicImages, "TPS", ID_TPS, Gravity.LEFT | Gravity.BOTTOM);
        SensorOverlayGroup.addOverlayViews(thermographicImages, "MAP", ID_MAP, Gravity.RIGHT | Gravity.BOTTOM);

        new ToggleImageButton(this, R.drawable.ic_phone_connected, 0.47f, 0.15f, BluetoothStateObserver.INSTANCE, new ActionClickListener(3));
        new ToggleImageButton(this, R.drawable.ic_lock_open, 1.15f, 0, ProfileStore.INSTANCE, new ActionClickListener(2));

        ItemListBase modePreference = Modes.modeHolder;
        CardType cardType;
        // Any failure reading or parsing the saved mode, such as a missing value or an unknown
        // name, falls back to TRIP, so a mode is always selected.
        try
        {
            cardType = CardType.valueOf((String) new SelectionPreference(modePreference, context).getValue());
        }
        catch(Exception e)
        {
            cardType = CardType.TRIP;
            e.toString();
        }
        modePreference.select(cardType);

        new ModeSwitcher(context, this);

        setOnLongClickListener(new LongClickAction(3));
    }

    /**
     * Half-width of the projection in GL units: 206 times the width/height ratio, but never less
     * than 1.2777778 * 206. For a 1280x720 pane this gives 1.7778 * 206 = 366.2.
     */
    private float getAxisGlSizeX()
    {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        return Math.max((float) layoutParams.width / layoutParams.height, 1.2777778f) * 206f;
    }

    /**
     * Half-height: 206, or more when the pane is narrower than 1.2777778:1. For 1280x720, 0.5625 *
     * 1.2777778 = 0.72, so it stays 206; for 800x800 it is 263.2, matching the width, so the
     * projection keeps the pane's aspect.
     */
    private float getAxisGlSizeY()
    {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        return Math.max((float) layoutParams.height / layoutParams.width * 1.2777778f, 1) * 206f;
    }

    /**
     * Uses the layout params, not the width and height arguments, to rebuild the projection; a
     * negative mirrorSign swaps left and right. Dial rings are asked to redraw, and five frames
     * are armed for copying so the background is captured again at the new size.
     */
    @Override
    public final void setSize(int width, int height)
    {
        float axisGlSizeX = getAxisGlSizeX() * mirrorSign;
        float axisGlSizeY = getAxisGlSizeY();

        Matrix.orthoM(mvpMatrix, 0, -axisGlSizeX, axisGlSizeX, -axisGlSizeY, axisGlSizeY, -1, 1);
        for(Object obj : components)
        {
            if(obj instanceof DialView)
            {
                ((DialView) obj).ringLayer.requestRedraw();
            }
        }

        synchronized(this)
        {
            pendingRenders = 5;
        }
    }

    /**
     * Divides a pixel count by twice the half-height over 206. With the usual half-height of 206
     * the divisor is 2, so 100 pixels gives 50.
     */
    @Override
    public final float pixelsToGlY(int p0)
    {
        return p0 / (getAxisGlSizeY() * 2 / 206);
    }

    /**
     * Same as the Y case but uses the unsigned half-width, so mirroring does not change the sign.
     */
    @Override
    public final float pixelsToGlX(int p0)
    {
        return p0 / (getAxisGlSizeX() * 2 / 206);
    }

    @Override
    public final float toGlX(float p0)
    {
        return p0;
    }

    @Override
    public final float toGlSize(float p0)
    {
        return p0;
    }

    /**
     * Maps a 0 to 1 top-down fraction to 1 down to -1: 0 gives 1, 0.5 gives 0 and 1 gives -1.
     */
    @Override
    public final float toGlY(float p0)
    {
        return 1 - (p0 * 2);
    }

    /**
     * Only selection code 0 queues a theme dispatch on the GL thread; other codes stop after the
     * first call.
     */
    @Override
    public final void onSelected(ThemeColor p0, int p1)
    {
        com.google.android.gms.internal.ads.a_2.e(this, p0, p1);

        if(p1 == 0)
        {
            runOnGlThread(new DispatchRunnable(this, p0, p1));
        }
    }

    /**
     * Wraps the runnable and queues it on the GL surface found in the root view, then requests a
     * render; if no surface is found, the runnable is dropped without error.
     */
    public final void runOnGlThread(Runnable runnable)
    {
        GLSurfaceView glRect = (GLSurface) getRootView().findViewById(R.id.gl_surface);
        if(glRect != null)
        {
            glRect.queueEvent(new SwitchRunnable(26, this, runnable));
            glRect.requestRender();
        }
    }

    @Override
    public final void applyScale(float p0, int p1)
    {
        ResourceHelper.applyScale(this, this, p0, p1);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu p0)
    {
        // Items are added only to an empty menu, so a repeated call does not duplicate them.
        if(p0.size() == 0)
        {
            p0.setHeaderTitle(R.string.item_scr_textparameters);
            p0.add(R.string.item_tpe_edittextparameters).setOnMenuItemClickListener(new MenuItemClickListener(this, 0));
            p0.add(R.string.item_scr_calibrate).setOnMenuItemClickListener(new MenuItemClickListener(this, 1));
        }
    }

    /**
     * Synchronized on the pane, like the pendingRenders updates. Components are added in a fixed
     * order, which is the order in which theme, colour and stencil callbacks later reach them.
     */
    @Override
    public final synchronized void initialize(GLSurfaceView glsurface, ThemeColor themeColor)
    {
        Context context = getContext();
        components.add(new Indicators(context, 1));
        components.add(new Indicators(context, 2));
        components.add(new Indicators(context, 0));
        components.add(new Marker(context, R.xml.marker, -163.5f, -154.26f, 0.13f));
        ParameterRegistry registry = ParameterRegistry.instance;
        MultiRoleHolder multiRoleHolder = new MultiRoleHolder(glsurface, registry, drawables, components, 19);
        // The sign pairs line up with the corner gravities given to the same sensors' overlays in
        // the constructor: -1 with left or bottom, 1 with right or top.
        multiRoleHolder.addDrawable(-1, 1, "ECT");
        multiRoleHolder.addDrawable(1, 1, "IAT");
        multiRoleHolder.addDrawable(1, -1, "MAP");
        multiRoleHolder.addDrawable(-1, -1, "TPS");

        components.add(new Arc(context));

        // SpeedDial is added only if ConfigSync is enabled at the moment of initialisation.
        if(ConfigSync.INSTANCE.enabled)
        {
            components.add(new SpeedDial(this));
        }

        String carProfileName = CarProfileManager.profileId;
        DefaultStringPreference preference = new DefaultStringPreference(context, carProfileName);
        // Color.parseColor throws on a malformed stored value, which would abort initialisation.
        int profileColor = Color.parseColor((String) preference.getValue());

        float[] traceColor = ColorUtils.toRgba(profileColor);
        ColorTrace colorTrace = new ColorTrace();
        // The maximum track length comes from a string resource, so it must parse as an int.
        Q_2.g(colorTrace, context, R.xml.color_trace, 0, (float) Math.PI * 2, Integer.parseInt(context.getResources().getString(R.string.color_trace_max_track_length)), traceColor, false, 4);
        components.add(colorTrace);

        float[] ringRgb = ColorUtils.toRgb(profileColor);
        ColorRing colorRing = new ColorRing(3);
        float[] ringColors = new Q_2(27).i(context.getResources(), R.xml.ring_color, 3);
        // The profile colour replaces the first RGB entry of the ring colours
        System.arraycopy(ringRgb, 0, ringColors, 0, 3);
        Q_2.g(colorRing, context, R.xml.hole, 0, (float) Math.PI * 2, Integer.parseInt(context.getResources().getString(R.string.color_trace_max_track_length)), ringColors, true, 3);
        components.add(colorRing);

        PlainRing plainRing = new PlainRing();
        float[] plainRingColors = new Q_2(27).i(context.getResources(), R.xml.plain_ring_color, 4);
        Q_2.g(plainRing, context, R.xml.plain_ring, 0, (float) Math.PI * 2, Integer.parseInt(context.getResources().getString(R.string.color_trace_max_track_length)), plainRingColors, true, 4);
        components.add(plainRing);
        components.add(new NeedleHolder(context));
        drawables.add(new RingAnimation(this));
        // The upper bound of REV$NDL sets the limit passed to addGauges; the int cast drops any
        // fraction.
        RangedParameter revParameter = registry.require("REV$NDL");
        addGauges(context, (int) revParameter.range[1], true);

        // The needle is both a component and a drawable, and it follows REV$NDL changes as a
        // listener.
        Needle needle = new Needle(context);
        components.add(needle);
        drawables.add(needle);
        revParameter.addListener(needle);

        ArcShape arc = new ArcShape();
        MathUtil.loadMesh(arc, context, R.xml.arc, 0, 37, 1);
        drawables.add(arc);
        components.add(arc);

        backgroundLayer = new TextureDrawable();
        // Code 2 leaves the clear colour untouched and only passes the theme to listening
        // components.
        applyTheme(themeColor, 2);
    }

    /**
     * The stored per-profile value is clamped into 0..label before use: with label 8000, a stored
     * 9000 becomes 8000 and -5 becomes 0. The two extra builders are made only when
     * hasPositionAndNeedle is true.
     */
    public final void addGauges(Context context, int label, boolean hasPositionAndNeedle) {
        String profileId = CarProfileManager.profileId;
        IdListPreference pref = new IdListPreference(context, profileId);
        IntEditNumberPreference valPref = (IntEditNumberPreference) new ParameterPreference(pref).createPreference(PreferenceBase.buildKey(0, profileId));
        Integer value = (Integer) valPref.getNumberValue();
        Integer val = (Integer) MathUtil.clamp(value, 0, label);
        ArcTileAdapter first = new ArcTileAdapter(this, context, label, ((Integer) val).intValue());
        first.removeItemsOfType(DialBackground.class);
        if (hasPositionAndNeedle) {
            new ScreenItemBuilder(this, context, label, 0).removeItemsOfType(ScaleRings.class);
            new ScreenItemBuilder(this, context, label, 1).removeItemsOfType(DualPane.class);
        }
    }

    /**
     * Only code 0 sets the GL clear colour, chosen by the theme's dark flag and given alpha 1.
     * Every code is then forwarded to the PreferenceSelectListener components.
     */
    public final void applyTheme(ThemeColor parameter, int color) {
        if (color == 0) {
            int red;
            int frameNr = GLSurface.frameNumber;
            if (parameter.dark) {
                red = -1;
            } else {
                red = -16777216;
            }
            float[] colors = ColorUtils.toRgb(red);
            GLES20.glClearColor(colors[0], colors[1], colors[2], 1.0f);
        }
        for (Object listener : components) {
            if (listener instanceof PreferenceSelectListener) {
                ((PreferenceSelectListener) listener).onSelected(parameter, color);
            }
        }
    }

    /**
     * While frames remain to be captured, colour consumers draw with the projection and the result
     * is copied; once pendingRenders is 0 this only sets the viewport. The count is read without
     * the lock and relies on being volatile.
     */
    @Override
    public final void prepareViewport(int x, int y, int width, int height)
    {
        GLES20.glViewport(x, y, width, height);
        if (this.pendingRenders > 0) {
            for (Object obj : this.components) {
                if (obj instanceof ColorConsumer) {
                    ((ColorConsumer) obj).applyColor(this.mvpMatrix);
                }
            }
            copyFrame(x, y, width, height);
        }
    }

    @Override
    public final void drawFrame()
    {
        // Colour writes are off while the stencil test always passes and writes 1 wherever a
        // VectorConsumer draws, keeping the old value on stencil or depth failure.
        if (stencilPass) {
            GLES20.glColorMask(false, false, false, false);
            GLES20.glEnable(2960);
            GLES20.glStencilFunc(519, 1, 255);
            GLES20.glStencilOp(7680, 7680, 7681);
            GLES20.glStencilMask(255);
            for (Object obj : components) {
                if (obj instanceof VectorConsumer) {
                    ((VectorConsumer) obj).applyVector(mvpMatrix);
                }
            }
            // Stencil writes are then frozen and the function is left as not-equal to 1 for later
            // passes that enable the test; colour writes are restored.
            GLES20.glStencilMask(0);
            GLES20.glStencilFunc(517, 1, 255);
            GLES20.glDisable(2960);
            GLES20.glColorMask(true, true, true, true);
        }
        // The background is not drawn while a copy after a resize is still pending.
        if (pendingRenders == 0) {
            backgroundLayer.applyMatrix(mvpMatrix);
        }
        for (MatrixConsumer consumer : (ArrayList<MatrixConsumer>) drawables) {
            consumer.applyMatrix(mvpMatrix);
        }
    }

    /**
     * Ids are taken in declaration order when the class initialises; ID_ROOT is the pane's own id
     * and the others label the corner overlays.
     */
    public static final int ID_ROOT = UiUtils.nextId();
    public static final int ID_ECT = UiUtils.nextId();
    public static final int ID_IAT = UiUtils.nextId();
    public static final int ID_TPS = UiUtils.nextId();
    public static final int ID_MAP = UiUtils.nextId();

    /**
     * When mirrored, left is measured from the right edge: with parent 1000, left 100 and width
     * 200, the result is 1000 - 300 = 700.
     */
    @Override
    public final void placeItem(int left, int top, int width, int height, int parentWidth) {
        // Mirror the horizontal position when the pane is flipped
        super.placeItem(this.mirrorSign == -1 ? parentWidth - (left + width) : left, top, width, height, parentWidth);
    }
}
