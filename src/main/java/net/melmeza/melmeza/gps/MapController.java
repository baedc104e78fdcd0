package net.melmeza.melmeza.gps;

import remote.ParcelException;

import app.listeners.ProxyDelegate;

import app.auth.ActionClickListener;

import app.ui.util.AutoFadeController;

import state.AppStateHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzao;
import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.CrashReportingActivity;
import net.melmeza.melmeza.activity.ScratchState;
import net.melmeza.melmeza.gui.layout.text.extended.DelayedMarqueeTextView;
import net.melmeza.melmeza.preferences.BasePreference;
import net.melmeza.melmeza.preferences.IntPreference;
import net.melmeza.melmeza.preferences.ThemeColor;

import app.parcel2.ParcelHelper;
import app.callbacks.ListenerAdapter;
import compat.ResourceCompat;
import math.curve.DoubleLinearMapping;
import delegate.MapDelegate;
import app.gauge.LayoutChangeHandler;
import maps.GoogleMapHandle;
import maps.ListenerStub;
import maps.MapHolder;
import maps.MapSupportFragment;
import app.maps.loader.MapsHelper;
import marquee.DelayedHideTask;
import model.LineCap;
import model.LineSpec;
import model.MapLine;
import model.MapMarker;
import model.MarkerSpec;
import tint.ButtonTints;
import wrapper.RemoteObject;
import wrapper.RemoteObjectStub;

/**
 * Owns one map view: a center marker, a reusable pool of track polylines, the map-mode radio group
 * and a title label that hides itself after a delay.
 */
public class MapController {

    public static class BoolSetting extends BasePreference {
        public BoolSetting(Context context) {
            super(context, R.string.pref_gps_autofit, Boolean.TRUE);
        }
    }

    public static class IntSetting extends IntPreference {
        public IntSetting(Context context) {
            super(context, R.string.pref_map_mode, Integer.valueOf(1));
        }
    }

    public final GoogleMapHandle map;
    public final DelayedMarqueeTextView titleView;
    public final MapMarker centerMarker;
    public final AutoFadeController throttle;
    public final CameraBoundsAnimator cameraController;
    public final ArrayList polylinePoints = new ArrayList(0);
    public final ScratchState interpolator = new ScratchState(2);
    public final ArrayList markers = new ArrayList();
    public final boolean drawLines;
    public int markerCount;
    public ScratchState scratchState;
    public final MapSupportFragment fragment;

    /**
     * Setup runs in order: listeners go on the remote map and layout first, then the center marker
     * is added, then the title starts hidden and the camera handle's controls are switched off.
     */
    public MapController(MapSupportFragment mapSupportFragment, GoogleMapHandle googleMapHandle, DelayedMarqueeTextView title, RadioGroup mapMode, boolean drawLines2, boolean autofit, float minZoom, float maxZoom) {
        fragment = mapSupportFragment;
        map = googleMapHandle;
        drawLines = drawLines2;
        throttle = new AutoFadeController(mapMode, 2000);
        cameraController = new CameraBoundsAnimator(this, autofit, minZoom, maxZoom);
        mapMode.setOnCheckedChangeListener(new GpsModeListener(this, googleMapHandle));
        ListenerAdapter listenerAdapter = new ListenerAdapter(this, 25);
        zza remoteMap = googleMapHandle.remoteMap;
        // A RemoteException becomes the unchecked ParcelException, so construction fails instead
        // of returning a half-registered controller.
        try {
            ListenerStub listenerStub = new ListenerStub(listenerAdapter, (byte) 0);
            Parcel parcel = remoteMap.zza();
            zzc.zzg(parcel, listenerStub);
            remoteMap.zzc(28, parcel);
        } catch (RemoteException e2) {
            throw new ParcelException(e2);
        }
        mapSupportFragment.requireView().addOnLayoutChangeListener(new LayoutChangeHandler(this, 3));
        MapMarker marker;
        try {
            MarkerSpec markerOptions = new MarkerSpec();
            // Anchor 0.5, 0.5 centers the icon on the position. The 0,0 position holds only until
            // updateMarker moves and shows the marker.
            markerOptions.flat = false;
            markerOptions.position = new LatLng(0.0d, 0.0d);
            markerOptions.anchorU = 0.5f;
            markerOptions.anchorV = 0.5f;
            markerOptions.icon = ParcelHelper.createBitmapDescriptor(R.drawable.current_position_centered);
            marker = googleMapHandle.addMarker(markerOptions);
        } catch (Exception e) {
            // Fall back to a marker without the custom icon.
            MarkerSpec markerOptions2 = new MarkerSpec();
            markerOptions2.flat = false;
            markerOptions2.position = new LatLng(0.0d, 0.0d);
            markerOptions2.anchorU = 0.5f;
            markerOptions2.anchorV = 0.5f;
            marker = googleMapHandle.addMarker(markerOptions2);
        }
        Objects.requireNonNull(marker);
        this.centerMarker = marker;
        titleView = title;
        // 4 is View.INVISIBLE, which keeps the title's layout space. setInfoVisible shows the
        // title again only from exactly this state.
        title.setVisibility(4);
        disableControls(googleMapHandle.getCamera());
    }

    /**
     * Builds the map fragment, commits it into its container and hands readyCallback to the map.
     * If the fragment's delegate does not exist yet, the callback is queued and delivered once the
     * map is created. Must run on the main thread; checkMainThread throws otherwise.
     */
    public static void install(CrashReportingActivity crashReportingActivity, Class cls, MapCallback mapCallback) {
        GpsSettings gpsSettings = new GpsSettings();
        gpsSettings.enabled = false;
        MapsHelper.initialize(crashReportingActivity, 2, gpsSettings);
        MapSupportFragment mapSupportFragment = new MapSupportFragment();
        RadioGroup radioGroup = (RadioGroup) crashReportingActivity.findViewById(R.id.map_mode_group);
        DelayedMarqueeTextView delayedMarqueeTextView = (DelayedMarqueeTextView) crashReportingActivity.findViewById(R.id.map_center_title);
        MapReadyCallback readyCallback = new MapReadyCallback(mapSupportFragment, mapSupportFragment, cls, delayedMarqueeTextView, radioGroup, gpsSettings, mapCallback);
        FragmentManager supportFragmentManager = crashReportingActivity.getSupportFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        transaction.j(mapSupportFragment, 2131362320);
        transaction.e(false);
        Preconditions.checkMainThread("getMapAsync must be called on the main thread.");
        MapHolder holder = mapSupportFragment.holder;
        MapDelegate delegate = holder.delegate;
        if (delegate != null) {
            delegate.getMapAsync(readyCallback);
        } else {
            // The map is not created yet; the callback runs once it is.
            holder.pendingCallbacks.add(readyCallback);
        }
    }

    /**
     * Applies theme colors to the title and mode buttons, checks the button for the stored map
     * mode, and returns the stored autofit setting (true by default).
     */
    public static boolean applyTheme(CrashReportingActivity context, ThemeColor themeColor) {
        boolean autofit;

        boolean dark = themeColor.dark;
        int i = R.color.panel_bottom_moving_dark;
        if (!dark) {
            i = R.color.panel_bottom_moving_light;
        }

        int panelBgColor = ResourceCompat.getColor(context, i);
        int textColor = themeColor.toColor();
        DelayedMarqueeTextView titleView2 = context.findViewById(R.id.map_center_title);
        titleView2.setTextColor(textColor);
        titleView2.setBackgroundColor(panelBgColor);
        titleView2.setOnClickListener(new ActionClickListener(12));

        RadioGroup radioGroup = context.findViewById(R.id.map_mode_group);
        radioGroup.setBackgroundColor(panelBgColor);
        int mapMode = (Integer) (new IntSetting(context)).getValue();
        // Mode mapping: 0 is none, 2 hybrid, 3 satellite and 4 terrain. Any other value, including
        // the default 1, selects normal.
        radioGroup.check(mapMode != 0 ? (mapMode != 2 ? (mapMode != 3 ? (mapMode != 4 ? R.id.map_mode_normal : R.id.map_mode_terrain) : R.id.map_mode_satellite) : R.id.map_mode_hybrid) : R.id.map_mode_none);

        // The first matching state set wins: unchecked buttons take the text color, and the
        // checked one takes the theme's primary color.
        ColorStateList tintList = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}}, new int[]{textColor, ResourceCompat.getColor(context, R.color.theme_primary)});
        int childCount = radioGroup.getChildCount();

        // Every child must be an AppCompatRadioButton; any other view in the group throws
        // ClassCastException.
        for(int i2 = 0; i2 < childCount; ++i2) {
            AppCompatRadioButton view = (AppCompatRadioButton)radioGroup.getChildAt(i2);
            view.setTextColor(textColor);
            ButtonTints.setTintList(view, tintList);
        }

        autofit = (Boolean) (new BoolSetting(context)).getValue();


        return autofit;
    }

    public final void setPoints(ArrayList lines) {
        int i;
        // Drawing track lines hides the title label.
        setInfoVisible(false);
        int size = lines.size() - markers.size();
        ArrayList points = polylinePoints;
        if (size > 0) {
            LineCap cap = null;
            if (drawLines) {
                // One cap is shared by all lines made in this call, and it is made only when
                // drawLines is set.
                cap = new LineCap(ParcelHelper.createBitmapDescriptor(R.drawable.track_line), 20.0f);
            }
            for (int i2 = 0; i2 < size; i2++) {
                LineSpec polylineOptions = new LineSpec();
                Preconditions.checkNotNull(points, "points must not be null.");
                Iterator it = points.iterator();
                while (it.hasNext()) {
                    polylineOptions.points.add((LatLng) it.next());
                }
                styleLine(polylineOptions);
                if (cap != null) {
                    polylineOptions.cap = cap;
                }
                MapLine line;
                try {
                    zza remoteMap = map.remoteMap;
                    Parcel parcel = remoteMap.zza();
                    zzc.zze(parcel, polylineOptions);
                    Parcel reply = remoteMap.zzJ(9, parcel);
                    zzap lineDelegate = zzao.zzb(reply.readStrongBinder());
                    // The reply is recycled only after its binder has been read; a recycled parcel
                    // must not be read.
                    reply.recycle();
                    line = new MapLine(lineDelegate);
                } catch (RemoteException e) {
                    throw new ParcelException(e);
                }
                markers.add(line);
            }
            this.markerCount = lines.size();
        } else {
            int size2 = this.markerCount - lines.size();
            if (size2 != 0) {
                if (size2 > 0) {
                    i = lines.size();
                    while (i < this.markerCount) {
                        ((MapLine) markers.get(i)).setPoints(points);
                        try {
                            ((MapLine) markers.get(i)).delegate.zzA(false);
                            i++;
                        } catch (RemoteException e) {
                            throw new ParcelException(e);
                        }
                    }
                } else {
                    i = this.markerCount;
                    for (int size3 = lines.size(); i < size3; i++) {
                        try {
                            ((MapLine) markers.get(i)).delegate.zzA(true);
                        } catch (RemoteException e) {
                            throw new ParcelException(e);
                        }
                    }
                }
                this.markerCount = lines.size();
            }
        }
        // Relies on markers holding at least markerCount entries, which both branches above keep
        // true.
        for (int i3 = 0; i3 < this.markerCount; i3++) {
            ((MapLine) markers.get(i3)).setPoints((List) lines.get(i3));
        }
    }

    /**
     * Reuses one two-value scratch mapping for latitude and then longitude, so calls must not
     * overlap. Both endpoints must be stored before recompute, or the result uses the previous
     * axis.
     */
    public final LatLng interpolate(LatLng from, LatLng to, float fraction) {
        ScratchState linearInterpolator = interpolator;
        linearInterpolator.getClass();
        ((Double[]) linearInterpolator.values)[0] = from.latitude;
        ((Double[]) linearInterpolator.values)[1] = to.latitude;
        ((DoubleLinearMapping) linearInterpolator.mapping).recompute();
        double latitude = ((DoubleLinearMapping) linearInterpolator.mapping).interpolate(fraction);
        ((Double[]) linearInterpolator.values)[0] = Double.valueOf(from.longitude);
        ((Double[]) linearInterpolator.values)[1] = Double.valueOf(to.longitude);
        ((DoubleLinearMapping) linearInterpolator.mapping).recompute();
        return new LatLng(latitude, ((DoubleLinearMapping) linearInterpolator.mapping).interpolate(fraction));
    }

    /**
     * Needs the camera factory in AppStateHelper; checkNotNull throws if it has not been
     * initialized. Both remote failures surface as ParcelException.
     */
    public final void moveCamera(LatLng latLng) {
        try {
            zza cameraFactory = AppStateHelper.cameraFactory;
            Preconditions.checkNotNull(cameraFactory, "CameraUpdateFactory is not initialized");
            Parcel parcel = cameraFactory.zza();
            zzc.zze(parcel, latLng);
            parcel.writeFloat(18.0f);
            Parcel reply = cameraFactory.zzJ(9, parcel);
            RemoteObject cameraUpdate = RemoteObjectStub.fromBinder(reply.readStrongBinder());
            reply.recycle();
            Preconditions.checkNotNull(cameraUpdate);
            zza remoteMap = map.remoteMap;
            try {
                Parcel moveParcel = remoteMap.zza();
                zzc.zzg(moveParcel, cameraUpdate);
                remoteMap.zzc(4, moveParcel);
            } catch (RemoteException e) {
                throw new ParcelException(e);
            }
        } catch (RemoteException e2) {
            throw new ParcelException(e2);
        }
    }

    /**
     * Reads resources through MapsHelper.app, so MapsHelper must be initialized first, as install
     * does.
     */
    public void styleLine(LineSpec polylineOptions) {
        Context context = MapsHelper.app;
        polylineOptions.color = ResourceCompat.getColor(context, R.color.map_polyline);
        polylineOptions.width = context.getResources().getDimension(R.dimen.map_polyline_width);
    }

    public void disableControls(ProxyDelegate proxyDelegate) {
        proxyDelegate.setEnabledFlag(false);
        proxyDelegate.setVisibleFlag(false);
    }

    /**
     * Showing the title retires every in-use line (empty points, zzA(false)), hides the center
     * marker and sets markerCount to 0. The title then appears for 3000 ms. If a hide task already
     * exists, only its fire time moves, so repeated calls extend the delay instead of posting more
     * tasks. Hiding acts only when the title is VISIBLE.
     */
    public final void setInfoVisible(boolean visible) {
        DelayedMarqueeTextView titleView = this.titleView;
        if (visible) {
            if (this.markerCount > 0) {
                for (int i = 0; i < this.markerCount; i++) {
                    ((MapLine) markers.get(i)).setPoints(polylinePoints);
                    try {
                        ((MapLine) markers.get(i)).delegate.zzA(false);
                    } catch (RemoteException e) {
                        throw new ParcelException(e);
                    }
                }
                this.centerMarker.setVisible(false);
                this.markerCount = 0;
            }
            if (titleView.getVisibility() == 4) {
                titleView.setVisibility(0);
                titleView.setSelected(false);
                DelayedHideTask delayedHideTask = titleView.hideTask;
                if (delayedHideTask == null) {
                    delayedHideTask = new DelayedHideTask(titleView, 0);
                    delayedHideTask.fireTime = System.currentTimeMillis() + 3000;
                    titleView.postDelayed(delayedHideTask, 3000);
                    titleView.hideTask = delayedHideTask;
                } else {
                    delayedHideTask.fireTime = System.currentTimeMillis() + 3000;
                }
            }
        } else if (titleView.getVisibility() == 0) {
            titleView.setVisibility(4);
        }
    }

    /**
     * A null position hides the center marker. Otherwise the marker is shown, moved and given a
     * "latitude, longitude" text, e.g. "48.1, 11.5".
     */
    public final void updateMarker(LatLng position) {
        String message = position == null ? "" : position.latitude + ", " + position.longitude;
        MapMarker marker = centerMarker;
        marker.getClass();
        zzah delegate = marker.delegate;
        try {
            if (delegate.zzH()) {
                delegate.zzn();
            }
            if (position != null) {
                marker.setVisible(true);
                marker.setPosition(position);
                try {
                    delegate.zzy(message);
                } catch (RemoteException e) {
                    throw new ParcelException(e);
                }
                return;
            }
            marker.setVisible(false);
        } catch (RemoteException e2) {
            throw new ParcelException(e2);
        }
    }
}
