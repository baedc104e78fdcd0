/*
 * Reacts to a map-mode radio selection. It turns the chosen button id into a map-type value, saves
 * that value in the maps IntSetting, applies it to the map and then fades in the controller's
 * throttle. The saved value is what the wrapper's onMapReady reads back when a map is created
 * again.
 */
package net.melmeza.melmeza.gps;

import android.widget.RadioGroup;

import com.google.android.gms.maps.GoogleMap;
import app.maps.loader.MapsHelper;

public final class GpsModeListener implements RadioGroup.OnCheckedChangeListener {
    public final MapController controller;
    public final GoogleMap map;

    public GpsModeListener(MapController controller, GoogleMap map) {
        this.controller = controller;
        this.map = map;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        MapController controller = this.controller;
        int modeInt;

        if(selectedId == 2131362323) {
            modeInt = 0;
        } else if(selectedId == 2131362324) {
            modeInt = 1;
        } else if(selectedId == 2131362326) {
            modeInt = 2;
        } else if(selectedId == 2131362327) {
            modeInt = 3;
        } else if(selectedId == 2131362322) {
            modeInt = 4;
        } else {
            // Any id not listed falls back to 1, the same value as the second button.
            modeInt = 1;
        }

        MapController.IntSetting intSetting = new MapController.IntSetting(MapsHelper.app);
        // The value is stored before being applied to the map, so the next map created starts in
        // this mode.
        intSetting.trySetValue(modeInt);

        map.setMapType(modeInt);
        controller.throttle.fadeIn();
    }
}
