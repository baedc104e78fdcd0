/*
 * Hosts the gauge display as a ViewAnimator that replaces the shown page with a freshly built one
 * on each mode or page change, animates the swap and then discards the old view. The selected mode
 * lives in the shared Modes.modeHolder, so setMode, navigate and showMode update it first and then
 * rebuild through switchView. An optional ZoomOverlay in overlay drives a zoom animation: onLayout
 * recomputes its target geometry, and the pivot, scale and translation setters are mirrored onto
 * the sibling ArrowPanelLayout. Context menus and handleMenuAction reset trip, speed and
 * acceleration data for the current mode.
 */
package app.sensors;

import net.melmeza.melmeza.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

import app.animation.FrameUpdateListener;
import app.connection.ProtocolBase;
import app.display.GaugeLayoutHelper;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamRegistry;
import app.gesture.LongClickAction;
import app.gesture.ModalGestureListener;
import app.listeners.DispatchingCallback;
import app.main.EcuManager;
import app.requests.ObdRequest;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.monitors.ResettableGauge;
import lists.ItemListBase;
import parameters.ByteStateRef;
import parameters.ManagedParameter;
import app.service.ServiceRef;
import timing.Timestamp;
import app.vehicle.sensor.FilterChain;
import app.timing.AccelerationTest;
import app.timing.DecelerationTest;
import app.timing.ReflectiveTaskFactory;
import app.timing.TimedMotionTest;
import app.ui.GaugePane;
import ui.autosize.AutoSizeTextView;
import ui.autosize.ColorAnimatable;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import views.ResourceHelper;
import app.vehicle.sensor.ListFilterHandler;
import app.work.tasks.BluetoothSession;
import math.curve.DoubleLinearMapping;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.YesNoDialog;
import views.GravityAware;
import views.ItemLayoutParams;
import net.melmeza.melmeza.gui.layout.RootLayout;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.ThemeSetting;
import net.melmeza.melmeza.system.service.MainService;

public final class ModeSwitcher extends ViewAnimator implements GravityAware, ColorAnimatable
{
    public ZoomOverlay overlay;
    public final SwipeGestureDetector gestures;

    public ModeSwitcher(final Context context, final GaugePane gaugePane) {
        super(context);
        // Every instance uses the single id allocated once in Modes.
        this.setId(Modes.CONTAINER_ID);
        this.animate().setStartDelay(0L);
        // touches OutlineMath so its static state is set up before the outline provider
        final float radius = Modes.SCALE_MAX;
        // Content is clipped to the circle outline until a ZoomOverlay turns outline clipping off.
        this.setClipToOutline(true);
        this.setOutlineProvider(new CircleOutlineProvider());
        this.gestures = new SwipeGestureDetector(this, this.getContext(), new ModalGestureListener(this, 2));
        this.setOnLongClickListener((View.OnLongClickListener)new LongClickAction(2));
        // The view must be added to gaugePane before the next line, because addView is what
        // supplies layout params. The cast assumes the pane produces ItemLayoutParams.
        gaugePane.addView((View)this);
        final ItemLayoutParams itemLayoutParams = (ItemLayoutParams)this.getLayoutParams();
        // SCALE_MAX is the same height that switchView and applyMeasureSpecs restore while an
        // overlay exists; w and y are set only here.
        itemLayoutParams.h = Modes.SCALE_MAX;
        itemLayoutParams.w = 1.38f;
        itemLayoutParams.y = Modes.SCALE_MIN;
        // The first page is built without a BluetoothSession; later pages are built in switchView.
        this.addView(GaugeLayoutHelper.createDisplayView(context, null));
        this.postFocus(this.getCurrentView());
        // The instance is not kept. getArrowPanel later finds the panel by PANEL_ID in this view's
        // parent, and the transform setters below depend on that lookup.
        new ArrowPanelLayout(gaugePane);
    }

    /**
     * Runs the reset named by s. For the two trip keys, array[0] supplies the monitor key; any
     * unknown key does nothing.
     */
    public static void handleMenuAction(final ModeSwitcher modeSwitcher, final String[] array, final String s) {
        switch (s) {
            case "measurementResetAll": {
                // This case saves the measurement parameters, like accelMeasurementResetAll, but
                // leaves the SensorHub pair alone.
                final TimedMotionTest measurement = modeSwitcher.getMeasurement();
                if (measurement != null) {
                    measurement.saveParameters(modeSwitcher.getContext());
                }
                break;
            }
            case "tripReset": {
                final MonitorManager instance = MonitorManager.instance;
                final Context context = modeSwitcher.getContext();
                // A missing monitor key leaves everything unchanged.
                final GaugeSet item = instance.monitors.findItem(array[0]);
                if (item != null) {
                    final Timestamp current = Timestamp.now();
                    final ManagedParameter[] parameters = item.getRanges();
                    // Every range parameter gets the same timestamp, so they all restart from one
                    // instant before the set is refreshed.
                    for (int n = 0; n < parameters.length; ++n) {
                        parameters[n].onUpdate(current);
                    }
                    item.refresh(context, true);
                }
                break;
            }
            case "accelStatsReset": {
                // Only SensorHub's durations are cleared; the measurement and the stored pairs are
                // untouched.
                SensorHub.INSTANCE.resetDurations();
                break;
            }
            case "accelMeasurementResetAll": {
                final TimedMotionTest measurement2 = modeSwitcher.getMeasurement();
                if (measurement2 != null) {
                    measurement2.saveParameters(modeSwitcher.getContext());
                }
                // The hub's pair is reset only after the measurement has been saved.
                SensorHub.INSTANCE.resetPair(modeSwitcher.getContext());
                break;
            }
            case "accelStatsResetAll": {
                final SensorHub instance2 = SensorHub.INSTANCE;
                final Context context2 = modeSwitcher.getContext();
                final DoubleLinearMapping lock = instance2.lock;
                // The hub's lock is held so that other code locking on it never sees a half-reset
                // list of pairs.
                synchronized (lock) {
                    for (final ValuePair valuePair : instance2.pairs) {
                        // Each pair gets a new minimum duration, has both of its stored parameter
                        // values cleared and is then refreshed.
                        valuePair.minDuration = 99000000000L;
                        valuePair.parameter.preference.reset();
                        valuePair.parameter.store.reset();
                        valuePair.refresh(context2);
                    }
                }
                break;
            }
            case "tripSpeedReset": {
                final MonitorManager instance3 = MonitorManager.instance;
                final Context context3 = modeSwitcher.getContext();
                final GaugeSet item2 = instance3.monitors.findItem(array[0]);
                if (item2 != null) {
                    final Timestamp current2 = Timestamp.now();
                    final ResettableGauge odometerGauge = item2.odometerGauge;
                    // Only the odometer gauge is restarted and saved; the set's other ranges keep
                    // their values.
                    odometerGauge.onUpdate(current2);
                    odometerGauge.save(context3);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Walks depth-first and binds every AutoSizeTextView under viewGroup. A matching view is bound
     * but not searched further, and a null group is ignored.
     */
    public static void forEachDescendant(final ViewGroup viewGroup, final ItemBinder itemBinder) {
        if (viewGroup == null) {
            return;
        }
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof AutoSizeTextView) {
                itemBinder.bind((AutoSizeTextView)child);
            }
            else if (child instanceof ViewGroup) {
                forEachDescendant((ViewGroup)child, itemBinder);
            }
        }
    }

    /**
     * Returns the first TimedMotionTest handler among the service's log-runner requests. It
     * returns null when no service is bound or no request has such a handler. The context must be
     * a MainActivity and the bound service a MainService.
     */
    private TimedMotionTest getMeasurement() {
        final ServiceRef serviceRef = ((MainActivity)this.getContext()).getBoundService();
        if (serviceRef == null) {
            return null;
        }
        Object part = null;
        final ObdRequest[] modules = ((MainService)serviceRef).logRunner.wrappers;
        int i = 0;
        // The search stops at the first match, so if several requests hold a test, the earliest
        // request's test is returned.
        while (i < modules.length) {
            final Object found = findPart(modules[i], TimedMotionTest.class);
            if (found != null) {
                part = found;
                break;
            }
            ++i;
        }
        return (TimedMotionTest)part;
    }

    /**
     * The first handler on the request's reply list that is an instance of type, or null.
     */
    private static Object findPart(final ObdRequest request, final Class type) {
        for (final Object handler : request.list) {
            if (type.isInstance(handler)) {
                return handler;
            }
        }
        return null;
    }

    @Override
    public final void applyMeasureSpecs(final int n, final int n2) {
        // Only a new value of n rewrites scrollPosition and resets the height, so repeated passes
        // with the same n leave the layout params alone.
        final ZoomOverlay overlay = this.overlay;
        if (overlay != null && overlay.scrollPosition != n) {
            overlay.scrollPosition = n;
            ((ItemLayoutParams)this.getLayoutParams()).h = Modes.SCALE_MAX;
        }
        ResourceHelper.applyLayout((ViewGroup)this, n, n2);
    }

    public final ArrowPanelLayout getArrowPanel() {
        // The panel is looked up in the parent on every call, so every mirrored setter requires a
        // view with PANEL_ID beside this one.
        return (ArrowPanelLayout)((ViewGroup)this.getParent()).findViewById(ArrowPanelLayout.PANEL_ID);
    }

    public final void postFocus(final View view) {
        // The focus change runs on the main handler 400 ms after the call, not during it.
        AppUtils.mainHandler.postDelayed((Runnable)new SwitchRunnable(7, this, view), 400L);
    }

    public final void setMode(final CardType cardType, final BluetoothSession bluetoothSession) {
        // The mode is stored before switchView, so applyTextColor inside it reads the new
        // selection.
        Modes.modeHolder.select(cardType);
        this.switchView(true, R.anim.slide_in_top, R.anim.slide_out_bottom, bluetoothSession);
    }

    /**
     * Builds a new page, animates to it and drops the previous page. b chooses showNext or
     * showPrevious, n is the in animation and n2 the out animation.
     */
    public final void switchView(final boolean b, final int n, final int n2, final BluetoothSession bluetoothSession) {
        final Context context = this.getContext();
        final View currentView = this.getCurrentView();
        // The new view is appended after the current one. When the current view is the only other
        // child, showNext reaches it directly and showPrevious reaches it by wrapping from index 0
        // to the last child.
        this.addView(GaugeLayoutHelper.createDisplayView(context, bluetoothSession));
        // While zoomed, the height is reset and the parent's stored specs are zeroed, so the next
        // layout pass measures again.
        if (this.overlay != null) {
            ((ItemLayoutParams)this.getLayoutParams()).h = Modes.SCALE_MAX;
            this.requestLayout();
            final RootLayout rootLayout = (RootLayout)this.getParent();
            rootLayout.lastWidthSpec = 0;
            rootLayout.lastHeightSpec = 0;
        }
        // Both animations must be set before the switch so that the switch uses them; the swipe
        // listener goes on the in animation.
        this.setOutAnimation(context, n2);
        this.setInAnimation(context, n);
        this.getInAnimation().setAnimationListener(new SwipeAnimationListener(this));
        if (b) {
            this.showNext();
        }
        else {
            this.showPrevious();
        }
        // Removing the old page after the switch leaves the new page as the only child.
        this.removeView(currentView);
        // The text color is resolved from the current theme on every switch, so the new page also
        // picks up the trip-state grey from applyTextColor.
        final int alpha = ThemeSetting.resolveTheme(context).toColor();
        this.applyTextColor(alpha);
        // The old page's touch listener moves to the new page through the overridden
        // setOnTouchListener. This cast assumes every page is an ObservableScrollView.
        final View.OnTouchListener touchListener = ((ObservableScrollView)currentView).touchListener;
        if (touchListener != null) {
            this.setOnTouchListener(touchListener);
        }
    }

    @Override
    public int getLayoutParamsGravity() {
        return 0;
    }

    /**
     * Forces the mode to TRIP unless it is already TRIP, CONSUM or ACCEL_STATS. It then steps
     * pageSelector forward when b is true or backward otherwise, wrapping at either end, and
     * switches the view in the same direction.
     */
    public final void navigate(final boolean b, final ItemListBase pageSelector, final int n, final int n2) {
        final CardType modeHolderSelected = (CardType)Modes.modeHolder.selected;
        final CardType trip = CardType.TRIP;
        boolean b2 = false;
        for (final CardType cardType : new CardType[] { trip, CardType.CONSUM, CardType.ACCEL_STATS }) {
            // b2 ends up true if the selected mode is any of the three.
            b2 |= (cardType == modeHolderSelected);
        }
        if (!b2) {
            Modes.modeHolder.select(trip);
        }
        if (b) {
            final Context context = this.getContext();
            final ArrayList pages = pageSelector.items;
            Object o = null;
            // The search starts just past the selected item. A missing selection gives indexOf -1,
            // which is clamped to 0, so the search starts at index 1.
            ListIterator listIterator = pages.listIterator(Math.max(pages.indexOf(pageSelector.selected), 0) + 1);
            while (true) {
                if (listIterator.hasNext()) {
                    o = listIterator.next();
                }
                else {
                    // At the end of the list the iterator restarts at 0. The loop exits only at a
                    // non-null item for which isValidItem returns false.
                    listIterator = pages.listIterator(0);
                }
                if (o != null && !pageSelector.isValidItem(o)) {
                    break;
                }
            }
            pageSelector.applyValue(context, o);
        }
        else {
            final Context context2 = this.getContext();
            final ArrayList pages2 = pageSelector.items;
            Object o2 = null;
            // The search starts at the selected index, so previous() first returns the item before
            // it. A missing selection starts at 0 and wraps straight to the end.
            ListIterator listIterator2 = pages2.listIterator(Math.max(pages2.indexOf(pageSelector.selected), 0));
            while (true) {
                if (listIterator2.hasPrevious()) {
                    o2 = listIterator2.previous();
                }
                else {
                    listIterator2 = pages2.listIterator(pages2.size());
                }
                if (o2 != null && !pageSelector.isValidItem(o2)) {
                    break;
                }
            }
            pageSelector.applyValue(context2, o2);
        }
        this.switchView(b, n, n2, null);
    }

    public final void showMode(final CardType cardType) {
        final MainActivity mainActivity = (MainActivity)this.getContext();
        final int ordinal = cardType.ordinal();
        Class clazz;
        // Only ordinals 3 and 4 are accepted, mapping to AccelerationTest and DecelerationTest
        // respectively; any other mode throws.
        if (ordinal != 3) {
            if (ordinal != 4) {
                throw new IllegalStateException("no switch case defined for:" + cardType.name());
            }
            clazz = DecelerationTest.class;
        }
        else {
            clazz = AccelerationTest.class;
        }
        final ReflectiveTaskFactory reflectiveTaskFactory = new ReflectiveTaskFactory(clazz, clazz, mainActivity);
        final ServiceRef serviceRef = mainActivity.getBoundService();
        Object part = null;
        ProtocolBase logRunner;
        FilterChain taskFactory;
        // The task is registered through a ListFilterHandler only when a service is bound and its
        // log runner has at least one request. The parameter registry is built from the first
        // module config.
        if (serviceRef != null && (logRunner = ((MainService)serviceRef).logRunner).wrappers.length != 0) {
            final ModuleDescriptor moduleDescriptor = logRunner.configs[0];
            final ParamRegistry paramRegistry = new ParamRegistry(moduleDescriptor, ParameterRegistry.instance);
            final ObdRequest[] modules = logRunner.wrappers;
            taskFactory = new ListFilterHandler(modules, paramRegistry);
        }
        else {
            taskFactory = null;
        }
        if (taskFactory != null) {
            part = taskFactory.add(reflectiveTaskFactory);
        }
        else {
            // Without a running log the test is created directly; if creation fails, part stays
            // null and the toast below is shown.
            try {
                part = reflectiveTaskFactory.create(null);
            }
            catch (Exception ex) {
                ex.toString();
            }
        }
        final TimedMotionTest measurement = (TimedMotionTest)part;
        if (measurement != null) {
            // The new measurement goes to the new display view inside a BluetoothSession.
            this.setMode(cardType, new BluetoothSession(measurement, 18));
        }
        else {
            // When no measurement could be created, the EcuManager state is shown as a toast.
            UiUtils.toast(EcuManager.INSTANCE.describeState(), true);
        }
    }

    @Override
    public final void applyTextColor(final int n) {
        final CardType selected = (CardType)Modes.modeHolder.selected;
        // an inactive trip or consumption set is drawn grey
        final int color = (selected != CardType.TRIP && selected != CardType.CONSUM) || ((ByteStateRef)MonitorManager.instance.monitors.getSelected().cache).isActive() ? n : -7829368;
        // Every AutoSizeTextView in the current page is recolored through ErrorActionHandler.
        forEachDescendant((ViewGroup)this.getCurrentView(), new ErrorActionHandler(color, 0));
        final View overlay = (View)this.overlay;
        if (overlay != null) {
            final int overlayId = ZoomOverlay.OVERLAY_ID;
            int n3 = -16777216;
            int n4;
            // The overlay gets color -1 with alpha 245 when n is -16777216; otherwise it keeps
            // -16777216 with alpha 225.
            if (n == -16777216) {
                n4 = 245;
                n3 = -1;
            }
            else {
                n4 = 225;
            }
            final ColorPair zoom = new ColorPair(n3, n4);
            // The alpha byte n4 is placed over n3's low 24 bits. For n3 = -1 and n4 = 245 this
            // gives 0xF5FFFFFF; for n3 = -16777216 and n4 = 225 it gives 0xE1000000.
            overlay.setBackgroundColor((n4 << 24 | 0xFFFFFF) & n3);
            // A running expand animation is stored as the overlay's tag and receives the same
            // color pair.
            final ExpandAnimationUpdater expandAnimationUpdater = (ExpandAnimationUpdater)overlay.getTag();
            if (expandAnimationUpdater != null) {
                expandAnimationUpdater.colors = zoom;
            }
        }
    }

    public final void confirmAction(final String s, final String[] array, final int n) {
        // The prompt is the text of resource n with "?" appended. s goes to the dialog, and array
        // goes to the DispatchingCallback together with this view.
        YesNoDialog.showWithListener((FragmentActivity)this.getContext(), this.getResources().getString(n) + "?", s, new DispatchingCallback(16, this, array));
    }

    public final void setTripId(final String s) {
        // The view switches only when the key's zero or non-zero state differs from the current
        // selection's, or when the mode is not TRIP. For example, going from key "3" to "5" while
        // in TRIP mode does nothing.
        final boolean equals = "0".equals(s);
        final MonitorManager instance = MonitorManager.instance;
        if (equals != ((String)instance.monitors.getSelected().first).equals("0") || Modes.modeHolder.selected != CardType.TRIP) {
            this.getContext();
            instance.monitors.selectByKey(s);
            this.setMode(CardType.TRIP, null);
        }
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu contextMenu) {
        final Context context = this.getContext();
        final CardType cardType = (CardType)Modes.modeHolder.selected;
        Objects.requireNonNull(cardType);
        // The items depend on the mode ordinal, and each item carries its own listener code.
        // Ordinals 3 and 4 add their second item only when a measurement exists.
        switch (cardType.ordinal()) {
            case 4: {
                contextMenu.setHeaderTitle(2131952038);
                contextMenu.add(context.getString(2131952034)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 2));
                if (this.getMeasurement() != null) {
                    contextMenu.add(context.getString(2131952036)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 3));
                }
                return;
            }
            case 3: {
                contextMenu.setHeaderTitle(2131951822);
                contextMenu.add(context.getString(2131952034)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 0));
                if (this.getMeasurement() != null) {
                    contextMenu.add(context.getString(2131952036)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 1));
                }
                return;
            }
            case 2: {
                contextMenu.setHeaderTitle(2131952037);
                contextMenu.add(context.getString(2131952035)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 4));
                contextMenu.add(context.getString(2131952036)).setOnMenuItemClickListener(new MeasurementResetMenuListener(this, 5));
                return;
            }
            case 1:
            case 0: {
                // Ordinals 0 and 1 act on the selected monitor set and pass its key s2 to the
                // listeners.
                final GaugeSet selected = MonitorManager.instance.monitors.getSelected();
                final String s2 = (String)selected.first;
                contextMenu.setHeaderTitle(selected.label(context));
                int n2;
                // The first item's label depends on whether the set's cache is active.
                if (((ByteStateRef)selected.cache).isActive()) {
                    n2 = 2131952039;
                }
                else {
                    n2 = 2131952040;
                }
                contextMenu.add(context.getString(n2)).setOnMenuItemClickListener(new TripResetMenuListener(this, s2, context));
                contextMenu.add(context.getString(2131952035)).setOnMenuItemClickListener(new TripResetMenuListener(this, selected, s2));
                contextMenu.add(context.getString(2131952042)).setOnMenuItemClickListener(new SpeedResetMenuListener(this, s2));
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        // With an overlay, the zoom geometry is recomputed after a normal layout only when the
        // parent size has changed, or when the current page still has cacheMeasurements set.
        super.onLayout(b, n, n2, n3, n4);
        final ZoomOverlay overlay = this.overlay;
        if (overlay != null) {
            final View view = (View)this.getParent();
            final int width = view.getWidth();
            final int height = view.getHeight();
            ColumnLayout currentPage = null;
            // With an unchanged size and the flag already false, the method returns early; with
            // the flag true, the flag is cleared and the recomputation proceeds.
            if (width == overlay.parentWidth && height == overlay.parentHeight) {
                currentPage = overlay.getCurrentPage();
                if (!currentPage.cacheMeasurements) {
                    return;
                }
            }
            if (currentPage != null) {
                currentPage.cacheMeasurements = false;
            }
            overlay.parentWidth = width;
            overlay.parentHeight = height;
            final ExpandAnimationUpdater expandAnimationUpdater = (ExpandAnimationUpdater)overlay.getTag();
            if (expandAnimationUpdater != null) {
                // The old start state is kept so the animation can run from it to the freshly
                // computed state, which becomes the new start state.
                final ZoomSnapshot startState = expandAnimationUpdater.startState;
                final ZoomSnapshot zoomState = overlay.computeZoomState();
                expandAnimationUpdater.startState = zoomState;
                expandAnimationUpdater.applyProgress(1.0f, false);
                // Old and new value pairs for scale, translation and origin, in that order.
                final Offset[][] array = new Offset[3][];
                array[0] = new Offset[] { startState.scale, zoomState.scale };
                array[1] = new Offset[] { startState.translation, zoomState.translation };
                array[2] = new Offset[] { startState.origin, zoomState.origin };
                final Offset[] array2 = (Offset[])Array.newInstance(Offset.class, array.length);
                for (int i = 0; i < array.length; ++i) {
                    final Offset[] array3 = array[i];
                    final Offset offset = array3[0];
                    final Offset offset2 = array3[1];
                    // animate from the old end value to the new end value
                    final float n5 = offset.x + offset.y;
                    // Each Offset holds a start x and a change y, so x + y is its end. Old (1,
                    // 0.5) and new (1, 1.2) give (1.5, 0.7), which runs from 1.5 to 2.2.
                    array2[i] = new Offset(n5, offset2.x + offset2.y - n5);
                }
                // A 500 ms run from 0 to 1; each frame goes to FrameUpdateListener with the
                // updater and the three pairs.
                final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
                ofFloat.setDuration(500L);
                ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new FrameUpdateListener(1, expandAnimationUpdater, array2));
                ofFloat.start();
            }
        }
    }

    /**
     * Applied to the root of the parent RootLayout. This view's own flag is not changed here.
     */
    @Override
    public void setClipChildren(final boolean clipChildren) {
        ((RootLayout)this.getParent()).getRoot().setClipChildren(clipChildren);
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener onTouchListener) {
        // Touch listeners go to the current page rather than this view, which is why switchView
        // carries them over after each swap.
        this.getCurrentView().setOnTouchListener(onTouchListener);
    }

    @Override
    public void setPivotX(final float n) {
        // This setter and the other transform setters below also apply their value to the arrow
        // panel, so both views move as one during zoom.
        super.setPivotX(n);
        this.getArrowPanel().setPivotX(n);
    }

    @Override
    public void setPivotY(final float n) {
        super.setPivotY(n);
        this.getArrowPanel().setPivotY(n);
    }

    @Override
    public void setScaleX(final float n) {
        super.setScaleX(n);
        this.getArrowPanel().setScaleX(n);
    }

    @Override
    public void setScaleY(final float n) {
        super.setScaleY(n);
        this.getArrowPanel().setScaleY(n);
    }

    @Override
    public void setTranslationY(final float n) {
        super.setTranslationY(n);
        this.getArrowPanel().setTranslationY(n);
    }
}
