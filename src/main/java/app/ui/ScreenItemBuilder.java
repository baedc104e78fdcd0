/*
 * Builds gauge scale items for the NotificationStyle base in one of two ways, chosen by variant.
 * Variant 0 adds a single ScaleRings sized by value. Any other variant adds up to eleven DualPane
 * labels placed around a circle, one per thousand. addItem releases the layer buffers of whichever
 * type that variant creates.
 */
package app.ui;

import app.gauge.ring.DualPane;
import app.gauge.ring.GaugeStyle;
import app.gauge.ring.Needle;
import app.gauge.ring.ScaleRings;
import app.notification.NotificationStyle;

import android.content.Context;

import java.util.ArrayList;

public final class ScreenItemBuilder extends NotificationStyle {
    public final int variant;
    public final Context context;
    public final int value;

    public ScreenItemBuilder(GaugePane renderer, Context context, int value, int variant) {
        super(renderer, false);
        this.variant = variant;
        this.context = context;
        this.value = value;
    }

    @Override
    public final void addItem(Object object) {
        // The casts assume each object is the type that addExtras builds for the same variant; any
        // other type throws ClassCastException.
        switch (variant) {
            case 0: {
                var group = (ScaleRings) object;
                group.mainRingBottom.releaseBuffers();
                group.midRingBottom.releaseBuffers();
                group.minorRingBottom.releaseBuffers();

                group.mainRingTop.releaseBuffers();
                group.midRingTop.releaseBuffers();
                group.minorRingTop.releaseBuffers();
                break;
            }
            default: {
                var second = (DualPane) object;
                second.first.releaseBuffers();
                second.second.releaseBuffers();
                break;
            }
        }
    }

    @Override
    public final void addExtras(ArrayList list) {
        var max = this.value;
        switch (variant) {
            case 0:
                list.add(new ScaleRings(this.context, max));
                break;
            default:
                var panes = new ArrayList<>();
                // Holds eleven styles, one per possible pane; the cap of 11 below keeps text[i]
                // within this array.
                GaugeStyle[] text = {
                        new GaugeStyle(160.7F, -87.5F, 2130903162, 2130903163),
                        new GaugeStyle(255.0F, -87.5F, 2130903178, 2130903196),
                        new GaugeStyle(45.0F, -80.0F, 2130903207, 2130903208),
                        new GaugeStyle(-66.0F, -87.5F, 2130903224, 2130903225),
                        new GaugeStyle(-185.0F, -87.5F, 2130903239, 2130903240),
                        new GaugeStyle(255.0F, 68.0F, 2130903257, 2130903258),
                        new GaugeStyle(133.0F, 74.0F, 2130903272, 2130903273),
                        new GaugeStyle(11.0F, 70.0F, 2130903285, 2130903286),
                        new GaugeStyle(-105.0F, 75.0F, 2130903295, 2130903296),
                        new GaugeStyle(-229.0F, 75.0F, 2130903310, 2130903311),
                        new GaugeStyle(-314.0F, -87.5F, 2130903179, 2130903180),
                };
                // one pane per thousand up to the maximum, at most 11
                var max2 = Math.min(value / 1000 + 1, 11);
                for (int i = 0; i < max2; i++) {
                    var style = text[i];
                    // Pane i marks the value i*1000 on a scale whose maximum is value. For
                    // example, with value 6500 the loop runs 6500/1000+1 = 7 times, for 0 through
                    // 6000, and 15000 gives 16, which is capped at 11.
                    float angle = Needle.angleFor(i * 1000, max);
                    // The pane sits on a radius of 159 at its angle, with Math.cos and Math.sin
                    // treating the angle as radians, and is then shifted by the style's scale and
                    // offset times 0.174064. For i=0, dx = cos(angle)*159 + 160.7*0.174064 ≈
                    // cos(angle)*159 + 27.97.
                    float dx = (float) (Math.cos(angle) * 159.0F + style.scale * 0.174064F);
                    float dy = (float) (Math.sin(angle) * 159.0F + style.offset * 0.174064F);
                    panes.add(new DualPane(this.context, dx, dy, style.mode, style.count));
                }
                list.addAll(panes);
        }
    }
}
