/*
 * Builds three tick scales on the 1000, 500 and 100 grids, each as a fine ring with a wider border
 * ring, and forwards color and vector updates to them. By tick index, the 500 grid skips every
 * even tick and the 100 grid skips every fifth.
 */
package app.gauge.ring;

import android.content.Context;
import android.content.res.Resources;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.gui.ogl.glsurface.VectorConsumer;

public final class ScaleRings implements VectorConsumer, ColorConsumer {
    public final RingSegment mainRingBottom;
    public final RingSegment mainRingTop;
    public final RingSegment midRingBottom;
    public final RingSegment midRingTop;
    public final RingSegment minorRingBottom;
    public final RingSegment minorRingTop;

    // Builds a ring and its wider border ring behind it
    public static void buildRingPair(RingSegment[] segments, Resources res, int radiiId, int lineWidthId, int borderId, int colorId, float endAngle, float startAngle, int percentage, int index) {
        float[] baseRadii = android.support.v4.media.session.b_2.l(res, 1, radiiId);
        float segmentThickness = Float.parseFloat(res.getString(lineWidthId));
        // buildRingPair's endAngle fills RingSegment's startAngle slot and vice versa, so tick 0
        // lands at the caller's startAngle.
        segments[0] = new RingSegment(res, percentage, baseRadii, segmentThickness, endAngle, startAngle, index, colorId);
        float borderWidth = Float.parseFloat(res.getString(borderId));
        // The border ring grows on both sides: radii {0.8,0.9}, thickness 0.01 and border 0.005
        // give {0.795,0.905} and thickness 0.02. Changing baseRadii now does not alter
        // segments[0], since RingSegment reads radii only in its constructor.
        baseRadii[0] -= borderWidth;
        baseRadii[1] += borderWidth;
        segments[1] = new RingSegment(res, percentage, baseRadii, segmentThickness + (2 * borderWidth), endAngle, startAngle, index, 2130903157);
    }

    public ScaleRings(Context ctx, int percentage) {
        Resources res = ctx.getResources();
        // buffer is reused by all three calls, so each pair is read out right after its call.
        RingSegment[] buffer = new RingSegment[2];

        float firstTop = Needle.angleFor(0, percentage);
        // With percentage 7500, major is 7 giving 8 ticks, mid is 15 giving 16, and minor is 75
        // giving 76.
        int major = percentage / 1000;
        ScaleRings.buildRingPair(buffer, res, 2130903158, 2131952394, 2131952393, 2130903156, Needle.angleFor(major * 1000, percentage), firstTop, major + 1, 0);
        this.mainRingTop = buffer[0];
        this.mainRingBottom = buffer[1];

        int secondTop = 500;
        int mid = percentage / secondTop;
        // Index 2 drops every even tick; index 5 below drops every fifth tick.
        ScaleRings.buildRingPair(buffer, res, 2130903160, 2131952396, 2131952395, 2130903159, Needle.angleFor(mid * 500, percentage), firstTop, mid + 1, 2);
        this.midRingTop = buffer[0];
        this.midRingBottom = buffer[1];

        int thirdTop = 100;
        int minor = percentage / thirdTop;
        ScaleRings.buildRingPair(buffer, res, 2130903161, 2131952396, 2131952395, 2130903159, Needle.angleFor(minor * 100, percentage), firstTop, minor + 1, 5);
        this.minorRingTop = buffer[0];
        this.minorRingBottom = buffer[1];
    }

    @Override
    public final void applyColor(float[] delta) {
        // The border rings receive the array before the fine rings.
        this.mainRingBottom.applyMatrix(delta);
        this.midRingBottom.applyMatrix(delta);
        this.minorRingBottom.applyMatrix(delta);
        this.mainRingTop.applyMatrix(delta);
        this.midRingTop.applyMatrix(delta);
        this.minorRingTop.applyMatrix(delta);
    }

    @Override
    public final void applyVector(float[] positionVector) {
        // Only the main border ring receives the position vector.
        this.mainRingBottom.applyMatrix(positionVector);
    }
}
