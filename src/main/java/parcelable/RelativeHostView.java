/*
 * Plain RelativeLayout that can be created from code with only a Context.
 */
package parcelable;

import android.content.Context;
import android.widget.RelativeLayout;

public final class RelativeHostView extends RelativeLayout {
    public RelativeHostView(Context context) {
        super(context);
    }
}
