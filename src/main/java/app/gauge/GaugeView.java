/*
 * A single gauge view bound to one Parameter. Construction registers the value text view and the
 * renderer with the parameter, and the text builder takes the parameter's range, name and unit
 * decimals. applyMeasureSpecs restores each child's saved weight and position and, when the text
 * would be too small, enlarges the stacked children and re-anchors them to the bottom before the
 * shared layout pass. A long press opens a two-entry context menu handled by GaugeMenuListener,
 * and touches go first to the shared HudGestureDetector. Placement is mirrored horizontally when
 * the parent pane reports HUD mode 1.
 */
package app.gauge;

import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.listeners.UnitFormatter;
import app.text.LayoutUnits;
import app.text.SubTextView;
import gaugetext.GaugeTextBuilder;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gauge.GaugeItemView;
import net.melmeza.melmeza.gauge.GaugeRenderer;
import net.melmeza.melmeza.parameters.Parameter;
import ui.autosize.FadingTextView;
import views.ItemLayoutParams;
import views.ResourceHelper;

public final class GaugeView extends GaugeItemView {
    /**
     * This is the gauge's position in the pane's parameter arrays. It is shown 1-based in the menu
     * header and passed to the menu dialogs.
     */
    public final int index;

    public GaugeView(final GaugePane container,
              final Parameter parameter,
              final boolean savedRandom,
              final int index) {
        super(
                container,
                -1, parameter, savedRandom,
                new GaugeRenderer(container.getContext(), 50),
                createBuilder(parameter)
        );
        this.index = index;
        parameter.observe(valueView);
        parameter.addListener(renderer);
        setLongClickable(true);
    }

    private static GaugeTextBuilder createBuilder(final Parameter parameter) {
        final GaugeTextBuilder builder = new GaugeTextBuilder(1);
        builder.range = parameter.range;
        builder.label = parameter.name;
        // This assumes the parameter's secondary object is a UnitFormatter; any other type throws
        // ClassCastException here.
        builder.decimals = ((UnitFormatter) parameter.secondary).decimals;
        return builder;
    }

    @Override
    public final void applyMeasureSpecs(final int widthMeasureSpec, final int heightMeasureSpec) {
        final FadingTextView label = labelView;
        final TextView value = valueView;
        final View units = unitView, indicator = primaryViews;
        final var param = (ItemLayoutParams) getLayoutParams();

        // The gauge's pixel height is its height fraction times the parent's measured height.
        final int gaugeHeight = (int) (param.h * View.MeasureSpec.getSize(heightMeasureSpec));
        final var children = new View[]{units, label, value, indicator};

        // Restoring the saved weights and positions on each pass keeps the scaling below from
        // compounding across repeated measures.
        for (final var child : children) {
            final var lp = (GaugeLayoutParams) child.getLayoutParams();
            lp.h = lp.savedWeight;
            lp.y = lp.savedPosition;
        }

        final var labelParams = (GaugeLayoutParams) units.getLayoutParams();
        // This is the unit text size relative to LayoutUnits.referenceSize. For example, h=0.1 and
        // gaugeHeight=200 with a reference of 40 give 0.5, which triggers the scaling.
        final float startTextSize = labelParams.h * gaugeHeight / LayoutUnits.referenceSize;

        // Text would fall below the reference size: scale the stacked children and re-anchor them to the bottom
        if (startTextSize < 1) {
            float height = 0;

            for (final var child : children) {
                final var lp = (GaugeLayoutParams) child.getLayoutParams();
                height += lp.h;
            }

            // The divisor is 94% of the summed weights, but never below startTextSize. For
            // example, weights summing to 0.8 with startTextSize 0.5 give 0.752, so after division
            // the weights total about 1.064.
            height = Math.max(startTextSize, height * 0.94F);

            for (final var child : children) {
                ((GaugeLayoutParams) child.getLayoutParams()).h /= height;
            }

            final var indicatorParams = (ItemLayoutParams) indicator.getLayoutParams();
            // Stacking runs upward from the bottom: the indicator ends 0.03 above the bottom edge,
            // the units sit directly above it, then the value. The label keeps its restored y.
            indicatorParams.y = 1 - indicatorParams.h - 0.03F;
            final var unitParams = (ItemLayoutParams) units.getLayoutParams();
            unitParams.y = indicatorParams.y - unitParams.h;
            final var valueParams = (ItemLayoutParams) value.getLayoutParams();
            valueParams.y = unitParams.y - valueParams.h;
        }

        ResourceHelper.applyLayout(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new GaugeLayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GaugeLayoutParams(getContext(), attrs);
    }

    public int getIndex() {
        return index;
    }

    public TextView getValueLabel() {
        return valueView;
    }

    @Override
    public final ItemLayoutParams createDefaultLayoutParams() {
        return new GaugeLayoutParams();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu) {
        // The header shows the index 1-based, so gauge 0 is titled with 1.
        menu.setHeaderTitle(getContext().getString(R.string.nd_gauge) + ' ' + (index + 1));
        // Action codes 0 and 1 select the color and config branches of GaugeMenuListener.
        menu.add(R.string.title_color).setOnMenuItemClickListener(new GaugeMenuListener(this, 0));
        menu.add(R.string.title_config).setOnMenuItemClickListener(new GaugeMenuListener(this, 1));
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final HudGestureDetector detector = HudGestureDetector.INSTANCE;
        // The shared detector's listener is retargeted to this gauge on every touch. It is held
        // through a WeakReference, so the singleton does not keep the view reachable.
        detector.handler.target = new WeakReference<>(this);
        // When the detector does not consume the event, the inherited touch handling runs.
        return detector.onTouchEvent(event)
                || super.onTouchEvent(event);
    }

    @Override
    public final void placeItem(int left, int top, int width, int height, int parentWidth) {
        final var pane = (GaugePane) getParent();
        final int nleft;
        final float hudMode = pane.getHudMode();
        // Mirror the horizontal position in HUD mode
        if (hudMode == 1) {
            nleft = parentWidth - (left + width);
        } else {
            nleft = left;
        }
        super.placeItem(nleft, top, width, height, parentWidth);
    }

    @Override
    public final void updateSubTexts(final SubTextView device, final boolean b) {
        super.updateSubTexts(device, b);
        // Layout is requested on the sub-text view after the inherited update.
        device.requestLayout();
    }

    @Override
    public final void setLabelText(FadingTextView labelView, String cache, String display) {
        // The label shows cache and display joined with no separator.
        labelView.setText(cache + display);
    }
}
