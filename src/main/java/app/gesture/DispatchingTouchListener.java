/*
 * Touch listener that routes events by an integer kind. Kind 0 hands them to a GestureDetector,
 * kind 1 turns press and release into a ParameterDialog progress animation, and any other kind
 * passes release times to a TapHandler.
 */
package app.gesture;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.util.AppUtils;

import kline.DelayedRefresh;
import kline.ParameterDialog;

import input.TapHandler;

public final class DispatchingTouchListener implements View.OnTouchListener  
{
	public final int kind;
	public final Object target;
	
	public DispatchingTouchListener(Object target,int kind)
	{
		this.kind=kind;
		this.target=target;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		Object target=this.target;
		switch (kind) {
			case 0: {
				GestureDetector detector=(GestureDetector)target;
				return detector.onTouchEvent(event);
			}
			case 1: {
				ParameterDialog dialog=(ParameterDialog)target;
				int action=event.getAction();
				if (action == 0) {
					ValueAnimator animator;
					// Press: run up to 1 over the remaining share of two seconds.
					long l = (long)((1F - dialog.fraction) * 2000F);
					// Example: fraction 0.25 leaves 1500 ms to reach 1, so the deadline is now
					// plus 1500 ms; a fraction of 1 gives zero.
					long l1=System.currentTimeMillis() + l;
					animator = dialog.animator;
					if (animator != null)
						animator.cancel();
					animator =ValueAnimator.ofFloat(dialog.fraction, 1F)
							.setDuration(l);
					dialog.animator = animator;
					animator.addUpdateListener(dialog);
					dialog.animator.start();
					// The same deadline goes to requestId and to the posted DelayedRefresh.
					// Release resets requestId to -1, so the two no longer match.
					dialog.requestId = l1;
					AppUtils.mainHandler.postDelayed(new DelayedRefresh(dialog,l1), l);
				} else if (action == 1) {
					ValueAnimator animator;
					dialog.requestId = -1;
					animator = dialog.animator;
					if (animator != null)
						animator.cancel();
					// Running back to 0 takes the current share of two seconds: fraction 0.6
					// reverses in 1200 ms.
					animator = ValueAnimator.ofFloat(dialog.fraction, 0F)
							.setDuration((long)(dialog.fraction * 2000F));
					dialog.animator = animator;
					animator.addUpdateListener(dialog);
					dialog.animator.start();
				} else {
					// Move, cancel and all other actions are left unconsumed.
					return false;
				}
				return true;
			}
			default: {
				TapHandler handler=(TapHandler)target;
				
				int action=event.getAction();
				if (action == 1)
				{
					boolean flag;
					long l=System.currentTimeMillis();
					long elapsed=l - handler.lastTapTime;
					// Releases up to 300 ms apart keep recentTap true during onTap; for example,
					// 250 ms after the last release. A negative gap counts as not recent.
					if (elapsed >= 0L && elapsed <= 300L)
					{
						flag = false;
					} else
					{
						flag = true;
					}
					if (flag)
					{
						handler.recentTap = false;
					}
					handler.onTap();
					handler.recentTap = true;
					long l1=System.currentTimeMillis();
					handler.lastTapTime = l1;
				}
				return false;
			}
		}
	}

}
