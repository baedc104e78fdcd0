/*
 * Zoom layer for a ModeSwitcher. The constructor turns off the switcher's clipping, puts this view
 * into the switcher's parent and puts a backdrop into the grandparent; both share one
 * NoOpTouchListener. computeZoomState measures the text actually drawn on the current page. From
 * that it derives a scale, a vertical translation, a height change and per-child size and position
 * targets, returned as a ZoomSnapshot that ModeSwitcher animates. parentWidth and parentHeight
 * hold the last parent size that ModeSwitcher.onLayout compares against.
 */
package app.sensors;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

import app.ui.util.UiUtils;
import views.ItemLayoutParams;
import net.melmeza.melmeza.gui.layout.RootLayout;

public final class ZoomOverlay extends View
{
    public static final int OVERLAY_ID;
    public final ModeSwitcher switcher;
    public boolean dragging;
    public int scrollPosition;
    public int parentWidth;
    public int parentHeight;
    public final View backdrop;

    public ZoomOverlay(final ModeSwitcher switcher, final Context context) {
        super(context);
        this.switcher = switcher;
        this.setId(ZoomOverlay.OVERLAY_ID);
        switcher.setClipChildren(false);
        switcher.setClipToOutline(false);
        final ViewGroup viewGroup = (ViewGroup)switcher.getParent();
        // These start as the parent's size at creation.
        this.parentWidth = viewGroup.getWidth();
        this.parentHeight = viewGroup.getHeight();
        // Inserted at the switcher's index, so this view comes before the switcher in child order
        // and draws beneath it.
        viewGroup.addView((View)this, viewGroup.indexOfChild((View)switcher));
        final NoOpTouchListener onTouchListener = new NoOpTouchListener();
        this.setOnTouchListener((View.OnTouchListener)onTouchListener);
        (this.backdrop = new View(context)).setOnTouchListener((View.OnTouchListener)onTouchListener);
        this.backdrop.setLayoutParams((ViewGroup.LayoutParams)new ItemLayoutParams());
        final ViewGroup viewGroup2 = (ViewGroup)viewGroup.getParent();
        // The backdrop likewise goes just before the parent in the grandparent.
        viewGroup2.addView(this.backdrop, viewGroup2.indexOfChild((View)viewGroup));
    }

    // Widens rect to the drawn text of all TextViews below viewGroup; top receives the smallest view height.
    public static void unionTextBounds(final ViewGroup viewGroup, final int n, final Rect rect) {
        final int childCount = viewGroup.getChildCount();
        Iterator childViewIterator;
        // A ScrollView's iterator is built with 0, and an empty ScrollView returns early; every
        // other group's iterator is built with 1.
        if (viewGroup instanceof android.widget.ScrollView) {
            if (childCount == 0) {
                return;
            }
            childViewIterator = new ChildViewIterator(childCount, viewGroup, 0);
        }
        else {
            childViewIterator = new ChildViewIterator(childCount, viewGroup, 1);
        }
        while (childViewIterator.hasNext()) {
            final View view = (View)childViewIterator.next();
            if (view instanceof ViewGroup) {
                final ViewGroup viewGroup2 = (ViewGroup)view;
                // n accumulates the left edges of the enclosing groups, so nested text is placed
                // in the outer coordinates.
                unionTextBounds(viewGroup2, viewGroup2.getLeft() + n, rect);
            }
            else if (view instanceof TextView) {
                final TextView textView = (TextView)view;
                final int paddingLeft = textView.getPaddingLeft();
                final int paddingRight = textView.getPaddingRight();
                int n2 = textView.getLeft() + n;
                final CharSequence text = textView.getText();
                final Rect rect2 = new Rect();
                textView.getPaint().getTextBounds(text.toString(), 0, text.length(), rect2);
                // These are the horizontal gravity bits: 5 is right, 1 is center and 3 is left.
                // For example, a right-aligned view 200 wide with right padding 10 and text 80
                // wide starts its text at left + 110.
                switch (textView.getGravity() & 0x7) {
                    case 5: {
                        n2 += Math.max(textView.getWidth() - paddingRight - rect2.width(), 0);
                        break;
                    }
                    case 1: {
                        n2 += Math.max((textView.getWidth() - paddingLeft - paddingRight - rect2.width()) / 2, 0) + paddingLeft;
                        break;
                    }
                    case 3: {
                        n2 += paddingLeft;
                        break;
                    }
                }
                if (rect.left > n2) {
                    rect.left = n2;
                }
                final int n3 = rect2.width() + n2;
                if (rect.right < n3) {
                    rect.right = n3;
                }
                // top receives the view height, not a text coordinate; computeZoomState uses it to
                // cap the scale.
                final int n4 = textView.getHeight();
                if (rect.top > n4) {
                    rect.top = n4;
                }
            }
        }
    }

    /**
     * Assumes the current page is a group whose first child is a ColumnLayout.
     */
    public final ColumnLayout getCurrentPage() {
        return (ColumnLayout)((ViewGroup)this.switcher.getCurrentView()).getChildAt(0);
    }

    public final ZoomSnapshot computeZoomState() {
        final ModeSwitcher switcher = this.switcher;
        final int width = switcher.getWidth();
        final int height = switcher.getHeight();
        final ObservableScrollView observableScrollView = (ObservableScrollView)switcher.getCurrentView();
        final RootLayout rootLayout = (RootLayout)switcher.getParent();
        final RootLayout rootLayout2 = (RootLayout)rootLayout.getParent();
        final int height2 = rootLayout2.getHeight();
        // The rect starts inverted, with left at width and right at 0, so the first text widens
        // it; top starts at the height.
        final Rect rect = new Rect(width, height, 0, 0);
        unionTextBounds((ViewGroup)observableScrollView, 0, rect);
        final float n = width / 2.0f;
        // This is the half-width around the center that covers the text on both sides, plus 5%.
        // Width 1000 with text from 300 to 650 gives max(200, 150) * 1.05 = 210, so min is 420 and
        // n3 is 290.
        final float n2 = Math.max(n - rect.left, rect.right - n) * 1.05f;
        final int min = (int)Math.min(n2 * 2.0f, (float)width);
        final int n3 = (int)Math.max(n - n2, 0.0f);
        // The scale makes that span fill 95% of the grandparent's width, but is lowered so that
        // the smallest text-view height scales to no more than 36 dp.
        float a = rootLayout2.getWidth() / (float)min * 0.95f;
        final float applyDimension = TypedValue.applyDimension(1, 36.0f, this.getResources().getDisplayMetrics());
        if (rect.top * a > applyDimension) {
            a = applyDimension / rect.top;
        }
        final Offset offset = new Offset(1.0f, a - 1.0f);
        // The pivot is at the top center, and ModeSwitcher's overrides mirror it onto the arrow
        // panel.
        switcher.setPivotY(0.0f);
        switcher.setPivotX(n);
        int computeVerticalScrollRange = observableScrollView.computeVerticalScrollRange();
        final int n4 = (int)(computeVerticalScrollRange * a);
        int translationY;
        // If the scaled content fits the grandparent's height, it is centred in the parent.
        // Otherwise the range is cut to what fits, and the switcher is moved up by the sum of its
        // top offsets up to the grandparent.
        if (n4 < height2) {
            translationY = (rootLayout.getHeight() - n4) / 2 - switcher.getTop();
        }
        else {
            computeVerticalScrollRange = (int)(height2 / a);
            int n6 = 0;
            View view = (View)switcher;
            do {
                n6 += view.getTop();
                view = (View)view.getParent();
            } while (view != rootLayout2);
            translationY = -n6;
        }
        // (range - height) / 2 offsets the difference between the current height and the target
        // height.
        final int n7 = (computeVerticalScrollRange - height) / 2 + translationY;
        final Offset offset2 = new Offset(0.0f, (float)n7);
        final ItemLayoutParams itemLayoutParams = (ItemLayoutParams)switcher.getLayoutParams();
        // The target is the range divided by rootLayout.toFloatPx of the parent height, stored as
        // a change from the current h.
        final Offset offset3 = new Offset(itemLayoutParams.h, computeVerticalScrollRange / rootLayout.toFloatPx(rootLayout.getHeight()) - itemLayoutParams.h);
        final ColumnLayout currentPage = this.getCurrentPage();
        final HashMap hashMap = new HashMap();
        // Every direct child of the page targets width min and left n3, so all columns share the
        // text span; each is stored as a start and a change.
        for (int childCount = currentPage.getChildCount(), i = 0; i < childCount; ++i) {
            final View child = currentPage.getChildAt(i);
            final int width2 = child.getWidth();
            final int left = child.getLeft();
            hashMap.put(child, new ChildTransform(new Offset((float)width2, (float)(min - width2)), new Offset((float)left, (float)(n3 - left))));
        }
        return new ZoomSnapshot(width, height, offset2, offset, offset3, hashMap);
    }

    // Always covers the whole root, whatever bounds are passed in.
    @Override
    public final void layout(int n, final int n2, final int n3, final int n4) {
        final RootLayout rootLayout = (RootLayout)this.getParent();
        final View root = rootLayout.getRoot();
        n = -rootLayout.getAbsoluteLeft();
        final int n5 = -rootLayout.getAbsoluteTop();
        super.layout(n, n5, root.getWidth() + n, root.getHeight() + n5);
    }

    static {
        OVERLAY_ID = UiUtils.nextId();
    }
}
