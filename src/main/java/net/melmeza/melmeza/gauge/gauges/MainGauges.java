/*
 * Manages the two gauge panes of the main screen and the tiles inside them. Static helpers play
 * the pane and single-tile expand or collapse animations, find tiles that match a predicate, and
 * show or hide both panes according to the shared static expanded flag. As a renderer, initialize
 * gives each tile's renderer a colour from the car profile's list and a new tick set, and
 * releaseGauges clears every tile's strip values. As a state listener it clears those values on
 * disconnect. As a lifecycle observer it detaches on the first resume and, if not connected, posts
 * a delayed SwitchRunnable.
 */
package net.melmeza.melmeza.gauge.gauges;

import app.fuel.MainActivityTask;

import app.gauge.CompositeRenderer;
import app.gauge.DualTranslateListener;
import app.gauge.GaugePane;
import app.gauge.GaugePredicate;
import app.gauge.GaugeView;
import app.gauge.LeftGaugePane;
import app.gauge.ResizeAnimation;
import app.gauge.RightGaugePane;
import app.gauge.TagAnimationListener;
import app.gauge.ViewTranslation;
import app.gauge.ring.Strip;
import app.gauge.ring.TickSet;

import app.gesture.AnimatorCallbackListener;

import app.main.EcuManager;

import app.profile.ProtocolListPreference;
import app.profile.ProtocolSettings;
import app.profile.StringArrayLookup;

import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import app.color.ColorUtils;

import app.layout.LayoutContainer;


import net.melmeza.melmeza.gauge.GaugeRenderer;

import state.ConnectionState;
import state.StateListener;
import state.StateRequest;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Objects;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.BackgroundStyle;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class MainGauges extends CompositeRenderer implements StateListener, DefaultLifecycleObserver {

    /**
     * Used by both animatePanes and animateTile, so pane and tile transitions last the same 500
     * ms.
     */
    private static final long ANIMATION_DURATION = 500L;
    /**
     * Nothing in this class writes this flag. animatePanes reads it to choose the animation
     * direction, and updateVisibility reads it to show or hide both panes.
     */
    public static boolean expanded;

    public static void animatePanes(MainActivity context) {
        LayoutContainer leftPane = context.findViewById(LeftGaugePane.DEFAULT_STYLE);
        LayoutContainer rightPane = context.findViewById(RightGaugePane.ALT_STYLE);
        GLSurfaceView glSurfaceView = context.findViewById(2131362235);

        // The left pane's parent must be a PaneLayout, or the cast throws. A vertical preferred
        // orientation gives the unit direction (0,1), and any other value gives (1,0).
        int preferredOrientation = ((PaneLayout) leftPane.getParent())
                .getPreferredGraphOrientation();
        float[] dir = preferredOrientation == LinearLayout.VERTICAL
                ? new float[]{0f, 1f}
                : new float[]{1f, 0f};
        // The left pane's size is read once here, before any animation frame runs, and is handed
        // to the update listener.
        int[] size = {leftPane.getWidth(), leftPane.getHeight()};

        // When expanded is set, the animator runs backwards from 1 to 0, otherwise forwards from 0
        // to 1. The same DualTranslateListener therefore serves both directions.
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(expanded ? new float[]{1f, 0f} : new float[]{0f, 1f});
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator
                .addUpdateListener(new DualTranslateListener(leftPane, dir, size, rightPane, glSurfaceView));
        valueAnimator.addListener(new AnimatorCallbackListener(2, context, glSurfaceView));
        valueAnimator.start();
    }

    public static void animateTile(GaugeView view, boolean forceEnd, MainActivityTask callback) {
        Activity context = (Activity) view.getContext();
        GLSurfaceView glSurfaceView = context.findViewById(2131362235);

        ValueAnimator valueAnimator;
        // The view's tag holds the tile's animation state. Null means no animation list exists
        // yet, so the animator runs forwards and the list is built below. Non-null means the
        // animator runs backwards and a callback listener is attached instead.
        Object tag = view.getTag();
        valueAnimator = ValueAnimator
                .ofFloat(tag == null ? new float[]{0f, 1f} : new float[]{1f, 0f});
        valueAnimator.setDuration(ANIMATION_DURATION);

        // Sizes come from the tile's root view, not from the tile itself.
        if (tag == null) {
            View parent = view.getRoot();
            int width = parent.getWidth();
            int height = parent.getHeight();
            ArrayList<Object> animations = new ArrayList<>();

            int preferredOrientation = ((PaneLayout) context.findViewById(2131362457))
                    .getPreferredGraphOrientation();
            float[] dir = preferredOrientation == LinearLayout.VERTICAL
                    ? new float[]{0f, 1f}
                    : new float[]{1f, 0f};

            LayoutContainer expandLayout = (LayoutContainer) view.getParent();

            int pos = expandLayout.indexOfChild(view);
            int childCount = expandLayout.getChildCount();

            float destXLeft = -expandLayout.getLeft();
            float destYLeft = -expandLayout.getTop();

            // Only one step is non-zero, because dir is a unit axis. With vertical orientation
            // (dir 0,1), a 300x200 root and 3 children, xStep is 0 and yStep is 300. That gives
            // startWidth 300+2*300=900 and startHeight 200.
            float xStep = dir[0] * height;
            float yStep = dir[1] * width;

            int startWidth = width + (int) ((childCount - 1) * yStep);
            int startHeight = height + (int) ((childCount - 1) * xStep);

            // For the same example with the tile at pos 1, destXLeft becomes -left-300 and
            // destYLeft stays -top. In horizontal orientation, the Y offset counts the children
            // after pos instead of before it.
            destXLeft -= yStep * pos;
            destYLeft -= xStep * (childCount - 1 - pos);

            animations.add(new ResizeAnimation(destXLeft, destYLeft,
                    startWidth, startHeight, expandLayout));

            int sign;
            LayoutContainer siblingPane;
            // A tile in the left pane pushes the right pane and the root pane in the positive
            // direction, and a tile in the right pane pushes the left pane negatively.
            if (expandLayout.getId() == LeftGaugePane.DEFAULT_STYLE) {
                siblingPane = context.findViewById(RightGaugePane.ALT_STYLE);
                sign = +1;
            } else {
                siblingPane = context.findViewById(LeftGaugePane.DEFAULT_STYLE);
                sign = -1;
            }
            LayoutContainer rootPane = context.findViewById(app.ui.GaugePane.ID_ROOT);
            // Only the axis selected by dir is non-zero. Horizontally, the sibling and root move
            // by ±(siblingWidth + rootWidth) in X and by 0 in Y, which moves them a full width
            // beyond their own extent.
            float destXSibling = dir[0] * sign
                    * (siblingPane.getWidth() + rootPane.getWidth());
            float destYSibling = dir[1] * sign
                    * (siblingPane.getHeight() + rootPane.getHeight());
            animations.add(new ViewTranslation(destXSibling, destYSibling,
                    new LayoutContainer[]{siblingPane, rootPane}));

            // The list is stored on the view, which also makes the next call on this tile take the
            // reverse branch.
            view.setTag(animations);
        } else {
            valueAnimator
                    .addListener(new AnimatorCallbackListener(1, view, callback));
        }

        // The update listener is attached on both paths, after any end callback.
        valueAnimator.addUpdateListener(new TagAnimationListener(view, forceEnd, glSurfaceView));

        // forceEnd makes end() jump straight to the final value instead of playing over the 500
        // ms.
        if (forceEnd) {
            valueAnimator.end();
        } else {
            valueAnimator.start();
        }
    }

    public static GaugeView[] findTiles(MainActivity ctx, GaugePredicate predicate) {
        ArrayList<GaugeView> matchedTiles = new ArrayList<>();
        int[] ids = { LeftGaugePane.DEFAULT_STYLE, RightGaugePane.ALT_STYLE };
        for (int id : ids) {
            ViewGroup pane = ctx.findViewById(id);

            // A pane that isn't found counts as having no tiles. Every child of a found pane must
            // be a GaugeView, or the cast throws.
            int tileCount = pane == null ? 0 : pane.getChildCount();
            for (int j = 0; j < tileCount; j++) {
                GaugeView tile = (GaugeView) pane.getChildAt(j);
                if (predicate.matches(tile)) {
                    matchedTiles.add(tile);
                }
            }
        }
        // Matches are returned with left-pane tiles first, each pane in child order. If nothing
        // matches, the array is empty.
        return matchedTiles.toArray(new GaugeView[0]);
    }

    public static void updateVisibility(MainActivity ctx) {
        // INVISIBLE hides the panes but keeps their layout space, unlike GONE.
        int visibility = expanded ? View.VISIBLE : View.INVISIBLE;
        ctx.findViewById(LeftGaugePane.DEFAULT_STYLE).setVisibility(visibility);
        ctx.findViewById(RightGaugePane.ALT_STYLE).setVisibility(visibility);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // The observer removes itself first, so this body runs only once per registration.
        owner.getLifecycle().removeObserver(this);
        if (!EcuManager.INSTANCE.isState(ConnectionState.CONNECTED)) {
            // The SwitchRunnable is posted only while the ECU is not connected, and it runs 500 ms
            // later on the shared handler.
            AppUtils.handler.postDelayed(new SwitchRunnable(14, this, owner), 500L);
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    /**
     * params must be a StateRequest, otherwise the cast throws. On DISCONNECTED, the
     * SwitchRunnable is posted to the UI thread only if a MainActivity instance exists, but tile
     * values are always cleared, on the calling thread.
     */
    @Override
    public final void onStateChanged(Object params) {
        if (((StateRequest) params).isState(ConnectionState.DISCONNECTED)) {
            Activity context = MainActivity.getInstance();
            if (context != null) {
                context.runOnUiThread(new SwitchRunnable(15, this, context));
            }
            releaseGauges();
        }
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onStatusUpdate(Object params) {
    }

    @Override
    public final void initialize(GLSurfaceView surface, ThemeColor themeColor) {
        Context context = surface.getContext();
        BackgroundStyle backgroundStyle = new BackgroundStyle(context);

        ProtocolSettings protocolSettings = new ProtocolSettings(context, CarProfileManager.profileId);
        // The names of this list preference supply one colour string per tile index.
        // requireNonNull throws an NPE if the lookup yields no array.
        String[] traceColors = new ProtocolListPreference(protocolSettings, 2131952513, new StringArrayLookup(protocolSettings.context, protocolSettings)).names();
        Objects.requireNonNull(traceColors);

        // renderers must hold GaugePane instances, or this cast throws.
        GaugePane[] paneLayouts = (GaugePane[]) renderers;
        int length = paneLayouts.length;

        for(int i = 0; i < length; ++i) {
            ViewGroup pane = paneLayouts[i];
            int childCount = pane.getChildCount();

            for(int i1 = 0; i1 < childCount; ++i1) {
                GaugeView tile = (GaugeView) pane.getChildAt(i1);
                // tile.index must fall inside traceColors. Color.parseColor throws
                // IllegalArgumentException on a string it can't parse.
                int color = Color.parseColor(traceColors[tile.index]);
                // One BackgroundStyle object is reused for every tile, and its colour is
                // overwritten just before each applyStyle call.
                backgroundStyle.color = ColorUtils.toRgb(color);
                GaugeRenderer renderer = tile.renderer;
                renderer.applyStyle(surface, backgroundStyle);
                // Each tile gets a fresh TickSet built from the traces its renderer creates for
                // the tile's parameter. This replaces any earlier one.
                renderer.tickSet = new TickSet(surface, renderer.createTraces(tile.getParameter()));
            }
        }
    }

    public final void releaseGauges() {
        GaugePane[] panes = (GaugePane[]) renderers;
        int length = panes.length;

        for(int i = 0; i < length; ++i) {
            ViewGroup pane = panes[i];
            int childCount = pane.getChildCount();

            for(int j = 0; j < childCount; ++j) {
                GaugeView tile = (GaugeView) pane.getChildAt(j);
                // Each renderer's strip must be a Strip, or the cast throws. Only the values are
                // cleared; the renderers and tick sets stay in place.
                Strip gaugeStrip = (Strip) tile.renderer.strip;
                gaugeStrip.clearValues();
            }
        }
    }

    // Empty overrides of the DefaultLifecycleObserver interface
    @Override
    public final void onDestroy(LifecycleOwner owner) {}
    @Override
    public final void onStart(LifecycleOwner owner) {}
    @Override
    public final void onStop(LifecycleOwner owner) {}
}
