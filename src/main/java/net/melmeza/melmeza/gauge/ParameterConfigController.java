/*
 * Backs the gauge configuration dialog. The fragment constructor wires the dialog's spinner,
 * checkboxes, chip groups and renderer panel to listeners, and records the starting parameter name
 * and display flag. The context constructor only sets up an empty catalog for registerEntries.
 * When the dialog closes, applyGauge compares the chosen or original values with the starting
 * ones. It saves any differences to the current car profile and rebuilds the gauge's text views
 * for the resulting parameter.
 */
package net.melmeza.melmeza.gauge;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import app.main.AdapterType;
import app.main.EcuManager;
import app.queue.QueueConfigWrapper;
import entries.IndexedEntry;
import app.listeners.UnitFormatter;
import app.gauge.GaugeView;
import gaugetext.GaugeTextBuilder;
import signal.SignalLevel;
import app.connection.ProtocolBase;
import app.maps.loader.MapsHelper;
import app.profile.SensorNamesPreference;
import app.profile.IndexedStringPreference;
import app.profile.ProtocolSettings;
import app.parameters.range.RangeParameter;
import app.service.ServiceRef;
import state.ConnectionState;
import ui.autosize.FadingTextView;
import ui.autosize.GravityAutoSizeTextView;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.ViewAnimationMarker;
import net.melmeza.melmeza.gui.BaseViewAnimation;
import net.melmeza.melmeza.gui.layout.MyChipGroupLinearLayout;
import net.melmeza.melmeza.parameters.GaugeLabelUpdater;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.ThemeSetting;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.WeakObserverList;
import net.melmeza.melmeza.system.app.MelmezaApp;
import net.melmeza.melmeza.system.service.MainService;

public final class ParameterConfigController {
    public final Object host;
    /**
     * Holds the dialog's root ViewGroup in the fragment form and a g_2 catalog in the context
     * form; each method casts it to the form it expects.
     */
    public final Object cache;
    public String selectedParam;
    /**
     * Starting values, kept so applyGauge can detect edits and fall back to them when the dialog
     * is not confirmed.
     */
    public Object originalParam;
    public boolean originalChecked;
    public boolean currentChecked;
    /**
     * Set of group and index ids seen by registerEntries, created on first use.
     */
    public Object pendingKeys;
    public Object layoutHolder;
    public Object chipHolder;
    public Object renderer;
    public boolean ready;

    // Constructor 1: from fragment (ParameterConfigDialog)
    public ParameterConfigController(Fragment host, String paramEnum, boolean initialChecked, ViewGroup root) {
        this.ready = true;
        this.host = host;
        this.cache = root;
        originalChecked = initialChecked;
        currentChecked = initialChecked;
        originalParam = paramEnum;
        // The chosen name is also written into the fragment arguments. createBuilder looks for it
        // there under selectedParamEnum before falling back to the gauge's own parameter.
        selectedParam = paramEnum;
        ((Fragment) host).requireArguments().putString("selectedParamEnum", selectedParam);
        layoutHolder = new NumericFieldItem(this, root.findViewById(2131362124), 2131953067);
        chipHolder = new SwitchFieldItem(this, root);
        ViewGroup rendererView = root.findViewById(2131362520);
        // For these two adapter types the renderer panel is hidden (8 is View.GONE) and
        // bindRenderer is not called here, so renderer stays null.
        if (AdapterType.current == AdapterType.HONDATA || AdapterType.current == AdapterType.HTS$ECTUNE) {
            if (rendererView != null) rendererView.setVisibility(8);
        } else {
            bindRenderer();
        }
        if (rendererView != null) {
            rendererView.findViewById(2131362214).setOnClickListener(new OpenSettingsClickListener((Fragment) host));
        }
        ViewGroup paramSpinner = root.findViewById(2131362719);
        if (paramSpinner == null) paramSpinner = root.findViewById(2131362720);
        ((Spinner) root.findViewById(2131362462)).setOnItemSelectedListener(new ParamSpinnerListener(this, paramSpinner));
        ChipGroupListener chipGroupListener = new ChipGroupListener(this, (Fragment) host);
        Object chipCheckedListener = new ChipCheckedListener(this, chipGroupListener);
        ((CheckBox) root.findViewById(2131362172)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) chipCheckedListener);
        CheckBox checkBox = root.findViewById(2131361807);
        // The checked state is set before the listener is attached, so the initial value does not
        // trigger it.
        checkBox.setChecked(initialChecked);
        checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) chipCheckedListener);
        ((MyChipGroupLinearLayout) root.findViewById(2131362022)).setGlobalChipGroupOnCheckedChangeListener(chipGroupListener);
        ((MyChipGroupLinearLayout) root.findViewById(2131362022)).applyVisibilityFilter(null);
        ChipGroup chipGroup = root.findViewById(2131362319);
        chipGroupListener.populate(chipGroup, new ArrayList());
    }

    // Constructor 2: from a context, with an empty entry catalog
    public ParameterConfigController(Context context, String defaultParam) {
        this.host = context;
        selectedParam = defaultParam;
        // This form wires no views. bindRenderer casts host to Fragment, so it suits only the
        // first form.
        originalChecked = true;
        // registerEntries reads the map assigned here as a map from group id to a TreeMap of index
        // to entry.
        this.cache = new com.google.firebase.auth.internal.g_2(26);
        ((com.google.firebase.auth.internal.g_2) this.cache).b = new HashMap();
    }

    /**
     * Files each entry under its group, then its index, and adds both ids to pendingKeys. Groups
     * and indexes share one set, so group 3 and index 3 count once. An entry whose group and index
     * are already present replaces the earlier one. Needs the context form, since it casts cache
     * to the catalog.
     */
    public void registerEntries(IndexedEntry... entries) {
        if (pendingKeys == null) pendingKeys = new HashSet();
        for (IndexedEntry entry : entries) {
            ((HashSet) pendingKeys).add(entry.group);
            ((HashSet) pendingKeys).add(entry.index);
        }
        com.google.firebase.auth.internal.g_2 catalog = (com.google.firebase.auth.internal.g_2) cache;
        for (IndexedEntry entry : entries) {
            int groupId = entry.group;
            HashMap groupMap = (HashMap) catalog.b;
            TreeMap categories = (TreeMap) groupMap.get(groupId);
            if (categories == null) {
                categories = new TreeMap();
                groupMap.put(groupId, categories);
            }
            int categoryId = entry.index;
            IndexedEntry existing = (IndexedEntry) categories.get(categoryId);
            if (existing != null) {
                existing.toString();
                entry.toString();
            }
            categories.put(categoryId, entry);
        }
    }

    /**
     * Finishes both field items. Then, for a non-null gauge, it picks the name and flag to use:
     * the edited ones when confirmed, the originals otherwise. A rebuild happens when the numeric
     * item reports a change or either value differs from its start. Differences are saved first,
     * per tile index, in the current profile.
     */
    public void applyGauge(GaugeView gauge, boolean confirmed) {
        ((NumericFieldItem) layoutHolder).finish();
        ((SwitchFieldItem) chipHolder).finish();
        if (gauge == null) return;
        MelmezaApp app = MapsHelper.app;
        int tileIndex = gauge.getIndex();
        // Example: the dialog started on BAT and the user picks another name. Confirm saves that
        // name for this tile. Cancel picks BAT, which equals the start, so nothing is written.
        String paramName = confirmed ? selectedParam : (String) originalParam;
        boolean paramChanged = ((NumericFieldItem) layoutHolder).changed;
        if (!paramName.equals((String) originalParam)) {
            String profileName = CarProfileManager.profileId;
            ProtocolSettings settings = new ProtocolSettings(app, profileName);
            new SensorNamesPreference(settings).findPreference(tileIndex).trySetValue(paramName);
            paramChanged = true;
        }
        boolean displayChecked = confirmed ? currentChecked : originalChecked;
        // The flag is saved as the string true or false under the same tile index.
        if (displayChecked != originalChecked) {
            String profileName = CarProfileManager.profileId;
            Object indexedPref = new ProtocolSettings(app, profileName).createDefaultPreference();
            ((IndexedStringPreference) indexedPref).findPreference(tileIndex).trySetValue(Boolean.toString(displayChecked));
            paramChanged = true;
        }
        if (paramChanged) {
            Parameter parameter = ParameterRegistry.instance.require(paramName);
            // Gravity is read now because the unit view is about to be replaced; it is reapplied
            // to the new views below.
            int textGravity = gauge.unitView.getGravity();
            gauge.removeView(gauge.valueView);
            gauge.removeView(gauge.labelView);
            gauge.removeView(gauge.unitView);
            // A running marker animation on the old value view is cancelled before that view is
            // dropped.
            Animation animation = gauge.valueView.getAnimation();
            if (animation instanceof ViewAnimationMarker) {
                ((BaseViewAnimation) animation).cancelImmediately();
            }
            Parameter oldParameter = gauge.parameter;
            // The old parameter must stop feeding the discarded value view and the renderer.
            // Listener removal happens under the parameter's lock.
            oldParameter.unobserve(gauge.valueView);
            GaugeRenderer textListener = gauge.renderer;
            synchronized (oldParameter) {
                WeakObserverList listeners = oldParameter.listeners;
                if (listeners != null) {
                    listeners.remove(textListener);
                }
            }
            // The new value, label and unit views keep the old text style but take the new
            // parameter's name and decimal places.
            GaugeTextBuilder builder = new GaugeTextBuilder(1);
            builder.style = gauge.textStyle;
            builder.label = parameter.name2;
            builder.decimals = ((UnitFormatter) parameter.secondary).decimals;
            builder.build(gauge);
            gauge.valueView = (GravityAutoSizeTextView) Objects.requireNonNull(builder.valueView);
            gauge.labelView = (FadingTextView) Objects.requireNonNull(builder.labelView);
            gauge.unitView = (FadingTextView) Objects.requireNonNull(builder.unitView);
            int theme = ThemeSetting.resolveTheme(gauge.getContext()).toColor();
            gauge.valueView.setTextColor(theme);
            gauge.labelView.setTextColor(theme);
            gauge.unitView.setTextColor(theme);
            gauge.setTextGravity(textGravity);
            gauge.offsetX = 0;
            gauge.offsetY = 0;
            gauge.requestLayout();
            // The gauge holds the new parameter and texts before the value view and renderer
            // subscribe, so the notify that follows reaches them with current data.
            gauge.parameter = parameter;
            gauge.updateTexts(displayChecked);
            parameter.observe(gauge.valueView);
            parameter.addListener(gauge.renderer);
            gauge.renderer.attach(parameter);
            parameter.notifyListeners();
            // While connected, listeners are notified a second time. When the range level is HIGH,
            // a label update is posted to the main activity's UI thread, if that activity exists.
            if (EcuManager.INSTANCE.isState(ConnectionState.CONNECTED)) {
                parameter.notifyListeners();
                RangeParameter rangeParameter = parameter.converter;
                if (((AtomicReference) rangeParameter.currentLevel).get() == SignalLevel.HIGH) {
                    ParameterRegistry registry = ParameterRegistry.instance;
                    MainActivity activity = MainActivity.getInstance();
                    if (activity != null) {
                        activity.runOnUiThread(new GaugeLabelUpdater(registry, null, activity, rangeParameter.parameter, true));
                    }
                }
            }
        }
    }

    /**
     * Makes a queue config helper from the bound service's log runner, or from the activity's
     * connection when no service is bound, and keeps the helper's config binder in renderer.
     * Outside MainActivity nothing happens. The binder's j call is skipped when type masked with
     * 0x7FFF0001 equals 0x7FFF0000, meaning bit 0 is clear and bits 16 to 30 are all set. The
     * editor dialog calls this method again on dismiss.
     */
    public void bindRenderer() {
        FragmentActivity activity = ((Fragment) host).requireActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            ServiceRef ref = mainActivity.getBoundService();
            ProtocolBase logRunner = (ref == null) ? mainActivity.connection : ((MainService) ref).logRunner;
            QueueConfigWrapper dialogHelper = new QueueConfigWrapper(null, logRunner);
            Parameter parameter = ParameterRegistry.instance.require(selectedParam);
            int typeFlags = parameter.type & 0x7FFF0001;
            com.bumptech.glide.manager.r_2 binder = dialogHelper.config;
            if (typeFlags != 0x7FFF0000) {
                binder.j((ViewGroup) cache, parameter);
            }
            renderer = binder;
        }
    }
}
