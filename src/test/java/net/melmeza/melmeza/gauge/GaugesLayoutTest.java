/*
 * Checks how RootLayout places LayoutContainer panes whose ItemLayoutParams hold x, y, w and h as
 * fractions of the parent. It also checks how each pane's viewport fields follow from that
 * placement for drawing on the GL surface. Each pane adds itself to its parent in its constructor.
 * layout measures and lays out the root at an exact size, and must run after the fractions are set
 * and again after any animation step.
 */
package net.melmeza.melmeza.gauge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import app.gauge.ResizeAnimation;
import app.gauge.ViewTranslation;
import app.layout.LayoutContainer;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.gui.layout.RootLayout;
import views.ItemLayoutParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pane layout of the main screen: panes placed by fractions of the screen, their place on the
 * GL surface, and the moves of the tile zoom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GaugesLayoutTest {
    private Activity activity;
    private RootLayout root;

    @Before
    public void setUp() {
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.init(this.activity);
        this.root = new RootLayout(this.activity);
    }

    /**
     * Every pane made here passes -1 as the second constructor argument; the fractions are written
     * into the params that the constructor attached.
     */
    private LayoutContainer pane(float x, float y, float w, float h) {
        LayoutContainer pane = new LayoutContainer(this.root, -1) {
        };
        ItemLayoutParams lp = (ItemLayoutParams) pane.getLayoutParams();
        lp.x = x;
        lp.y = y;
        lp.w = w;
        lp.h = h;
        return pane;
    }

    private void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void paneTakesItsShareAndItsPlaceOnTheSurface() {
        LayoutContainer pane = pane(0.25f, 0.5f, 0.5f, 0.25f);
        layout(this.root, 800, 400);

        // Worked: x 0.25 of 800 is 200, y 0.5 of 400 is 200, w 0.5 of 800 is 400, and h 0.25 of
        // 400 is 100.
        assertEquals(200, pane.getLeft());
        assertEquals(200, pane.getTop());
        assertEquals(400, pane.getWidth());
        assertEquals(100, pane.getHeight());
        // GL counts from the bottom: 400 - (200 + 100).
        assertEquals(200, pane.viewportLeft);
        assertEquals(100, pane.viewportBottom);
        assertEquals(400, pane.viewportWidth);
        assertEquals(100, pane.viewportHeight);
    }

    @Test
    public void nestedPanesAddTheirParentsOffsets() {
        LayoutContainer outer = pane(0.5f, 0, 0.5f, 1);
        LayoutContainer inner = new LayoutContainer(outer, -1) {
        };
        ItemLayoutParams lp = (ItemLayoutParams) inner.getLayoutParams();
        lp.y = 0.5f;
        lp.h = 0.5f;
        layout(this.root, 800, 400);

        // The outer pane starts at 0.5 of 800, which is 400. The inner pane fills the lower half
        // of the outer's 400 height, starting at 200 and 200 tall, so its GL bottom is 400 - (200
        // + 200) = 0.
        assertEquals(400, inner.viewportLeft);
        assertEquals(0, inner.viewportBottom);
        assertEquals(400, inner.viewportWidth);
        assertEquals(200, inner.viewportHeight);
    }

    @Test
    public void zoomMovesAndResizesThePanes() {
        LayoutContainer tilePane = pane(0, 0, 0.25f, 1);
        LayoutContainer sibling = pane(0.75f, 0, 0.25f, 1);
        layout(this.root, 800, 400);

        // Half way through: the tile's pane grows from 200 to 600 wide, the sibling slides by 100.
        new ResizeAnimation(-100, 0, 1000, 400, tilePane).translate(0.5f);
        new ViewTranslation(200, 0, sibling).translate(0.5f);
        layout(this.root, 800, 400);

        // At 0.5 the width is half way from 200 to 1000, and the x translation is half of -100.
        // The viewport's left follows that translation, and the sibling's 600 plus half of 200
        // gives 700.
        assertEquals(600, tilePane.getLayoutParams().width);
        assertEquals(-50f, tilePane.getTranslationX(), 0f);
        assertEquals(-50, tilePane.viewportLeft);
        assertEquals(600, tilePane.viewportWidth);
        assertEquals(700, sibling.viewportLeft);
    }
}
