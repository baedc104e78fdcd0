/*
 * Runs the app's main gauge screen: it builds the gauge panes and the navigation drawer, turns
 * drawer choices into stored settings, and opens and closes the ECU link. setupViews reads the
 * saved sensor names and the active car profile. It turns them into two gauge panes drawn on the
 * GL surface, then fills the drawer header and the check icons from the stored preferences.
 * handleMenuItem flips one setting per drawer item and decides whether the drawer closes at once,
 * after a posted delay, or not at all. connect stores a ProtocolBase in connection and disconnect
 * closes it; onStop and the ads toggle both disconnect quietly. The static activityRef is set
 * during setup and cleared on destroy, and other code reads it through getInstance.
 */
package net.melmeza.melmeza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Objects;
import java.util.Set;

import app.ads.AdsState;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.work.tasks.BluetoothSession;
import cards.CardBuilder;
import app.profile.ProtocolSettings;
import app.profile.PreferenceFactory;
import app.profile.CarPreferenceFactory;
import app.profile.SensorNamesPreference;
import app.maps.loader.MapsHelper;
import app.main.AdapterType;
import app.main.EcuManager;
import app.main.ShiftSession;
import app.fuel.MainActivityTask;
import app.adview.FullScreenAd;
import app.parcel2.ParcelHelper;
import app.obd.protocol.HondaObdSession;
import kline.ObdKLineConnection;
import app.graphics.ColorUtils;
import app.sensors.CardType;
import app.sensors.ModeSwitcher;
import app.sensors.Modes;
import app.sensors.StatItemList;
import app.monitors.MonitorManager;
import lists.ItemListBase;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.bluetooth.ScannerRequest;
import net.melmeza.melmeza.gauge.SoundAlarmManager;
import net.melmeza.melmeza.gauge.gauges.MainGauges;
import net.melmeza.melmeza.gui.AboutDialog;
import net.melmeza.melmeza.gui.HtmlListDialog;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurfaceRenderer;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.SeekAndSwitchWrapperB;
import net.melmeza.melmeza.preferences.BooleanPreference;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.NoCopyPreference;
import net.melmeza.melmeza.preferences.PrimarySwitchPreference;
import net.melmeza.melmeza.preferences.ScreenLockPreference;
import net.melmeza.melmeza.preferences.StringPreference;
import net.melmeza.melmeza.preferences.ThemeColor;
import net.melmeza.melmeza.preferences.ThemeSetting;
import net.melmeza.melmeza.preferences.VolumeSupportedPreference;
import net.melmeza.melmeza.preferences.VolumeSwitchPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.StatsMonitor;
import net.melmeza.melmeza.system.StatsDisplay;
import origin.Origin;
import app.gauge.GaugePane;
import app.gauge.GaugeView;
import app.gauge.HudGestureDetector;
import app.gauge.LeftGaugePane;
import panes.PaneLayoutListener;
import app.gauge.RightGaugePane;
import signal.SignalLevel;
import app.connection.ProtocolBase;
import app.selection.SelectionPreference;
import net.melmeza.melmeza.preferences.PreferenceValue;
import state.ConnectionState;
import app.monitors.GaugeSet;
import app.ui.ActionClickListener;
import app.ui.NoCopyGaugePane;
import test.DataLogRequestHandler;
import test.EcuResponder;
import test.EcuStatusHandler;
import test.MonitorHub;
import test.Polling;
import app.timer.TimedTuneConnection;
import app.ui.util.NavAction;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

public class MainActivity extends MainServiceActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Weak, so a finished activity can still be collected; getInstance returns null when no
     * instance is registered or the registered one has been collected.
     */
    public static volatile WeakReference<MainActivity> activityRef = new WeakReference<>(null);
    /**
     * Set by connect and reset to null by disconnect; disconnect treats null as nothing to close
     * and returns false.
     */
    public ProtocolBase connection;
    public boolean firstLaunchChecked;
    /**
     * Filled in setupViews: the donation container's pair goes here, and the advertisement
     * container's pair goes into secondaryRowViews.
     */
    public RowViews primaryRowViews;
    public RowViews secondaryRowViews;
    public NavigationView navigationView;
    public StatsDisplay infoPanel;
    public PaneLayout paneLayout;

    public MainActivity() {
        // Starts the inherited serviceRef as an empty weak reference, so get() yields null until
        // something replaces it.
        serviceRef = new WeakReference<>(null);
    }

    public static MainActivity getInstance() {
        return activityRef.get();
    }

    /**
     * Drawer toggles show their state through the icon rather than a checkbox; this is used both
     * when setting up and after every toggle.
     */
    public static void setMenuIcon(MenuItem menuItem, boolean z) {
        menuItem.setIcon(z ? R.drawable.ic_check_on : R.drawable.ic_check_off);
    }

    @Override
    public final void setupViews() {
        // Registers this instance before any views are built, so getInstance already returns it
        // while the rest of setup runs.
        activityRef = new WeakReference<>(this);
        PaneLayout paneLayout = (PaneLayout) findViewById(R.id.main_layout);
        UiUtils.attachLayoutListeners(this, paneLayout);
        this.paneLayout = paneLayout;
        GLSurface gLSurface = (GLSurface) findViewById(R.id.gl_surface);
        MainGauges mainGauges = new MainGauges();
        Context context = paneLayout.getContext();
        // The fullscreen flag comes from StringPreference read as a Boolean; the fullscreen drawer
        // item flips this same stored value.
        MainGauges.expanded = (Boolean) new StringPreference(context).getValue();
        String str = CarProfileManager.profileId;
        ProtocolSettings layoutPreferences = new ProtocolSettings(context, str);
        PreferenceFactory sensorNamesPreference = new SensorNamesPreference(layoutPreferences);
        ParameterRegistry paramRegistry = ParameterRegistry.instance;

        // Each saved sensor name becomes a Parameter through the registry, and array order is
        // kept, because position decides which pane and slot a gauge takes in the split below.
        String[] allNames2 = sensorNamesPreference.names();
        Class paramClass = Parameter.class;
        Objects.requireNonNull(allNames2);
        int length = allNames2.length;
        Parameter[] paramArray = (Parameter[]) Array.newInstance(paramClass, length);
        for (int i = 0; i < length; i++) {
            Parameter parameter = paramRegistry.get(allNames2[i], true);
            paramArray[i] = parameter;
        }
        Parameter[] selected2 = paramArray;

        // The default preference's strings become flags with Boolean.parseBoolean, so only "true"
        // in any letter case gives true; every other string, null included, gives false.
        String[] names3 = layoutPreferences.createDefaultPreference().names();
        Class booleanClass = Boolean.class;
        Objects.requireNonNull(names3);
        int length2 = names3.length;
        Boolean[] booleans = (Boolean[]) Array.newInstance(booleanClass, length2);
        for (int j = 0; j < length2; j++) {
            booleans[j] = Boolean.parseBoolean(names3[j]);
        }
        Boolean[] booleanArray = booleans;

        // The selected parameters are split evenly between the two gauge panes
        int halfLength = selected2.length / 2;
        // With 8 parameters, halfLength is 4: the left pane gets (4, 0) and the right gets (4, 4).
        // With 7, the left pane gets 3 and the right gets 4, starting at index 3.
        mainGauges.renderers = new GaugePane[]{new LeftGaugePane(paneLayout, LeftGaugePane.DEFAULT_STYLE, halfLength, 0, selected2, booleanArray), new RightGaugePane(paneLayout, RightGaugePane.ALT_STYLE, selected2.length - halfLength, halfLength, selected2, booleanArray)};
        paneLayout.addOnLayoutChangeListener(new PaneLayoutListener());
        EcuManager ecuManager = EcuManager.INSTANCE;
        // The gauges are registered as an ECU listener here so they receive data; the render pane
        // used on the surface depends on NoCopyPreference.
        ecuManager.addListener(mainGauges);
        boolean buttonSelected = (Boolean) new NoCopyPreference(this).getValue();
        gLSurface.addRenderCallbacks(false, mainGauges, buttonSelected ? new NoCopyGaugePane(paneLayout) : new app.ui.GaugePane(paneLayout));
        // The renderer is created only when the surface has none yet, so an existing renderer is
        // kept.
        if (gLSurface.renderer == null) {
            gLSurface.renderer = new GLSurfaceRenderer(gLSurface);
        }

        // The info panel exists only while PrimarySwitchPreference is on; otherwise infoPanel
        // stays null, and onDestroy checks for that.
        if ((Boolean) new PrimarySwitchPreference(this).getValue()) {
            View infoPanelV = View.inflate(this, R.layout.panel_info, null);
            ((ViewGroup) paneLayout.findViewById(app.ui.GaugePane.ID_ROOT)).addView(infoPanelV);
            this.infoPanel = new StatsDisplay((TextView) infoPanelV.findViewById(R.id.panel_info), (TextView) infoPanelV.findViewById(R.id.panel_unit), (TextView) infoPanelV.findViewById(R.id.panel_monitor));
            // Both sizes are set to -2, wrap content; the layout params exist at this point
            // because addView gave the panel its params.
            infoPanelV.getLayoutParams().width = -2;
            infoPanelV.getLayoutParams().height = -2;
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.navigationView = navigationView;
        navigationView.setNavigationItemSelectedListener(this);
        ParcelHelper.updateSignedInView(this, new BluetoothSession(15));
        View header = this.navigationView.getHeaderView(0);
        header.setOnClickListener(new ActionClickListener(this, 1));

        AdapterType adapterType = AdapterType.current;

        String versionText = getString(R.string.version, getString(R.string.version_name));
        String formattedText = versionText;
        TextView textView = (TextView) header.findViewById(R.id.drawer_version);
        textView.setText(formattedText);

        // The adapter line reuses the version format string; one resource is chosen for HOBD and
        // OBD2$ELM327 and another for every other adapter type.
        String text = getString(R.string.version, getString(adapterType != AdapterType.HOBD && adapterType != AdapterType.OBD2$ELM327 ? 2131952715 : 2131952722));
        TextView textView2 = (TextView) header.findViewById(R.id.drawer_adapter);
        textView2.setText(text);
        // Each container holds its own to_ad and to_donation views, so the two pairs refer to
        // separate views.
        for (int i4 : new int[]{R.id.advertisement_container, R.id.donation_container}) {
            View container = header.findViewById(i4);
            RowViews viewPair = new RowViews(container.findViewById(R.id.to_ad), container.findViewById(R.id.to_donation));
            if (i4 == R.id.advertisement_container) {
                this.secondaryRowViews = viewPair;
            } else {
                this.primaryRowViews = viewPair;
            }
        }
        // -1 marks a missing extra and is passed on as null rather than as an orientation value.
        int orientationExtra = getIntent().getIntExtra("orientationExtra", -1);
        UiUtils.applyOrientation(this, orientationExtra == -1 ? null : Integer.valueOf(orientationExtra));
        View animationView = paneLayout.findViewById(R.id.animation_view);
        paneLayout.bringChildToFront(animationView);
        // The animation view is cast to Runnable, so it must implement Runnable; it is brought to
        // the front first so it draws above the other children.
        paneLayout.setOnInterceptTouchEventRunnable((Runnable) animationView);
        Menu menu = this.navigationView.getMenu();
        // Every toggle icon is set from its stored value, so the drawer matches the settings as
        // soon as it opens.
        setMenuIcon(menu.findItem(R.id.drawer_dark_theme), ThemeSetting.resolveTheme(this).dark);
        setMenuIcon(menu.findItem(R.id.drawer_ads), BooleanPreference.isEnabled(this));
        setMenuIcon(menu.findItem(R.id.drawer_fullscreen), MainGauges.expanded);
        setMenuIcon(menu.findItem(R.id.drawer_muted), (Boolean) new VolumeSwitchPreference(this, null).getValue());
        setMenuIcon(menu.findItem(R.id.drawer_alarm_on), ParameterRegistry.gauge.isActive());
        setMenuIcon(menu.findItem(R.id.drawer_screen_lock), (Boolean) new ScreenLockPreference(this).getValue());
        // The profile switcher only appears when more than one profile exists
        Set set = new CarPreferenceFactory(this).keys;
        // The submenu shows only the current profile's name, and its click handler is
        // MenuClickHandler with code 0.
        if (set != null && set.size() > 1) {
            SubMenu subMenu = menu.addSubMenu(0, 0, 0, R.string.action_profiles);
            MenuItem lastMenuItem = subMenu.add(CarProfileManager.getProfileName());
            lastMenuItem.setIcon(R.drawable.ic_drawer_profiles);
            lastMenuItem.setOnMenuItemClickListener(new MenuClickHandler(this, 0));
        }
        // Only these two adapter types attach a MenuUpdater to the drawer.
        if (adapterType == AdapterType.HONDATA || adapterType == AdapterType.HTS$ECTUNE) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).addDrawerListener(new MenuUpdater(this, menu));
        }
        // The mute item is hidden when volume is not supported, although its icon was still set
        // above.
        if (!(Boolean) new VolumeSupportedPreference(this).getValue()) {
            menu.findItem(R.id.drawer_muted).setVisible(false);
        }
        MainGauges.updateVisibility(this);
        com.bumptech.glide.manager.r_2.n(this);
        UiUtils.hideSystemBars(this);
        // Setup applies the theme in mode 1; the theme toggle in handleMenuItem uses mode 0.
        applyPreference(ThemeSetting.resolveTheme(this), 1);
        ParameterRegistry.registerLifecycle(this);
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        DrawerBackCallback handler = new DrawerBackCallback(this);
        dispatcher.addCallback(handler);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public final boolean isEnabled() {
        // The theme is set before the check so it applies either way. While EnabledPreference is
        // true, FirstLaunchActivity is started and false is returned; otherwise the result is
        // true.
        setTheme(R.style.AppTheme_NoActionBar);
        Class<?> cls = (Boolean) new EnabledPreference(this).getValue() ? FirstLaunchActivity.class : null;
        if (cls != null) {
            ColorUtils.launchActivity(this, cls);
            return false;
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Remember the selected card and monitor for the next launch
        ItemListBase statDisplay = Modes.modeHolder;
        // The selected card is saved by its enum name, and nothing is written when no card is
        // selected; the selected monitor is saved by its first value.
        CardType cardType = (CardType) statDisplay.selected;
        if (cardType != null) {
            String cardName = cardType.name();
            new SelectionPreference(statDisplay, this).trySetValue(cardName);
        }
        StatItemList statItems = MonitorManager.instance.monitors;
        GaugeSet statPair = statItems.getSelected();
        new SelectionPreference(statItems, this).trySetValue((String) statPair.first);
        // The reference is cleared only if it still points here, so an instance that has already
        // registered itself in setupViews, for example after recreate, keeps its registration.
        if (activityRef.get() == this) {
            activityRef = new WeakReference<>(null);
        }
        StatsMonitor infoDisplay = this.infoPanel;
        // infoPanel is null when the info panel was never created.
        if (infoDisplay != null) {
            infoDisplay.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The tank-manage action is removed from the intent once state has been restored, so the
        // intent no longer carries it.
        if ("net.melmeza.melmeza.actionTankManage".equals(getIntent().getAction())) {
            getIntent().setAction(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // System bars are hidden again on every resume and on every focus change below.
        UiUtils.hideSystemBars(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // quiet is true, so leaving the screen closes the link without calling connectWithRetry.
        disconnect(true);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.hideSystemBars(this);
    }

    public void openDrawer(View view) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(8388611);
    }

    /**
     * Returns true only when the drawer was open and closing began, so a caller can tell whether
     * the drawer used the action.
     */
    public final boolean closeDrawer() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(8388611);
        if (isDrawerOpen) {
            drawerLayout.closeDrawer(8388611, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        handleMenuItem(menuItem);
        // Returning true lets NavigationView show the item as selected.
        return true;
    }

    /**
     * Applies a drawer menu choice, then decides when the drawer closes. Any delay between 0 and
     * Integer.MAX_VALUE posts MainActivityTask 5 to the UI handler after that many milliseconds.
     */
    public final void handleMenuItem(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // 0 closes the drawer at once, Integer.MAX_VALUE leaves it open
        int delay = 0;
        if (itemId == R.id.drawer_fullscreen) {
            // The in-memory flag and the stored value are each flipped from their own current
            // value. When expanding, visibility is updated before the panes animate.
            boolean newState = !MainGauges.expanded;
            MainGauges.expanded = newState;
            PreferenceValue preference = new StringPreference(this);
            preference.trySetValue(!(Boolean) preference.getValue());
            if (newState) {
                MainGauges.updateVisibility(this);
                MainGauges.animatePanes(this);
            } else {
                // When collapsing, a tile still tracked by the gesture detector with a tag is
                // animated back, with MainActivityTask 2 passed in. Otherwise the panes animate.
                GaugeView tile = (GaugeView) ((WeakReference) HudGestureDetector.INSTANCE.handler.target).get();
                if (tile != null && tile.getTag() != null) {
                    MainGauges.animateTile(tile, false, new MainActivityTask(this, 2));
                } else {
                    MainGauges.animatePanes(this);
                }
            }
            setMenuIcon(menuItem, MainGauges.expanded);
            // Toggles set 200 ms, so the drawer close is posted as MainActivityTask 5 instead of
            // happening at once.
            delay = 200;
        } else if (itemId == R.id.drawer_muted) {
            ShiftSession shiftSession = ShiftSession.DEFAULT;
            PreferenceValue volumePref = new VolumeSwitchPreference(this, null);
            volumePref.trySetValue(!(Boolean) volumePref.getValue());
            // The session is refreshed after the preference changes, and the icon follows the
            // session's isActive rather than the stored value.
            shiftSession.session.refresh();
            setMenuIcon(menuItem, shiftSession.session.isActive());
            delay = 200;
        } else if (itemId == R.id.drawer_alarm_on) {
            SoundAlarmManager alarmPref = ParameterRegistry.gauge;
            // The flip, refresh and restart run while holding the alarm manager's lock, so other
            // code that locks it never sees a half-applied change.
            synchronized (alarmPref) {
                PreferenceValue muteSwitch = new SeekAndSwitchWrapperB(this, null);
                muteSwitch.trySetValue(!(Boolean) muteSwitch.getValue());
                alarmPref.refresh();
                alarmPref.restartAlarm();
            }

            setMenuIcon(menuItem, alarmPref.isActive());
            delay = 200;
        } else if (itemId == R.id.drawer_screen_lock) {
            PreferenceValue lockPref = new ScreenLockPreference(this);
            boolean lockState = !(Boolean) lockPref.getValue();
            lockPref.trySetValue(lockState);
            // The new lock state is applied straight away as well as saved.
            UiUtils.applyScreenLock(this, lockState);
            setMenuIcon(menuItem, lockState);
            delay = 200;
        } else if (itemId == R.id.drawer_dark_theme) {
            PreferenceValue themePref = new ThemeSetting(this);
            boolean newVal = !(Boolean) themePref.getValue();
            themePref.trySetValue(newVal);
            ThemeColor theme = new ThemeColor(newVal);
            setMenuIcon(menuItem, newVal);
            // The new ThemeColor goes to the panes in mode 0.
            applyPreference(theme, 0);
            delay = 200;
        } else if (itemId == R.id.drawer_ads) {
            PreferenceValue adPref = new BooleanPreference(this);
            adPref.trySetValue(!(Boolean) adPref.getValue());

            // A quiet disconnect comes before recreate, so no reconnect is attempted while the
            // activity is rebuilt with the new ad setting.
            disconnect(true);
            recreate();
            delay = 200;
        } else if (itemId == R.id.drawer_about) {
            com.bumptech.glide.c_2.n(this, AboutDialog.class, null);
        } else if (itemId == R.id.drawer_whats_new) {
            com.bumptech.glide.c_2.n(this, HtmlListDialog.class, null);
        } else if (itemId == R.id.drawer_settings) {
            NavAction navAction = new NavAction(0, SettingsActivity.class);
            navAction.onClose(this);
            // Integer.MAX_VALUE leaves the drawer open while NavAction handles the settings
            // screen.
            delay = Integer.MAX_VALUE;
        } else if (itemId == R.id.drawer_log) {
            ColorUtils.launchActivity(this, LogActivity.class);
        } else if (itemId == R.id.drawer_consult) {
            // Show a loaded full-screen ad first, then run the task once it is dismissed
            MainActivityTask loadAdTask = new MainActivityTask(this, 4);
            AdsState billing = AdsState.instance;
            // With no AdsState or no loaded ad, the task runs at once; otherwise it is stored in
            // promoAd.c before the ad is shown.
            if (billing != null) {
                com.google.ads.mediation.d_2 promoAd = (com.google.ads.mediation.d_2) billing.adLoader;
                FullScreenAd ad = (FullScreenAd) promoAd.b;
                if (ad != null) {
                    promoAd.c = loadAdTask;
                    ad.show(this);
                } else {
                    loadAdTask.run();
                }
            } else {
                loadAdTask.run();
            }
            // The drawer stays open when no service is bound.
            if (getBoundService() == null) {
                delay = Integer.MAX_VALUE;
            }
        }
        // About, What's new, Log and unmatched items keep delay 0, so the drawer closes
        // immediately.
        if (delay < Integer.MAX_VALUE) {
            if (delay == 0) {
                closeDrawer();
            } else {
                AppUtils.mainHandler.postDelayed(new MainActivityTask(this, 5), delay);
            }
        }
    }

    /**
     * Only direct children of the pane layout are checked, so a PreferenceSelectListener nested
     * deeper is not notified.
     */
    public final void applyPreference(ThemeColor themeColor, int mode) {
        PaneLayout paneLayout = this.paneLayout;
        int childCount = paneLayout.getChildCount();
        for (int i4 = 0; i4 < childCount; i4++) {
            View child = paneLayout.getChildAt(i4);
            if (child instanceof PreferenceSelectListener) {
                ((PreferenceSelectListener) child).onSelected(themeColor, mode);
            }
        }
    }

    @Override
    public final String toString() {
        return "MainActivity";
    }

    public final void connect() {
        ModeSwitcher modeSwitcher = (ModeSwitcher) findViewById(Modes.CONTAINER_ID);
        CardBuilder cardBuilder = new CardBuilder(modeSwitcher);
        // MonitorHub is given a card builder for the mode switcher; the new object is not kept
        // here.
        new MonitorHub(cardBuilder);

        AdapterType adapter = AdapterType.current;
        // "obdDmStart" is broadcast synchronously before the link exists, and polling priority is
        // raised to HIGH; disconnect undoes both.
        Intent intent = new Intent("obdDmStart");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MapsHelper.app);
        broadcastManager.sendBroadcastSync(intent);
        Polling.priority = SignalLevel.HIGH;
        // Pick the connection and response handler classes for the current adapter
        Class[] classes = new Class[2];
        if (classes[0] == null || classes[1] == null) {
            int ordinal = adapter.ordinal();
            if (ordinal == 1) {
                classes[0] = TimedTuneConnection.class;
                classes[1] = EcuStatusHandler.class;
            } else if (ordinal == 2) {
                classes[0] = HondaObdSession.class;
                classes[1] = DataLogRequestHandler.class;
            } else {
                classes[0] = ObdKLineConnection.class;
                classes[1] = EcuResponder.class;
            }
        }

        // The link is created, told it is CONNECTED with the current Origin, and only then stored
        // in connection.
        ProtocolBase value = ProtocolBase.create(classes[0], classes[1], this, 1, false);
        value.request(new ScannerRequest(ConnectionState.CONNECTED, null, Origin.current()));
        connection = value;
    }

    /**
     * Returns false and does nothing when there is no connection. Otherwise it closes the link,
     * sends "obdDmFinish", lowers polling to LOW and, unless quiet, starts connectWithRetry(0).
     */
    public final boolean disconnect(boolean quiet) {
        ProtocolBase conn = this.connection;
        if (conn != null) {
            conn.close();
            // The demo link reported itself CONNECTED in connect; it reports its end the same way.
            conn.request(new ScannerRequest(ConnectionState.DISCONNECTED, null, Origin.current()));
            this.connection = null;
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MapsHelper.app);
            Intent intent = new Intent("obdDmFinish");
            broadcastManager.sendBroadcastSync(intent);
            Polling.priority = SignalLevel.LOW;
            if (!quiet) {
                connectWithRetry(0);
            }
            return true;
        }
        return false;
    }
}
