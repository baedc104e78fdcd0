package net.melmeza.melmeza.parameters;

import android.content.Context;

import app.parameters.range.RangeParameter;
import app.maps.loader.MapsHelper;
import app.listeners.UnitFormatter;

import java.lang.reflect.InvocationTargetException;

public class TextLimitParameter extends Parameter {
    public final String lowText;
    public final String highText;

    public TextLimitParameter(int type, String ppid, String str, Object obj, Class<? extends RangeParameter> cls, boolean z, float[] fArr, float[] fArr2, UnitFormatter unitFormatter) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super(type, ppid, str, obj, cls, z, fArr, fArr2, unitFormatter);
        // Both texts are read once, at construction. MapsHelper.app must already be set, and
        // later resource changes are not picked up because the fields are final.
        Context sharedInstance = MapsHelper.app;
        this.lowText = sharedInstance.getString(2131952741);
        this.highText = sharedInstance.getString(2131952740);
    }

    @Override
    public final String getHighText() {
        return this.highText;
    }

    @Override
    public final String getLowText() {
        return this.lowText;
    }

}
