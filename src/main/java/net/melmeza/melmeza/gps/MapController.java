/*
 * Drives a Google map view. It draws a route as a pool of polylines that are reused instead of
 * removed, moves a center marker, shows a timed title overlay and keeps a radio group of map
 * types. install builds the map fragment and hands the map to a ready callback once it exists.
 * applyTheme colours the title and radio group from a ThemeColor and returns the stored autofit
 * preference. setPoints and setInfoVisible share markerCount: showing the title retires all lines,
 * and drawing lines hides the title.
 */
package net.melmeza.melmeza.gps;

import app.auth.ActionClickListener;

import app.ui.util.AutoFadeController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.CrashReportingActivity;
import net.melmeza.melmeza.activity.ScratchState;
import net.melmeza.melmeza.gui.layout.text.extended.DelayedMarqueeTextView;
import net.melmeza.melmeza.preferences.BasePreference;
import net.melmeza.melmeza.preferences.IntPreference;
import net.melmeza.melmeza.preferences.ThemeColor;

import app.callbacks.ListenerAdapter;
import math.curve.DoubleLinearMapping;
import app.gauge.LayoutChangeHandler;
import app.maps.loader.MapsHelper;
import marquee.MarqueeDelayHelper;

public class MapController {

    /**
     * Autofit preference, true by default; applyTheme returns its stored value.
     */
    public static class BoolSetting extends BasePreference {
        public BoolSetting(Context context) {
            super(context, R.string.pref_gps_autofit, Boolean.TRUE);
        }
    }

    /**
     * Stored map-type code, 1 by default, which applyTheme turns into the checked radio button.
     */
    public static class IntSetting extends IntPreference {
        public IntSetting(Context context) {
            super(context, R.string.pref_map_mode, Integer.valueOf(1));
        }
    }

    public final GoogleMap map;
    public final DelayedMarqueeTextView titleView;
    public final Marker centerMarker;
    public final AutoFadeController throttle;
    public final CameraBoundsAnimator cameraController;
    /**
     * Nothing here adds to this list, so it serves as the empty point list for new and retired
     * polylines.
     */
    public final ArrayList polylinePoints = new ArrayList(0);
    /**
     * Two-slot scratch reused by interpolate. Each call overwrites its values, so calls must not
     * overlap.
     */
    public final ScratchState interpolator = new ScratchState(2);
    /**
     * Pool of Polyline objects. The first markerCount are in use; the rest stay hidden with no
     * points until setPoints needs them again.
     */
    public final ArrayList markers = new ArrayList();
    public final boolean drawLines;
    public int markerCount;
    /**
     * Set while the user moves the camera (CarLocationMap's camera listener); the layout refit
     * runs only while it is null.
     */
    public Object owner;
    public final SupportMapFragment fragment;

    /**
     * Wires the listeners before adding the center marker at (0, 0), then hides the title and
     * turns off the map's zoom buttons and gestures.
     */
    public MapController(SupportMapFragment mapSupportFragment, GoogleMap googleMapHandle, DelayedMarqueeTextView title, RadioGroup mapMode, boolean drawLines2, boolean autofit, float minZoom, float maxZoom) {
        fragment = mapSupportFragment;
        map = googleMapHandle;
        drawLines = drawLines2;
        throttle = new AutoFadeController(mapMode, 2000);
        cameraController = new CameraBoundsAnimator(this, autofit, minZoom, maxZoom);
        mapMode.setOnCheckedChangeListener(new GpsModeListener(this, googleMapHandle));
        ListenerAdapter listenerAdapter = new ListenerAdapter(this, 25);
        googleMapHandle.setOnMapClickListener(listenerAdapter);
        mapSupportFragment.requireView().addOnLayoutChangeListener(new LayoutChangeHandler(this, 3));
        Marker marker;
        try {
            MarkerOptions markerOptions = new MarkerOptions().flat(false).position(new LatLng(0.0d, 0.0d))
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.current_position_centered));
            marker = googleMapHandle.addMarker(markerOptions);
        } catch (Exception e) {
            // Fall back to a marker without the custom icon.
            MarkerOptions markerOptions2 = new MarkerOptions().flat(false).position(new LatLng(0.0d, 0.0d))
                    .anchor(0.5f, 0.5f);
            marker = googleMapHandle.addMarker(markerOptions2);
        }
        // Fails at construction if neither attempt produced a marker.
        Objects.requireNonNull(marker);
        this.centerMarker = marker;
        titleView = title;
        // 4 is View.INVISIBLE; setInfoVisible only shows the title from this state.
        title.setVisibility(4);
        disableControls(googleMapHandle.getUiSettings());
    }

    /**
     * GPS is switched off in the settings passed to MapsHelper.initialize. The same settings
     * object goes to the ready callback with the fragment, title, radio group, class and
     * MapCallback.
     */
    public static void install(CrashReportingActivity crashReportingActivity, Class cls, MapCallback mapCallback) {
        GpsSettings gpsSettings = new GpsSettings();
        gpsSettings.enabled = false;
        MapsHelper.initialize(crashReportingActivity, 2, gpsSettings);
        SupportMapFragment mapSupportFragment = new SupportMapFragment();
        RadioGroup radioGroup = (RadioGroup) crashReportingActivity.findViewById(R.id.map_mode_group);
        DelayedMarqueeTextView delayedMarqueeTextView = (DelayedMarqueeTextView) crashReportingActivity.findViewById(R.id.map_center_title);
        GoogleMapWrapper$1Preconditions readyCallback = new GoogleMapWrapper$1Preconditions(mapSupportFragment, mapSupportFragment, cls, delayedMarqueeTextView, radioGroup, gpsSettings, mapCallback);
        FragmentManager supportFragmentManager = crashReportingActivity.getSupportFragmentManager();
        supportFragmentManager.beginTransaction().replace(2131362320, mapSupportFragment).commit();
        // getMapAsync must run on the main thread; before the map is created the fragment queues
        // the callback and delivers it once it is.
        mapSupportFragment.getMapAsync(readyCallback);
    }

    /**
     * Colours follow themeColor.dark: the panel background comes from the dark or light resource,
     * and the text colour from themeColor itself.
     */
    public static boolean applyTheme(CrashReportingActivity context, ThemeColor themeColor) {
        boolean autofit;

        boolean dark = themeColor.dark;
        int i = R.color.panel_bottom_moving_dark;
        if (!dark) {
            i = R.color.panel_bottom_moving_light;
        }

        int panelBgColor = ContextCompat.getColor(context, i);
        int textColor = themeColor.toColor();
        DelayedMarqueeTextView titleView2 = context.findViewById(R.id.map_center_title);
        titleView2.setTextColor(textColor);
        titleView2.setBackgroundColor(panelBgColor);
        titleView2.setOnClickListener(new ActionClickListener(12));

        RadioGroup radioGroup = context.findViewById(R.id.map_mode_group);
        radioGroup.setBackgroundColor(panelBgColor);
        int mapMode = (Integer) (new IntSetting(context)).getValue();
        // Mode mapping, as GpsModeListener stores it: 0 is none, 2 satellite, 3 terrain and 4
        // hybrid. Any other value, including the default 1, selects normal.
        radioGroup.check(mapMode != 0 ? (mapMode != 2 ? (mapMode != 3 ? (mapMode != 4 ? R.id.map_mode_normal : R.id.map_mode_hybrid) : R.id.map_mode_terrain) : R.id.map_mode_satellite) : R.id.map_mode_none);

        // The first matching state set wins: unchecked buttons are tinted with the text colour,
        // checked ones with theme_primary.
        ColorStateList tintList = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}}, new int[]{textColor, ContextCompat.getColor(context, R.color.theme_primary)});
        int childCount = radioGroup.getChildCount();

        for(int i2 = 0; i2 < childCount; ++i2) {
            // Assumes every child of the group is an AppCompatRadioButton; any other child throws
            // ClassCastException.
            AppCompatRadioButton view = (AppCompatRadioButton)radioGroup.getChildAt(i2);
            view.setTextColor(textColor);
            CompoundButtonCompat.setButtonTintList(view, tintList);
        }

        autofit = (Boolean) (new BoolSetting(context)).getValue();


        return autofit;
    }

    public final void setPoints(ArrayList lines) {
        int i;
        // Drawing a track hides the title overlay first.
        setInfoVisible(false);
        int size = lines.size() - markers.size();
        ArrayList points = polylinePoints;
        if (size > 0) {
            // When the pool grows, every idle pooled line becomes visible before new ones are
            // added, since all of them will be in use.
            for (i = this.markerCount; i < markers.size(); i++) {
                ((Polyline) markers.get(i)).setVisible(true);
            }
            CustomCap cap = null;
            if (drawLines) {
                // The start cap is added only when drawLines is set; 20 is the bitmap's reference
                // stroke width.
                cap = new CustomCap(BitmapDescriptorFactory.fromResource(R.drawable.track_line), 20.0f);
            }
            for (int i2 = 0; i2 < size; i2++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                // New lines start from the empty list; the loop at the end gives them their real
                // points.
                Preconditions.checkNotNull(points, "points must not be null.");
                polylineOptions.addAll(points);
                styleLine(polylineOptions);
                if (cap != null) {
                    polylineOptions.startCap(cap);
                }
                markers.add(map.addPolyline(polylineOptions));
            }
            this.markerCount = lines.size();
        } else {
            // A positive value means lines beyond lines.size() retire; a negative value means idle
            // pooled lines come back into use.
            int size2 = this.markerCount - lines.size();
            if (size2 != 0) {
                if (size2 > 0) {
                    i = lines.size();
                    while (i < this.markerCount) {
                        ((Polyline) markers.get(i)).setPoints(points);
                        ((Polyline) markers.get(i)).setVisible(false);
                        i++;
                    }
                } else {
                    i = this.markerCount;
                    for (int size3 = lines.size(); i < size3; i++) {
                        ((Polyline) markers.get(i)).setVisible(true);
                    }
                }
                this.markerCount = lines.size();
            }
        }
        // Only the in-use lines receive points, matched to lines by index.
        for (int i3 = 0; i3 < this.markerCount; i3++) {
            ((Polyline) markers.get(i3)).setPoints((List) lines.get(i3));
        }
    }

    /**
     * Latitude and longitude are computed separately with the same mapping. Each pair of endpoints
     * is written, recompute is called so the mapping picks them up, and the mapping is evaluated
     * at fraction. The latitude result is read before the longitude writes reuse the slots.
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
     * Moves the camera to latLng at zoom 18. The maps SDK must be initialized (install does that);
     * otherwise CameraUpdateFactory throws.
     */
    public final void moveCamera(LatLng latLng) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
    }

    /**
     * Colour and width come from resources through MapsHelper.app and are applied to each polyline
     * that setPoints creates.
     */
    public void styleLine(PolylineOptions polylineOptions) {
        Context context = MapsHelper.app;
        polylineOptions.color(ContextCompat.getColor(context, R.color.map_polyline));
        polylineOptions.width(context.getResources().getDimension(R.dimen.map_polyline_width));
    }

    /**
     * Called from the constructor, so the map starts without zoom buttons or gesture input.
     */
    public void disableControls(UiSettings uiSettings) {
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(false);
    }

    /**
     * Showing the title retires every in-use line (empty points, hidden), hides the center
     * marker and sets markerCount to 0. The title then appears for 3000 ms. If a hide task already
     * exists, only its fire time moves, so repeated calls extend the delay instead of posting more
     * tasks. Hiding acts only when the title is VISIBLE.
     */
    public final void setInfoVisible(boolean visible) {
        DelayedMarqueeTextView titleView = this.titleView;
        if (visible) {
            if (this.markerCount > 0) {
                for (int i = 0; i < this.markerCount; i++) {
                    ((Polyline) markers.get(i)).setPoints(polylinePoints);
                    ((Polyline) markers.get(i)).setVisible(false);
                }
                this.centerMarker.setVisible(false);
                this.markerCount = 0;
            }
            if (titleView.getVisibility() == 4) {
                titleView.setVisibility(0);
                // Clearing selection keeps a TextView marquee from scrolling when the title first
                // appears.
                titleView.setSelected(false);
                MarqueeDelayHelper delayedHideTask = titleView.marqueeDelay;
                if (delayedHideTask == null) {
                    delayedHideTask = new MarqueeDelayHelper(titleView, 0);
                    delayedHideTask.fireTime = System.currentTimeMillis() + 3000;
                    titleView.postDelayed(delayedHideTask, 3000);
                    titleView.marqueeDelay = delayedHideTask;
                } else {
                    delayedHideTask.fireTime = System.currentTimeMillis() + 3000;
                }
            }
        } else if (titleView.getVisibility() == 0) {
            titleView.setVisibility(4);
        }
    }

    /**
     * A null position hides the marker. Otherwise the marker is shown, moved and given a snippet
     * such as "48.1, 11.5". Any open info window is closed first so that a stale snippet is not
     * left on screen.
     */
    public final void updateMarker(LatLng position) {
        String message = position == null ? "" : position.latitude + ", " + position.longitude;
        Marker marker = centerMarker;
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
        if (position != null) {
            marker.setVisible(true);
            marker.setPosition(position);
            marker.setSnippet(message);
            return;
        }
        marker.setVisible(false);
    }
}
