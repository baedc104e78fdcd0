/*
 * Animation listener that tints a RingAnimation's glow by the REV parameter. Each frame it maps
 * REV onto startFrame..endFrame, blends two stored colors, and writes the result and the animated
 * alpha into the owner's colors. Once cancelled is set it fades out, then clears the owner's
 * animation and stencil flags under the view lock that setAnimating also uses.
 */
package app.gauge.ring;

import android.animation.ValueAnimator;
import android.graphics.Color;
import anim.ColorBlend;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import util.MathUtil;

public final class RevAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final int startFrame;
    public final int endFrame;
    public volatile boolean cancelled;

    public final Parameter revParam;
    public final RingAnimation owner;

    public RevAnimator(RingAnimation owner, int startFrame, int endFrame) {
        this.owner = owner;
        this.revParam = ParameterRegistry.instance.require("REV");
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Once cancelled, keep fading until the glow is nearly invisible, then stop the stencil pass
        if (this.cancelled && ((Float)animation.getAnimatedValue()).floatValue() < 0.02) {
            animation.cancel();
            synchronized (this.owner.view) {
                // The flags are cleared only if setAnimating has not installed a newer animator in
                // the meantime, so a restarted glow keeps its stencil pass.
                if (this.owner.animator == null) {
                    this.owner.animating = false;
                    owner.view.stencilPass = false;
                }
                return;
            }
        }

        int currentProgress = this.revParam.value.intValue();
        // With startFrame 3000, endFrame 7000 and REV 5000, normalized is 0.5. The 0.001 floor
        // keeps the divisor positive when endFrame does not exceed startFrame.
        float normalized = (currentProgress - this.startFrame)
                / Math.max(this.endFrame - this.startFrame, 0.001f);

        normalized = MathUtil.clamp(normalized, 0.0f, 1.0f);

        // Colors at 8..10 and 12..14 are the blend endpoints; the result goes to 0..2 and is
        // copied to 4..6.
        int colorA = Color.rgb((int)(this.owner.colors[8] * 255.0f), (int)(this.owner.colors[9] * 255.0f),
                (int)(this.owner.colors[10] * 255.0f));

        int colorB = Color.rgb((int)(this.owner.colors[12] * 255.0f), (int)(this.owner.colors[13] * 255.0f),
                (int)(this.owner.colors[14] * 255.0f));

        int blended = ColorBlend.blend(normalized, colorA, colorB);

        this.owner.colors[0] = Color.red(blended) / 255.0f;
        this.owner.colors[1] = Color.green(blended) / 255.0f;
        this.owner.colors[2] = Color.blue(blended) / 255.0f;

        System.arraycopy(this.owner.colors, 0, this.owner.colors, 4, 3);

        float alpha = (Float)animation.getAnimatedValue();
        this.owner.colors[3] = alpha;
        // The second vertex's alpha runs from half the animated alpha at normalized 0 to the full
        // alpha at 1; alpha 0.8 at 0.5 gives 0.8/1.5≈0.53.
        this.owner.colors[7] = alpha / (2.0f - normalized);

        this.owner.refreshColors();
    }
}
