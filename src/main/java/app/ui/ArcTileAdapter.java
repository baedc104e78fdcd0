/*
 * Supplies a dial background to the NotificationStyle base. addExtras adds a single DialBackground
 * whose two angles come from Needle.angleFor. addItem receives such a background and releases the
 * buffers of its arc and tick layers.
 */
package app.ui;

import app.gauge.ring.DialBackground;
import app.gauge.ring.Needle;
import app.notification.NotificationStyle;

import android.content.Context;

import java.util.ArrayList;

public final class ArcTileAdapter extends NotificationStyle {
    public final Context context;
    public final int width;
    public final int height;

    public ArcTileAdapter(GaugePane pane, Context context, int width, int height) {
        super(pane, false);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void addItem(Object object) {
        var background = (DialBackground) object;

        background.arcLayer.releaseBuffers();
        background.tickLayer.releaseBuffers();
    }

    @Override
    public final void addExtras(ArrayList list) {
        var width = this.width;
        // Both angles pass width as the second argument, the same slot ScreenItemBuilder uses for
        // its maximum value. The start is therefore the angle of width itself, and the end is the
        // angle of height.
        float startAngle = Needle.angleFor(width, width);
        float endAngle = Needle.angleFor(this.height, width);
        list.add(new DialBackground(this.context, startAngle, endAngle));
    }
}
