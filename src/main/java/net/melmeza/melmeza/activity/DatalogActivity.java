/*
 * Hosts datalog playback on a GL gauge surface with an optional map split. setupViews wires the
 * playback controller, the parameter drawer, the scale buttons and the split handle, then a
 * one-shot lifecycle observer posts a deferred task when the screen first resumes. startDatalog
 * sets the volatile loading flag, resets the controller and starts a DatalogReader, whose results
 * arrive through onResult and are posted to the UI thread. populateList rebuilds the drawer's
 * parameter checkboxes from gauge slots, and updateGpsState and toggleMap show or collapse the map
 * pane. stopDatalog removes the overlay and clears loading, so another load can start.
 */
package net.melmeza.melmeza.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Objects;

import app.auth.ActionClickListener;
import androidx.core.content.ContextCompat;
import app.callbacks.ListenerAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.core.LogLocation;
import app.datalog.DatalogCallback;
import app.datalog.DatalogReader;
import app.datalog.FileWriter;
import app.datalog.DatalogGauge;
import app.binding.ServiceBinding;
import app.service.ServiceCallback;
import flags.FlagSet;
import app.gauge.BaseGaugeView;
import app.gauge.GaugeSlot;
import app.gesture.MultiTouchGestureDetector;
import app.ui.holder.ViewHolderAdapter;
import app.widget.CheckableClickListener;
import app.export.ui.DatalogController;
import app.export.ui.LogChecksum;
import app.export.ui.LogFile;
import app.gauge.ring.Renderer;
import tasks.Callback;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gps.MapController;
import net.melmeza.melmeza.gui.layout.MyChipGroupLinearLayout;
import net.melmeza.melmeza.gui.layout.MyDrawerLayout;
import net.melmeza.melmeza.gui.layout_datalogging.DatalogLayout;
import net.melmeza.melmeza.gui.layout_datalogging.RootScrollLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;

public class DatalogActivity extends CrashReportingActivity implements DatalogCallback {

    public static final int INITIAL_MODE = 0;

    public DatalogController controller;
    public ViewHolderAdapter overlayView;
    public Renderer layoutChangeListener;
    public DatalogPlaybackControls dataController;
    public RootScrollLayout rootScrollLayout;
    public boolean wasStopped;
    /**
     * One shared instance, refreshed at the end of every populateList rebuild so the select-all
     * box follows the per-parameter checkboxes.
     */
    public final CheckBoxClickListener selectAllListener = new CheckBoxClickListener(this, 6);
    /**
     * Attached as the click listener of every parameter checkbox that populateList creates.
     */
    public final CheckableClickListener chipClickListener = new CheckableClickListener(this, 6);
    public boolean autoConnect = true;
    /**
     * Set by startDatalog and cleared by stopDatalog, so a second load cannot start while one is
     * running. It is volatile so that a write on one thread is seen on others while the reader
     * thread is active.
     */
    public volatile boolean loading;
    public boolean hasPendingRefresh;

    @Override
    public final int getLayoutResId() {
        return R.layout.datalog_gauges;
    }

    @Override
    public final void setupViews() {
        var lyOverlayParent = findViewById(R.id.datalog);
        // Passes a null parent, so the chip container is looked up inside the navigation header.
        UiUtils.attachLayoutListeners(this, lyOverlayParent, getChipContainer(null));
        var theme = ThemeSetting.resolveTheme(this);
        var listener = new DatalogGestureListener(this);

        // The same Renderer is kept in a field and also registered below as a render callback on
        // the GL surface, so layout changes and rendering share one object.
        lyOverlayParent.addOnLayoutChangeListener(layoutChangeListener = new Renderer());
        dataController = new DatalogPlaybackControls(this);
        rootScrollLayout = findViewById(R.id.root_scroll_layout);
        rootScrollLayout.setOnTouchListener(new MultiTouchGestureDetector(this, listener));
        // Created only after the scroll layout and the playback controls exist, because it takes
        // both. The GL surface below then renders this controller's renderable.
        controller = new DatalogController(this, rootScrollLayout, dataController, theme);
        var lyGl = (GLSurface) findViewById(2131362235);
        lyGl.addRenderCallbacks(false, controller.renderable, layoutChangeListener, controller);
        // Frames are drawn only when a render is requested, not continuously.
        lyGl.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        findViewById(R.id.ic_action_settings).setOnClickListener(new DatalogClickListener(this, 0));
        findViewById(R.id.ic_menu).setOnClickListener(new DatalogMenuClickListener(this));

        var navView = getNavigationChild();
        var handler = new DatalogChipListener(this);
        var chipParent = navView.<MyChipGroupLinearLayout>findViewById(R.id.datalog_menu_filter_layout);
        var drawerLayout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
        chipParent.setDrawer(drawerLayout);
        chipParent.setGlobalChipGroupOnCheckedChangeListener(handler);
        // Applies the initial chip state once by hand with a list holding -1, because the listener
        // was only just registered and no change event has fired yet.
        handler.onCheckedChipsChanged((ChipGroup) chipParent.findViewById(R.id.datalog_menu_global_parameters),
                Collections.singletonList(-1));

        var btnSelectAll = navView.<IndeterminateCheckBox>findViewById(R.id.datalog_select_all);
        // Throws a NullPointerException at once if the header has no select-all box.
        Objects.requireNonNull(btnSelectAll).setOnClickListener(selectAllListener);

        var cb = navView.<CheckBox>findViewById(R.id.datalog_abbreviation);
        cb.setOnCheckedChangeListener(new DatalogCheckedListener(this));

        // The four scale buttons and touch gestures on the scroll layout all feed the same gesture
        // listener, so both routes scale the view alike.
        MultiTouchGestureDetector.attachListeners(findViewById(R.id.btn_scale_down), findViewById(R.id.btn_scale_up),
                findViewById(R.id.btn_scale_down_horizontal), findViewById(R.id.btn_scale_up_horizontal),
                rootScrollLayout, listener);

        var lyGauge = findViewById(R.id.ic_menu_gauges);
        lyGauge.setOnClickListener(new ActionClickListener(4));
        lyGauge.setSelected(true);

        findViewById(R.id.ic_menu_maps).setOnClickListener(new DatalogClickListener(this, 1));

        var btnSplit = (ImageButton) findViewById(2131362133);
        int btnColor = ContextCompat.getColor(this, 2131100469);
        Drawable btnDrawable = btnSplit.getDrawable();
        // The split handle gets a tinted background, black outline shadows and a black icon tint.
        btnSplit.setBackgroundTintList(ColorStateList.valueOf(btnColor));

        // The outline shadow colour setters exist only from API 28 on, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 28) {
            btnSplit.setOutlineAmbientShadowColor(0xff000000);
            btnSplit.setOutlineSpotShadowColor(0xff000000);
        }

        btnDrawable.setTint(0xff000000);

        var lyDatalog = (DatalogLayout) findViewById(R.id.datalog_layout);
        lyDatalog.splitGuideline = (Guideline) lyDatalog.findViewById(2131362137);
        // The guideline's starting percent is saved on the layout so that updateGpsState can
        // restore it after the split has been collapsed to 0.
        lyDatalog.splitPercent = ((ConstraintLayout.LayoutParams) lyDatalog.splitGuideline.getLayoutParams()).guidePercent;
        // The layout itself handles the drag gestures on the split handle.
        btnSplit.setOnTouchListener(lyDatalog);

        UiUtils.hideSystemBars(this);
        // The boolean returned by MapController.applyTheme decides whether the map pane starts
        // shown or collapsed.
        updateGpsState(MapController.applyTheme(this, theme), theme);

        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
            }

            @Override
            public void onPause(LifecycleOwner owner) {
            }

            @Override
            public void onStop(LifecycleOwner owner) {
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
            }

            // runs once: unregisters itself, then posts the deferred task
            @Override
            public void onResume(LifecycleOwner owner) {
                var activity = (DatalogActivity) owner;
                activity.getLifecycle().removeObserver(this);
                // The task is posted 200 ms later on the shared handler, not run inside onResume.
                AppUtils.handler.postDelayed(new DatalogRetryTask(activity, 2), 200L);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
            }
        });
    }

    /**
     * Clears the current datalog. If the loaded gauge's primary is a LogChecksum, a FileWriter
     * runs a "clear" job asynchronously and the retry task is chained through MultiCallback. With
     * no gauge at all, a service request is sent instead and also ends in the retry task. A gauge
     * whose primary is not a LogChecksum leads to no action.
     */
    public static void clearGauges(DatalogActivity activity) {
        var builder = activity.controller.getGauge();
        var runnable = new DatalogRetryTask(activity, 0);

        if (builder != null) {
            var owner = (LogLocation) builder.primary;

            if (owner instanceof LogChecksum) {
                var writer = new FileWriter(owner, 20_000_000L);
                writer.runAsync("clear", new MultiCallback(4, writer, runnable));
            }
        } else {
            new ServiceBinding(activity, 3).send(new ServiceCallback(new ListenerAdapter(runnable, 18), 0));
        }
    }

    @Override
    public final void onResult(DatalogGauge state, LogFile result, boolean existingFile) {
        // The callback can arrive off the UI thread, so the view update is posted to it.
        runOnUiThread(new DatalogUpdateTask(this, state, result, existingFile));
    }

    @Override
    public final void onDestroy() {
        // The controller is null if setupViews never ran. Otherwise its worker thread is
        // interrupted and its screen released before the activity is torn down.
        var ctrl = controller;

        if (ctrl != null) {
            ctrl.worker.interrupt();
            ctrl.releaseScreen();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // System bars are hidden again on resume and on focus changes, because the system can
        // bring them back while the activity is in the background.
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.hideSystemBars(this);
    }

    public final LinearLayout getChipContainer(View parent) {
        // A null parent means the chip row is searched for in the navigation header. The lookup
        // throws if the row is missing.
        var menu = parent == null ? getNavigationChild() : parent;
        return Objects.requireNonNull((LinearLayout) menu.findViewById(R.id.param_menu_chips));
    }

    public final View getNavigationChild() {
        // The drawer's first header view holds the filter chips, the select-all box, the
        // abbreviation box and the parameter list.
        var navView = (NavigationView) findViewById(R.id.nav_view);
        return Objects.requireNonNull(navView.getHeaderView(0));
    }

    /**
     * With active true, the map controller is installed, the split is unlocked and the guideline
     * goes back to its saved percent. With active false, the playback source is cleared, the split
     * is locked, the guideline is pinned at 0 and the map container is hidden. The maps button is
     * then tinted according to the visibility that results.
     */
    public final void updateGpsState(boolean active, ThemeColor theme) {
        var lyDatalog = (DatalogLayout) findViewById(R.id.datalog_layout);
        var lyMapContainer = findViewById(R.id.ly_map_container);
        int color;

        if (active) {
            MapController.install(this, MapController.class, controller);
            lyDatalog.splitLocked = false;
            var guideline = lyDatalog.splitGuideline;

            if (guideline != null) {
                guideline.setGuidelinePercent(lyDatalog.splitPercent);
            }

            lyMapContainer.setVisibility(View.VISIBLE);
        } else {
            controller.setPlaybackSource(null);
            lyDatalog.splitLocked = true;
            var guideline = lyDatalog.splitGuideline;

            if (guideline != null) {
                guideline.setGuidelinePercent(0f);
            }

            lyMapContainer.setVisibility(View.GONE);
        }

        var btnMaps = (ImageView) lyDatalog.findViewById(R.id.ic_menu_maps);
        // The colour follows the map's actual visibility: ThemeColor(true) while the map shows,
        // the current theme while it is hidden.
        var visible = lyMapContainer.getVisibility() == View.VISIBLE;

        if (visible) {
            color = new ThemeColor(true).toColor();
        } else {
            color = theme.toColor();
        }

        var style = UiUtils.toaster;
        int background = ContextCompat.getColor(this, R.color.app_branding);
        Drawable drawable = btnMaps.getDrawable();
        btnMaps.setBackgroundTintList(ColorStateList.valueOf(background));

        if (Build.VERSION.SDK_INT >= 28) {
            btnMaps.setOutlineAmbientShadowColor(color);
            btnMaps.setOutlineSpotShadowColor(color);
        }

        drawable.setTint(color);
    }

    /**
     * Rebuilds the drawer's parameter list from scratch. Slots are grouped under a header for each
     * root, which is the part of name2 before any '$'. A new header starts whenever the root
     * differs from the previous slot's, so only consecutive slots share a group. The parameter
     * types seen drive the chip filter, and select-all is refreshed at the end. With null sources
     * the list stays empty and the chips are filtered by an empty type set.
     */
    public final void populateList(GaugeSlot[] sources, CheckBox cb) {
        var navView = getNavigationChild();
        var parent = getChipContainer(navView);
        parent.removeAllViews();
        var types = new FlagSet(3);

        if (sources != null) {
            // With no checkbox passed, the activity-level lookup is used. A missing box is logged
            // and treated as unchecked.
            if (cb == null) {
                cb = findViewById(R.id.datalog_abbreviation);

                if (cb == null) {
                    AppUtils.logException(new Throwable("abbr checkbox null"));
                }
            }

            boolean abbr = cb != null && cb.isChecked();
            var gauges = controller.renderable;
            // Abbreviation mode is stored on the gauge renderable and hides each gauge's primary
            // text view.
            gauges.ready = abbr;

            for (var v : (BaseGaugeView[]) gauges.renderers) {
                v.primaryViews.setVisibilityOfPrimaryTextView(!abbr);
            }

            var res = getResources();
            String rootName = null;
            ViewGroup currentGroup = parent;

            // For an opaque colour such as 0xFF3366CC, the mask below gives 0x993366CC. An alpha
            // below 0xFF is ANDed with 0x99 rather than replaced.
            for (var gaugeSource : sources) {
                // gauge colour at 60% opacity
                int color = gaugeSource.color & (0x99_000000 | 0xffffff);

                var factory = gaugeSource.factory;
                Object dataSource = gaugeSource.source;
                var param = factory.parameterOf(dataSource);
                types.add(param.type);
                // A label equal to the menu_header string id marks a chip-style entry. Its header
                // text is hidden and tagged with the parameter type, and its rows use the
                // borderless layout.
                boolean isChip = Integer.valueOf(R.string.menu_header).equals(param.label);
                var root = param.name2;

                // For example, name2 "rpm$2" gives the root "rpm", and a name without '$' is kept
                // whole.
                if (root.contains("$")) {
                    root = root.substring(0, root.indexOf("$"));
                }

                // Only the previous slot's root is compared, so a root that reappears later gets a
                // fresh header. The first slot always starts a group, because rootName begins as
                // null.
                if (!root.equals(rootName)) {
                    currentGroup = (ViewGroup) View.inflate(this, R.layout.datalog_header_text, null);
                    var headerText = (TextView) currentGroup.getChildAt(0);
                    String gaugeName;

                    // Abbreviation mode shows only the root, full mode shows "name (root)".
                    if (abbr) {
                        gaugeName = root;
                    } else {
                        gaugeName = param.name + " (" + root + ")";
                    }

                    headerText.setText(gaugeName);
                    headerText.setVisibility(isChip ? View.GONE : View.VISIBLE);
                    headerText.setBackgroundColor(color);
                    headerText.setTag(isChip ? Integer.valueOf(param.type) : null);
                    parent.addView(currentGroup);
                }

                var btn = View.inflate(this, isChip ? R.layout.datalog_row_menu_checkbox_no_border : R.layout.datalog_row_menu_checkbox_with_border, null);
                btn.setBackgroundColor(color);
                // The row is inserted just before the group's current last child, which is then
                // given the row colour too.
                currentGroup.addView(btn, currentGroup.getChildCount() - 1);
                var ch = currentGroup.getChildAt(currentGroup.getChildCount() - 1);
                ch.setBackgroundColor(color);
                CheckBox cb2;
                // The inflated row is either the checkbox itself or a container that holds it
                // under datalog_parameter.
                if (btn instanceof CheckBox) {
                    cb2 = (CheckBox) btn;
                } else {
                    cb2 = btn.findViewById(R.id.datalog_parameter);
                }

                cb2.setTag(gaugeSource);
                cb2.setText(abbr ? param.formatName(true, true) : param.formatLabel(res, true, true, true));
                boolean enabled = false;
                // With no datalog filter, the box starts unchecked. With a filter, the box is
                // checked when the parameter's name2 is among the filter's keys, and null keys
                // throw.
                var f = factory.getDatalogFilter();

                if (f != null) {
                    var name = factory.parameterOf(dataSource).name2;
                    var params = f.keys;
                    enabled = Objects.requireNonNull(params).contains(name);
                }

                cb2.setChecked(enabled);
                cb2.setOnClickListener(chipClickListener);
                rootName = root;
            }
        }

        navView.<MyChipGroupLinearLayout>findViewById(R.id.datalog_menu_filter_layout).applyVisibilityFilter(types);
        selectAllListener.refresh(navView);
    }

    /**
     * Does nothing while a load is in progress. Otherwise it resets the controller and runs a
     * controls update on the UI thread. It saves the old playback position as an int (0 when there
     * was none) and drops the old playback. It then starts a reader that holds only a weak
     * reference to this activity.
     */
    public final void startDatalog(LogLocation owner, boolean fullScreen) {
        if (!loading) {
            loading = true;
            com.bumptech.glide.d_2.t(this);
            var builder = controller.getGauge();
            // Evaluated before prepare(), from the gauge that is loaded at this point.
            boolean isLogFile = builder != null && builder.primary instanceof LogChecksum;
            controller.prepare();

            var controls = controller.controls;
            controls.activity.runOnUiThread(new Callback(controls, 1));

            var oldSync = controller.playback;
            controller.playback = null;
            controller.savedPosition = oldSync != null ? (int) oldSync.position : 0;
            // A collection is requested after the old playback is dropped and before the reader
            // allocates new data.
            System.gc();
            var reader = new DatalogReader(owner, fullScreen, new WeakReference<>(this), isLogFile);
            reader.start();
        }
    }

    /**
     * Resets and detaches the overlay's secondary holder, removes the overlay view from its parent
     * and clears the field. Loading is reset last, so startDatalog can run again afterwards.
     */
    public final void stopDatalog() {
        var curView = overlayView;

        if (curView != null) {
            var obj = (ViewHolderAdapter) curView.secondary;

            if (obj != null) {
                obj.resetState();
                curView.secondary = null;
            }

            var primary = (View) curView.primary;
            var root = (ViewGroup) primary.getParent();

            if (root != null) {
                root.removeView(primary);
            }

            overlayView = null;
        }

        com.bumptech.glide.d_2.q(this);
        loading = false;
    }

    /**
     * The maps button: shows or hides the map split and keeps the choice for the next start.
     */
    public final void toggleMap() {
        var setting = new MapController.BoolSetting(this);
        // Negates the stored setting, writes it back, then applies it to the layout with the
        // current theme.
        boolean show = !(Boolean) setting.getValue();
        setting.trySetValue(show);
        updateGpsState(show, ThemeSetting.resolveTheme(this));
    }

    @Override
    public final String toString() {
        return "DatalogActivity";
    }
}
