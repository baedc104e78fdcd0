/*
 * A horizontal row holding two single-line TextViews, of which only one is visible at a time. The
 * constructor adds the row to its parent and starts with the primary text shown. Measuring goes
 * through applyMeasureSpecs, which lays the row out and then sizes both texts from the row's
 * resulting height.
 */
package app.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.GravityAware;
import views.ResourceHelper;

/**
 * The name row of a gauge: the parameter's full label (the primary text) or, in its place, its
 * short name.
 */
public final class SubTextView extends LinearLayout implements GravityAware {
    public final TextView primaryText;
    public final TextView secondaryText;

    public SubTextView(Context context, ViewGroup parent) {
        super(context);
        this.primaryText = new TextView(context);
        this.secondaryText = new TextView(context);
        // Both texts get the same setup, so switching between them keeps the row's look; font
        // padding is off so the glyphs use the full height.
        for (TextView text : new TextView[]{this.primaryText, this.secondaryText}) {
            text.setSingleLine();
            text.setIncludeFontPadding(false);
            addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        setGravity(Gravity.CENTER_VERTICAL);
        // The row attaches itself here; a view that already has a parent throws on a second
        // addView, so callers must not add it again.
        parent.addView(this);
        setVisibilityOfPrimaryTextView(true);
    }

    public void setTexts(String primary, String secondary) {
        this.primaryText.setText(primary);
        this.secondaryText.setText(secondary);
    }

    /**
     * Shows the full label, or the short name when visible is false.
     */
    public void setVisibilityOfPrimaryTextView(boolean visible) {
        this.primaryText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // GONE rather than INVISIBLE, so the hidden text takes no width in the row.
        this.secondaryText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setTextColor(int color) {
        this.primaryText.setTextColor(color);
        this.secondaryText.setTextColor(color);
    }

    @Override
    public int getLayoutParamsGravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        ResourceHelper.applyLayout(this, widthMeasureSpec, heightMeasureSpec);
        // The text fills the row's height.
        float size = getLayoutParams().height * 0.8f;
        this.primaryText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
        this.secondaryText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }
}
