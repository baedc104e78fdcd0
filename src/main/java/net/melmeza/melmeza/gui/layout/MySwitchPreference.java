/*
 * A switch row built from custom XML attributes. The key and label are required, and the style and
 * color are optional. It inflates a layout and starts the switch from the stored boolean under
 * that key. Clicks on the switch go to a ClickHandler bound to this view.
 */
package net.melmeza.melmeza.gui.layout;

import app.ui.attrs.AttributeIds;

import app.ui.util.AppUtils;

import views.SwitchChangeListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import app.preferences.dialog.ClickHandler;

public class MySwitchPreference extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Field initializers run before the constructor body, so the preferences are ready when the
     * initial switch state is read.
     */
    public final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppUtils.appContext);

    public final SwitchCompat switchView;
    public String key;
    public SwitchChangeListener listener;

    public MySwitchPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(1);

        int textColor = -1;
        String key = null;
        String text = null;
        String textStyle = null;

        // Attribute indices are 0 for key, 1 for text style, 2 for text and 3 for text color.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, AttributeIds.attrIds, 0, 0);
        try {
            key = styledAttributes.getString(0);
            text = styledAttributes.getString(2);
            textStyle = styledAttributes.getString(1);
            // -1 means no color was given. An attribute equal to -1, which is opaque white, also
            // leaves the default color.
            textColor = styledAttributes.getInt(3, -1);

            if (key == null || text == null) {
                // Without a key or text, inflation fails with this exception. The finally block
                // still recycles the attributes.
                throw new NullPointerException("key or text is null");
            } else {
                this.key = key;
                View view = View.inflate(context, 2131558641, null);
                addView(view);
                TextView textView = (TextView) view.findViewById(2131362485);
                textView.setText(text);
                // Only the exact string "bold" changes the typeface, to style 1, which is bold.
                if ("bold".equals(textStyle)) {
                    textView.setTypeface(null, 1);
                }
                if (textColor != -1) {
                    textView.setTextColor(textColor);
                }
                this.switchView = (SwitchCompat) view.findViewById(2131362484);
                // A key with no stored value starts unchecked.
                this.switchView.setChecked(this.preferences.getBoolean(key, false));
                this.switchView.setOnClickListener(new ClickHandler(this, 12));
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    public void setOnChangeListener(SwitchChangeListener listener) {
        this.listener = listener;
    }
}
