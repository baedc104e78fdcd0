/*
 * Plots GraphPoints given as 0..1 fractions as a line graph with a y-up origin near the bottom. It
 * draws two axes, a vertical grid line per point, a polyline joining the points and each point's
 * label at its height. resize can widen the view past its laid-out width by keeping a non-negative
 * scroll offset. When the view's width changes, the new width becomes the base width and a
 * DelayedRunnable is posted.
 */
package net.melmeza.melmeza.gui.layout_custom_interpreatation;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.notification.DelayedRunnable;

import graph.GraphPoint;

public class CustomGraphView extends View implements View.OnLayoutChangeListener {

	public static final int DEFAULT_INDEX = 0;

	public int viewWidth, scrollOffset;

	/**
	 * Two axis segments as x1,y1,x2,y2 in unit fractions: the x axis along the bottom and the y
	 * axis up the left edge, scaled by width and plot height in onDraw.
	 */
	public final float[] axisLines = {
			0, 0, 1, 0,
			0, 0, 0, 1,
	};

	public final Paint paint = new Paint();

	public GraphPoint[] points = {};

	public final int
			axisColor = Color.parseColor("#FF000000"),
			gridColor = Color.parseColor("#60000000"),
			textColor;

	/**
	 * 8dp in pixels; serves as the base label text size and as the minimum gap between a label and
	 * the top of the plot.
	 */
	public final float labelScale;

	public CustomGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textColor = ContextCompat.getColor(context, 2131099703);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
				context.getResources().getDisplayMetrics()));
		labelScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Grows or shrinks by deltas: scrollOffset never drops below 0, so the width never goes below
	 * viewWidth, and the height never goes below the minimum height. Example: viewWidth 400,
	 * offset 50 and dwidth -80 give offset 0 and width 400.
	 */
	public final void resize(int dwidth, int dheight) {
		ViewGroup.LayoutParams params = getLayoutParams();
		scrollOffset = Math.max(scrollOffset + dwidth, 0);
		params.width = Math.max(viewWidth + scrollOffset, viewWidth);
		params.height = Math.max(getHeight() + dheight, getMinimumHeight());
		requestLayout();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// The plot spans top, 90% of the height, above a baseline at 95%. Example: height 200
		// gives a baseline 190 px down and a plot 180 px tall.
		final float
				height = getHeight(),
				width = getWidth(),
				loc = height * .95f,
				top = height * .9f;

		// origin at the bottom, y axis pointing up
		canvas.translate(0, loc);
		canvas.scale(1, -1);

		final Paint paint = this.paint;
		final float origWidth = paint.getStrokeWidth();
		// Width 0 draws hairlines for the axes and grid; the 1.5dp width is restored for the data
		// line.
		paint.setStrokeWidth(0);
		paint.setColor(axisColor);

		for (int i = 0; i < 2; ++i) {
			final int pos = i * 4;
			final float[] axis = this.axisLines;
			canvas.drawLine(axis[pos] * width, axis[pos + 1] * top, axis[pos + 2] * width, axis[pos + 3] * top, paint);
		}

		final int gridColor = this.gridColor;
		paint.setColor(gridColor);

		for (GraphPoint p : points) {
			float pointX = p.x * width;
			// Each grid line rises from the baseline to the point's height.
			canvas.drawLine(pointX, 0, pointX, p.y * top, paint);
		}

		paint.setStrokeWidth(origWidth);

		paint.setColor(textColor);

		// Joins consecutive points; with fewer than two points nothing is drawn.
		for (int i = 0, l = points.length - 1; i < l; ++i) {
			GraphPoint prev = points[i], next = points[i + 1];
			canvas.drawLine(prev.x * width, prev.y * top,
					next.x * width, next.y * top, paint);
		}

		// Flips y back so text is not mirrored; the origin stays on the baseline, so negative y
		// lies above it.
		canvas.scale(1, -1);

		// Text grows with how far the view is widened, capped at twice the base. Example:
		// viewWidth 400 stretched to 600 gives 1.5 × 8dp.
		paint.setTextSize(labelScale * Math.min(width / viewWidth, 2));
		paint.setColor(gridColor);

		float padding = labelScale;
		for (GraphPoint p : points) {
			float pointX = p.x * width;
			String text = p.label;
			float halfLabelWidth = paint.measureText(text) / 2;
			// Labels that would cross the left edge are left-aligned and those crossing the right
			// edge right-aligned; the rest are centred on the point.
			paint.setTextAlign(pointX - halfLabelWidth < 0 ? Paint.Align.LEFT : halfLabelWidth + pointX > width ? Paint.Align.RIGHT : Paint.Align.CENTER);
			// Example: top 180, padding 16 and y 1 give -164 instead of -180, keeping the label
			// below the plot top.
			canvas.drawText(text, pointX, Math.max(-top * p.y, -top + padding), paint);
		}
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		final int w = right - left;
		// Only width changes count; the new width is the base that resize and label scaling
		// measure against.
		if (oldRight - oldLeft != w) {
			viewWidth = w;
			post(new DelayedRunnable(this, 23));
		}
	}
}
