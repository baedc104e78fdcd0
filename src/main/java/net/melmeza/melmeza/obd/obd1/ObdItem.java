/*
 * Display entry for one decoded code byte: it holds the byte, a label resource, and either a
 * trouble-code sub-description or a string-array resource id. The title formats the label's text
 * into a shared template. The description uses the sub-description first, then a bulleted listing
 * of the array, and is empty when neither is set.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.res.Resources;

import app.gauge2.DisplayText;
import app.gauge2.TroubleCode;

public class ObdItem extends DisplayText {
    /**
     * -1 means no array; the TroubleCode constructor always sets -1.
     */
    public final int arrayId;
    public final byte code;
    public final int labelId;
    /**
     * Null when built with the int constructor, so description falls through to the array branch.
     */
    public final TroubleCode subDescription;

    public ObdItem(byte b, int i, int i2) {
        this.code = b;
        this.labelId = i;
        this.subDescription = null;
        this.arrayId = i2;
    }

    @Override
    public String title(Resources resources) {
        return resources.getString(2131952229, new Object[]{resources.getString(this.labelId)});
    }

    @Override
    public String description(Resources resources) {
        StringBuilder sb = new StringBuilder();
        // A non-null sub-description wins even if arrayId were set, though no constructor sets
        // both.
        TroubleCode troubleCode = this.subDescription;
        if (troubleCode != null) {
            sb.append(resources.getString(2131952325));
            sb.append("\n");
            sb.append(troubleCode.description(resources));
        } else if (this.arrayId != -1) {
            // Each entry gets a "- " prefix and a newline after it except the last, e.g. ["a","b"]
            // gives header, newline, "- a", newline, "- b".
            String[] stringArray = resources.getStringArray(this.arrayId);
            sb.append(resources.getString(2131952326));
            sb.append("\n");
            for (int i = 0; i < stringArray.length; i++) {
                sb.append("- ");
                sb.append(stringArray[i]);
                if (i < stringArray.length - 1) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * A null troubleCode here leaves both branches skipped, so description returns an empty
     * string.
     */
    public ObdItem(byte b, int i, TroubleCode troubleCode) {
        this.code = b;
        this.labelId = i;
        this.subDescription = troubleCode;
        this.arrayId = -1;
    }
}
