/*
 * Shows the car's stored location on a Google map. While no ECU connection is up, it draws a line
 * from each new GPS fix to that stored point and puts the distance on a midpoint marker.
 * setupViews registers for ECU connection changes, posts a sticky GPS request and installs the
 * map. onReady then configures the map and restores the saved position from the car profile.
 * onDestroy removes the listener and clears the sticky flag. Two menu checkboxes switch the trail
 * and camera-follow on and off, and turning follow off unlocks map gestures.
 */
package net.melmeza.melmeza.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.callbacks.ListenerAdapter;
import androidx.appcompat.app.ActionBar;
import app.listeners.ConvertingFormatter;
import app.listeners.Units;
import app.connection.DispatchTask;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.gps.DisableFlagAction;
import net.melmeza.melmeza.gps.EnableFlagAction;
import net.melmeza.melmeza.gps.FlagAction;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gps.MapCallback;
import net.melmeza.melmeza.gps.MapController;
import net.melmeza.melmeza.gps.PositionListener;
import net.melmeza.melmeza.gui.layout.text.extended.DelayedMarqueeTextView;
import net.melmeza.melmeza.preferences.ThemeSetting;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import app.permission.LocationPermissionRequest;
import sampling.SampleContext;
import app.profile.ProfileNamePreference;
import state.ConnectionState;
import app.ui.util.AppUtils;

import org.json.JSONObject;

public class CarLocationActivity extends CrashReportingActivity implements MapCallback,
        PositionListener, ConnectionListener {

    public static final int initialMode;

    /**
     * Map controller for this screen. It holds a hidden trail marker created at construction, plus
     * the trail and follow flags that onPositionChanged reads and the menu toggles.
     */
    public static class CarLocationMap extends MapController {
        public final EmptyHolder markerStyle = new EmptyHolder();
        public boolean showMarker = true;
        public boolean drawTrail = true;
        /**
         * The trail marker's info window opens only when this value is earlier than the current
         * time in milliseconds.
         */
        public long lastUpdate = 0L;
        public final Marker marker;

        @SuppressLint("MissingPermission")
        public CarLocationMap(
                SupportMapFragment owner,
                GoogleMap map,
                DelayedMarqueeTextView appTitle, RadioGroup mapTypeGroup,
                boolean defaultEnabled,
                boolean reverseZoomBtn, float zoomRatio, float zoomFactor) {
            // The superclass receives the fixed values false, false, 0.25 and 0.0002 rather than
            // the constructor's own flag and zoom arguments.
            super(owner, map, appTitle, mapTypeGroup, false, false, 0.25F, 0.0002F);
            // The marker starts hidden at 0,0 and is centred on its point; onPositionChanged later
            // shows it and moves it.
            MarkerOptions descriptor = new MarkerOptions().visible(false).title(owner.getString(2131953053))
                    .position(new LatLng(0.0, 0.0)).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromResource(2131755012));
            Marker marker_ = map.addMarker(descriptor);
            // addMarker can return null, so construction stops here instead of leaving a null
            // marker field.
            Objects.requireNonNull(marker_);
            this.marker = marker_;
            map.setOnMarkerClickListener(new ListenerAdapter(this, 17));
            // The user drives this camera, so the layout refit leaves it alone.
            CameraIdleListener listener = new CameraIdleListener(this);
            this.owner = listener;
            this.map.setOnCameraIdleListener(listener);
        }

        @Override
        public final void styleLine(PolylineOptions descriptor) {
            Context app = MapsHelper.app;
            descriptor.color(ContextCompat.getColor(app, 2131099771));
            descriptor.width(app.getResources().getDimension(2131165345));
        }

        @Override
        public final void disableControls(UiSettings switches) {
            switches.setAllGesturesEnabled(true);
            switches.setZoomControlsEnabled(true);
            switches.setMyLocationButtonEnabled(true);
        }

        /**
         * Turns on the map's own my-location layer (the location permission is granted here).
         */
        @SuppressLint("MissingPermission")
        public final void hideMarkerInfo() {
            this.map.setMyLocationEnabled(true);
        }

        /**
         * Reads the current car profile's stored JSON. An empty object means no saved position:
         * null is returned and setInfoVisible(true) is called. Otherwise the centre marker gets
         * the profile name as title and the saved time as a medium date plus time as snippet, its
         * info window opens, and the camera moves there. A missing latitude or longitude defaults
         * to 0.0, and a missing time defaults to 0.
         */
        public final LatLng restoreLastLocation(Context ctx) {
            String profileId = CarProfileManager.profileId;
            JSONObject data = new ProfileNamePreference(ctx, profileId).profile;
            LatLng marker;
            if (data.length() == 0) {
                marker = null;
            } else {
                marker = new LatLng(data.optDouble("latitude", 0.0), data.optDouble("longitude", 0.0));
            }
            if (marker != null) {
                Date time = new Date(data.optLong("time"));
                String title = DateFormat.getMediumDateFormat(ctx).format(time) + " " +
                        MapsHelper.createTimeFormat(ctx).format(time);
                Marker info = centerMarker;
                info.setPosition(marker);
                info.setSnippet(title);
                info.setVisible(true);
                String name = CarProfileManager.getProfileName();
                info.setTitle(name);
                info.showInfoWindow();
                moveCamera(marker);
            } else {
                setInfoVisible(true);
            }
            return marker;
        }

    }

    static {
        initialMode = 0;
    }

    /**
     * Snapshot of the ECU state, taken when the activity is created. While it is true, each fix
     * only moves the map's marker instead of drawing a trail.
     */
    public boolean connected = EcuManager.INSTANCE.isState(ConnectionState.CONNECTED);

    public CarLocationMap activeMap;
    /**
     * Saved car position from restoreLastLocation. It is null if the profile had none, and then
     * fixes are ignored while disconnected.
     */
    public LatLng lastLocation;

    @Override
    public final String toString() {
        return "CarLocationActivity";
    }

    @Override
    public final void onReady(MapController api) {
        // A null controller leaves activeMap null, so position updates do nothing.
        CarLocationMap self = activeMap = (CarLocationMap) api;
        if (self != null) {
            configureMap(self);
            lastLocation = self.restoreLastLocation(this);
        }
    }

    @Override
    public final void onPositionChanged(SampleContext requester, float metreError,
                                        double ycoord, double xcoord) {
        CarLocationMap location = activeMap;
        if (location != null) {
            if (connected) {
                location.updateMarker(new LatLng(ycoord, xcoord));
            } else if (this.lastLocation != null) {
                LatLng pos = new LatLng(ycoord, xcoord);
                LatLng last = this.lastLocation;
                // The trail is a single two-point segment from the fix to the car. It is wrapped
                // in a one-element list of lines for setPoints and for the bounds fit.
                List trail = Arrays.asList(new LatLng[]{pos, last});
                ArrayList list = new ArrayList<>(1);
                list.add(trail);
                if (location.drawTrail) {
                    location.setPoints(list);
                    Marker marker = location.marker;
                    boolean markerVisible = marker.isVisible();
                    if (!markerVisible) {
                        marker.setVisible(true);
                    }
                    // The distance label sits halfway between the fix and the car.
                    marker.setPosition(location.interpolate(pos, last, 0.5F));

                    // great-circle distance in kilometres (earth radius 6371 km)
                    double lat1 = Math.toRadians(pos.latitude);
                    double lon1 = Math.toRadians(pos.longitude);
                    double cos1 = Math.cos(lat1);
                    // Each point becomes a unit vector on the sphere, so the dot product of the
                    // two vectors is the cosine of the angle between them.
                    double[] first = {Math.cos(lon1) * cos1, Math.sin(lon1) * cos1, Math.sin(lat1)};
                    double lat2 = Math.toRadians(last.latitude);
                    double lon2 = Math.toRadians(last.longitude);
                    double cos2 = Math.cos(lat2);
                    double[] second = {Math.cos(lon2) * cos2, Math.sin(lon2) * cos2, Math.sin(lat2)};
                    double dotX = first[0] * second[0];
                    double dotXY = first[1] * second[1] + dotX;
                    // min(1.0, …) keeps rounding just above 1 out of acos, where it would give
                    // NaN. Example: points 0.01 degrees of latitude apart give about 0.000175 rad,
                    // which times 6371 is about 1.11 km.
                    double dist = Math.acos(Math.min(1.0, first[2] * second[2] + dotXY)) * 6371.0;
                    ConvertingFormatter fmt;
                    // The kilometre formatter is chosen above 1 and the metre formatter otherwise.
                    // Both receive the same kilometre value; for example, 0.4 goes to the metre
                    // formatter.
                    if (dist > 1.0) {
                        fmt = Units.kilometreUnit;
                    } else {
                        fmt = Units.metreUnit;
                    }
                    String dt_ = fmt.format(dist) + " " + fmt.unit;
                    marker.setSnippet(dt_);
                    if (location.lastUpdate < System.currentTimeMillis()) {
                        marker.showInfoWindow();
                    }
                }
                // When follow is on, the camera fits the segment's bounds after every fix, even
                // when the trail is hidden.
                if (location.showMarker) {
                    location.cameraController.onBoundsChanged(list);
                }
            }
        }
    }

    @Override
    public final void onStatusUpdate(Object value) {
    }

    @Override
    public final void onStateChanged(Object value) {
        EcuConnection connection = (EcuConnection) value;
        // Connection state changes are handed to a DispatchTask on the main thread rather than
        // handled on the caller's thread.
        AppUtils.runOnMainThread(new DispatchTask(1, this, connection));
    }

    @Override
    public final void setupViews() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            String title_ = getString(2131953119);
            // The title goes through the toolbar wrapper of the support action bar.
            bar.setTitle(title_);
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // This registration is undone in onDestroy, which also posts the matching
        // DisableFlagAction for the same sticky flag.
        EcuManager.INSTANCE.addListener(this);

        GpsLocationTracker tracker = GpsLocationTracker.instance;
        EnableFlagAction action = new EnableFlagAction(tracker);
        action.fragment = this;
        action.positionListener = this;
        action.flag = GpsStatus.REQUEST_STICKY.flag;
        action.post();

        MapController.applyTheme(this, ThemeSetting.resolveTheme(this));
        // The map is created asynchronously; onReady receives the CarLocationMap once it exists.
        MapController.install(this, CarLocationMap.class, this);
    }

    @Override
    public final int getLayoutResId() {
        return 2131558434;
    }

    /**
     * Locks the map by turning off zoom buttons and gestures. If the my-location layer is off, it
     * enables the layer at once when location permission is held, or else requests permission with
     * a listener tied to this map. It runs from onReady and again on each onStart.
     */
    public final void configureMap(CarLocationMap ego) {
        UiSettings switches = ego.map.getUiSettings();
        switches.setZoomControlsEnabled(false);
        switches.setAllGesturesEnabled(false);
        boolean enabled = ego.map.isMyLocationEnabled();
        if (!enabled) {
            LocationPermissionRequest req = new LocationPermissionRequest(200);
            if (req.granted) {
                ego.hideMarkerInfo();
            } else {
                req.requestPermissions(this, true,
                        new CarLocationToggleListener(ego));
            }
        }
    }

    public void optionsOnClick(MenuItem view_) {
        if (activeMap != null) {
            boolean value = view_.isChecked();
            // The item's checked state is flipped: value holds the old state and mv the new one.
            boolean mv = !value;
            view_.setChecked(mv);

            int id = view_.getItemId();
            if (id == 2131362290) {
                CarLocationMap ld = activeMap;
                // Turning the trail off clears the drawn lines and hides the distance marker
                // straight away.
                if (value) {
                    ld.setPoints(new ArrayList<>(0));
                    ld.marker.setVisible(false);
                }
                ld.drawTrail = mv;
            } else if (id == 2131362291) {
                CarLocationMap ld = activeMap;
                // Unchecking follow (value true) unlocks zoom buttons and gestures, and checking
                // it locks them again.
                ld.showMarker = mv;
                UiSettings switches = ld.map.getUiSettings();
                switches.setZoomControlsEnabled(value);
                switches.setAllGesturesEnabled(value);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu option) {
        getMenuInflater().inflate(2131689473, option);
        return super.onCreateOptionsMenu(option);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EcuManager.INSTANCE.removeListener(this);
        GpsLocationTracker tracker = GpsLocationTracker.instance;
        FlagAction action = new DisableFlagAction(tracker);
        action.positionListener = this;
        action.flag = GpsStatus.REQUEST_STICKY.flag;
        action.post();
    }

    @Override
    public final void onStart() {
        super.onStart();
        CarLocationMap ego = activeMap;
        if (ego != null) {
            configureMap(ego);
        }
        // On each start, the GPS tracker is asked to refresh any pending request for this
        // activity.
        GpsLocationTracker.instance.refreshPendingRequest(this);
    }

}
