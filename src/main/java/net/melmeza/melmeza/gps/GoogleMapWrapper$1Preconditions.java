/*
 * Creates a MapController once two conditions hold: the map fragment's view has a non-zero size,
 * and the GoogleMap has arrived through onMapReady. The constructor registers this object as a
 * lifecycle observer of owner. onResume detaches it and either marks the view ready or waits for
 * layout through a LayoutListener. onMapReady applies the saved map type and stores the map. Both
 * paths call createInstance, which acts only once both conditions are met. It builds the
 * controller through reflection on mapClass and passes it to callback.
 */
package net.melmeza.melmeza.gps;

import android.view.View;
import android.widget.RadioGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import app.maps.loader.MapsHelper;

import java.lang.reflect.Constructor;

import net.melmeza.melmeza.gui.layout.text.extended.DelayedMarqueeTextView;

class GoogleMapWrapper$1Preconditions implements DefaultLifecycleObserver, OnMapReadyCallback {
    public final Class mapClass;
    public final SupportMapFragment fragment;
    public final GpsSettings settings;
    public GoogleMap map;
    public boolean ready;
    public final DelayedMarqueeTextView marqueeText;
    public final MapCallback callback;
    public final RadioGroup modeGroup;

    public GoogleMapWrapper$1Preconditions(SupportMapFragment owner, SupportMapFragment fragment, Class mapClass, DelayedMarqueeTextView marqueeText, RadioGroup modeGroup, GpsSettings settings, MapCallback callback) {
        this.fragment = fragment;
        this.mapClass = mapClass;
        this.marqueeText = marqueeText;
        this.modeGroup = modeGroup;
        this.settings = settings;
        this.callback = callback;
        // Observation begins here. onResume removes the observer from the fragment's lifecycle,
        // not from owner's.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        fragment.getLifecycle().removeObserver(this);
        View view = fragment.requireView();
        // A view that has already been laid out lets creation proceed at once. A zero width or
        // height defers the check until the layout changes.
        if (view.getHeight() != 0 && view.getWidth() != 0) {
            this.ready = true;
            this.createInstance();
        } else {
            view.addOnLayoutChangeListener(new LayoutListener(this));
        }

    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        MapController.IntSetting intSetting = new MapController.IntSetting(MapsHelper.app);
        // The saved map type is applied before the map is stored, so a controller built later
        // already sees it. GpsModeListener writes the same IntSetting.
        map.setMapType((Integer)intSetting.getValue());
        this.map = map;
        this.createInstance();
    }

    public final void createInstance() {
        // Both calls, from onResume and from onMapReady, end up here. Whichever happens second
        // does the work.
        if (this.ready && this.map != null) {
            try {
                Class mapClass = this.mapClass;
                // Boolean.TYPE and Float.TYPE select primitive parameters. newInstance unboxes the
                // wrapper arguments to match them.
                Class[] parameterTypes = new Class[]{SupportMapFragment.class, GoogleMap.class, DelayedMarqueeTextView.class, RadioGroup.class, Boolean.TYPE, Boolean.TYPE, Float.TYPE, Float.TYPE};
                Constructor constructor = mapClass.getDeclaredConstructor(parameterTypes);
                SupportMapFragment fragment = this.fragment;
                GoogleMap map = this.map;
                DelayedMarqueeTextView marqueeText = this.marqueeText;
                RadioGroup modeGroup = this.modeGroup;
                Boolean enabled = this.settings.enabled;
                Float minRegionSize = 0.0003F;
                Float regionPadding = 0.1F;
                // Arguments follow the parameter order, so regionPadding 0.1 is passed before
                // minRegionSize 0.0003. settings.enabled is read at this moment.
                MapController controller = (MapController)constructor.newInstance(fragment, map, marqueeText, modeGroup, enabled, Boolean.TRUE, regionPadding, minRegionSize);
                this.callback.onReady(controller);
            } catch (Exception e) {
                // The failing call can be the constructor lookup, the constructor itself or the
                // callback's onReady. Any of them is rethrown unchecked with the cause attached.
                throw new RuntimeException("GO_MA_TR_CA", e);
            }
        }

    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
