/*
 * Holds three roles chosen by the constructor. With a SettingsReader, onRegister adds flow
 * parameters; with a SideSheetBehavior, perform sets the sheet state; with a HashMap, isInRange
 * checks a window. Each method casts rangeTable to its own type, so a call meant for another role
 * throws ClassCastException.
 */
package app.vehicle.sensor;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import android.view.View;
import com.google.android.material.sidesheet.SideSheetBehavior;
import app.obd.protocol.ChannelList;
import app.gauge2.RangeChecker;
import app.gauge2.SettingsReader;

import java.util.HashMap;

public final class RangeCheckHandler implements ValueListener2, RangeChecker, AccessibilityViewCommand {
    public final int limit;

    public final Object rangeTable; // SettingsReader, SideSheetBehavior or HashMap, depending on the constructor used

    public RangeCheckHandler(int i, SettingsReader sr) {
        this.limit = i;
        this.rangeTable = sr;
    }
    // sheet behavior and the state it is set to by the accessibility action
    public RangeCheckHandler(Object behavior, int state) {
        this.rangeTable = behavior;
        this.limit = state;
    }

    @Override
    public boolean perform(View p, AccessibilityViewCommand.CommandArguments arguments) {
        ((SideSheetBehavior) rangeTable).setState(limit);
        return true;
    }

    @Override
    public void onRegister(ParamSetBuilder im) {
        // Index 0 registers the recorder classes, and any other index registers the plain sensor
        // classes.
        Class flowClass = limit == 0 ? InjectorFlowRecorder.class : InjectorAirFlowSensor.class;
        im.addParam(flowClass, "REV", "MAP", "INJ$DUR");
        String mode = ((SettingsReader) rangeTable).mode;
        // The mass-flow entry is added only with a mode set, since AirMassFlowSensor needs it for
        // its load input.
        if (mode != null) {
            Class massFlowClass = limit == 0 ? AirMassFlowRecorder.class : AirMassFlowSensor.class;
            im.addParam(massFlowClass, "REV", "MAP", "IAT", mode);
        }
    }

    @Override
    public boolean isInRange(int r, int o, int et) {
        boolean inRange = false;
        Integer mapValue = (Integer) ((HashMap) rangeTable).get(r);
        if(mapValue != null) {
            // Example: a stored start of 8 and classifyBits(r) of 8 give the window 8 to 15; o 10
            // with et 4 passes when limit exceeds 14.
            if(o >= mapValue && o < mapValue + ChannelList.classifyBits(r) && o + et < limit) {
                inRange = true;
            }
        }
        return inRange;
    }
}
