/*
 * Gesture detector for the mode pager that also measures each down-to-up gesture itself, beside
 * the standard detection. On down it records which ways the current page can scroll and starts a
 * TouchState. On move it adds the absolute x and y travel, and on up it classifies the gesture
 * against a dimension threshold and calls the matching handler. The result is true when either the
 * standard detector or this classification consumed the event.
 */
package app.sensors;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.gesture.SimpleGestureHandler;
import app.ui.tasks.TouchState;

public final class SwipeGestureDetector extends GestureDetector
{
	public static final int STATE_IDLE;
	public final SimpleGestureHandler listener;
	public final ModeSwitcher pager;
	public byte scrollFlags;
	public TouchState touchState;

	@Override
	public final boolean onTouchEvent(final MotionEvent motionEvent)
	{
		final int action = motionEvent.getAction();
		boolean b = false;
		// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
		if(action != 0)
		{
			if(action != 1)
			{
				if(action == 2)
				{
					// A move that arrives without a prior down starts tracking here.
					if(this.touchState == null)
						this.touchState = new TouchState(motionEvent);
					
					final TouchState touchState = this.touchState;
					final float x = motionEvent.getX();
					final float y = motionEvent.getY();
					// The totals add up path length, not net displacement, so a back-and-forth
					// movement still counts.
					touchState.totalX += Math.abs(x - touchState.lastX);
					touchState.totalY += Math.abs(y - touchState.lastY);
					touchState.lastX = x;
					touchState.lastY = y;
				}
			}
			else
			{
				if(this.touchState != null)
				{
					final ModeSwitcher pager = this.pager;
					// Gestures are not classified while the zoom overlay is mid-drag, but the
					// tracking state is still cleared afterwards.
					if(pager.overlay == null || !pager.overlay.dragging)
					{
						final float dimension = pager.getResources().getDimension(2131165782);
						final TouchState touchState2 = this.touchState;
						final boolean fling_threshold = touchState2.totalX > dimension;
						final boolean min_fling_velocity = touchState2.totalY > dimension;
						// The gesture counts as horizontal when the x travel passes the threshold
						// and the y travel either does not pass it or is smaller. Example with
						// threshold 48: x 100 and y 60 is horizontal; x 30 and y 80 is vertical; x
						// 40 and y 40 is neither.
						if(fling_threshold && (!min_fling_velocity || touchState2.totalX > touchState2.totalY))
						{
							final TouchState touchState3 = this.touchState;
							// A net move to the right calls onCancel; any other horizontal
							// swipe calls onReset.
							if(touchState3.startX < touchState3.lastX)
								this.listener.onCancel();
							else
								this.listener.onReset();
							b = this.listener.isInteractive();
						}
						else
						{
							if(min_fling_velocity)
							{
								final CardType card_type = (CardType) Modes.modeHolder.selected;
								// Vertical swipes only apply to the trip and consumption cards
								if(card_type == CardType.TRIP || card_type == CardType.CONSUM)
								{
									if(this.touchState.startY < this.touchState.lastY)
									{
										// A downward drag ends the page only when the page cannot
										// scroll up, and an upward drag pauses only when it cannot
										// scroll down. This way neither fires while the page could
										// still scroll that way.
										if((byte)(this.scrollFlags & 0x2) == 0x0)
										{
											this.listener.onEnd();
											b = this.listener.isTouchable();
										}
										else
											b = false;
									}
									else if((byte)(this.scrollFlags & 0x1) == 0x0)
									{
										this.listener.onPause();
										b = this.listener.isTouchable();
									}
								}
							}
						}
					}
					this.touchState = null;
				}
			}
		}
		else
		{
			// bit 0: the page can scroll down, bit 1: it can scroll up
			final ScrollView scrollView = (ScrollView) this.pager.getCurrentView();
			// The current page must be a ScrollView, or this cast throws.
			final byte canScrollDown = (byte)(scrollView.canScrollVertically(1) ? 1 : 0);
			this.scrollFlags = (byte)((scrollView.canScrollVertically(-1) ? 2 : 0) | canScrollDown);
			this.touchState = new TouchState(motionEvent);
			this.listener.onStart();
		}
		return super.onTouchEvent(motionEvent) || b;
	}

	public SwipeGestureDetector(final ModeSwitcher pager, final Context context, final SimpleGestureHandler simpleGestureHandler)
	{
		super(context, simpleGestureHandler);
		this.pager = pager;
		this.listener = simpleGestureHandler;
	}

	static {
		STATE_IDLE = 0;
	}
}
