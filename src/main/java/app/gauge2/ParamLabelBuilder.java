/*
 * Collects the pieces of a parameter label (name, value text, choices and flags), resolving string
 * and array resources through the application's Resources, which are fetched when the instance is
 * created.
 */
package app.gauge2;

import android.content.res.Resources;
import app.listeners.UnitFormatter;
import app.maps.loader.MapsHelper;
import app.text.StringBuilderFactory;

public abstract class ParamLabelBuilder {
    public String[] choices;

    public Object value;
    public String[] entries;
    public Class valueClassType;
    public Class keyClass;
    public int flags = 2147418114;

    public String name;
    public final Resources resources;
    public UnitFormatter validator;

    {
        resources = MapsHelper.app.getResources();
    }

    public final void addFlag(int flag) {
        int value = flags;
        // While flags still hold their initial value, the first flag replaces them outright; after
        // that a flag is ORed in only when the masked bits match the constant, and otherwise it is
        // dropped.
        if (value == 2147418114) {
            this.flags = flag;
        } else {
            if ((value & 0x7fff0040) == 2147418176) {
                this.flags = value | flag;
            }
        }
    }

    public final void setFormattedText(String value, Integer unit) {
        Resources res = resources;
        StringBuilder builder = StringBuilderFactory.create(value, " - ");
        // unit is unboxed, so a null unit throws NullPointerException.
        builder.append(res.getString(unit.intValue()));
        String text = builder.toString();
        this.value = text;
    }

    public final void setRangeText(Integer unit1, Integer unit2) {
        int unit1Id = unit1;
        Resources res = resources;
        StringBuilder builder = new StringBuilder();
        builder.append(res.getString(unit1Id));
        builder.append(" - ");
        builder.append(resources.getString(unit2.intValue()));
        String text = builder.toString();
        this.value = text;
    }

    public final void setNameFromResource(int resId) {
        String name = resources.getString(resId);
        setName(name);
    }

    public final void setName(String name) {
        // The name can be set once; a second call throws even with the same string, while storing
        // null leaves it open to be set again.
        if (this.name != null) {
            throw new IllegalStateException("name already set, name=" + this.name);
        }
        this.name = name;
    }

    public final void setChoicesFromResource(int resId) {
        String[] options = resources.getStringArray(resId);
        this.choices = options;
    }
}
