/*
 * Animator listener that runs a follow-up step chosen by an integer kind on one target object.
 * Kind 0 removes an OverlayHint's inflated root from its parent and then calls onDismiss. Kind 2
 * resumes datalog playback that was paused. Kind 3 marks a speed indicator while it animates, and
 * every kind not listed ends by clearing that mark and running the indicator's pending callback.
 */
package app.gesture;

import android.animation.Animator;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.export.ui.PlaybackSync;
import app.export.ui.DatalogController;
import app.export.ui.PlotRefresher;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.DatalogGestureListener;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;
import net.melmeza.melmeza.activity.SpeedIndicatorView;
import android.animation.AnimatorListenerAdapter;

import tasks.Callback;

public final class AnimatorEndListener extends AnimatorListenerAdapter 
{
	public final int kind;
	public final Object target;
	
	public AnimatorEndListener(Object target,int kind)
	{
		this.kind=kind;
		this.target=target;
	}
	
	@Override
	public void onAnimationStart(Animator animator)
	{
		switch (kind)
		{
			case 3:
			{
				SpeedIndicatorView indicatorView=(SpeedIndicatorView)target;
				// pendingShow stays true until the end callback in the default branch clears it.
				indicatorView.pendingShow=true;
			}
			default:
				break;
		}
		
	}
		
	
	@Override
	public final void onAnimationEnd(Animator animator)
	{
		switch (kind) {
			case 0: {
				OverlayHint overlay = (OverlayHint) target;
				View content = overlay.content;
				View obj2 = (View) content.getParent();
				ViewParent rootView = obj2.getParent();
				ViewGroup obj4 = (ViewGroup) rootView;
				// The content's parent is the root that OverlayHint inflated. It is removed from
				// the pane before onDismiss, so subclass dismissal runs with the overlay already
				// gone.
				obj4.removeView(obj2);
				overlay.onDismiss();
				break;
			}
			case 1: {
				r_2 taskRequests = (r_2) target;
				taskRequests.c = null;
				break;
			}
			case 2: {
				DatalogGestureListener gestureListener = (DatalogGestureListener) target;
				DatalogPlaybackControls playbackControls = gestureListener.activity.dataController;
				if (playbackControls.wasPlaying) {
					// Cleared first, so only the first end callback after a pause restores
					// playback.
					playbackControls.wasPlaying = false;
					DatalogController layout = playbackControls.activity.controller;
					PlaybackSync playbackSync = layout.playback;
					if (playbackSync != null) {
						PlotRefresher plotRefresher = new PlotRefresher(playbackSync);
						playbackSync.session = plotRefresher;
					}
					GLSurfaceView surfaceView = layout.surface.glView;
					if (surfaceView != null) {
						// 1 is GLSurfaceView.RENDERMODE_CONTINUOUSLY, so frames redraw without
						// explicit render requests.
						surfaceView.setRenderMode(1);
					}
				}
				break;
			}
			default: {
				SpeedIndicatorView indicatorView = (SpeedIndicatorView) target;
				indicatorView.pendingShow = false;
				Callback callback = indicatorView.pendingAction;
				if (callback != null) {
					callback.run();
				}
				break;
			}
		}
	}
}
