/*
 * Plain AppCompat text view carrying a public MarqueeDelayHelper slot for other code to set; the
 * constructor leaves it null.
 */
package net.melmeza.melmeza.gui.layout.text.extended;

import android.content.Context;
import android.util.AttributeSet;

import marquee.MarqueeDelayHelper;

import androidx.appcompat.widget.AppCompatTextView;

public class DelayedMarqueeTextView extends AppCompatTextView {

	public MarqueeDelayHelper marqueeDelay;

	public DelayedMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
