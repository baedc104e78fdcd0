/*
 * Lifecycle observer in which only b has a body. b sets a DEBUG extra on the owner's intent and
 * posts ActionRunnable(4) to the main handler after one second. The owner must be a
 * SpeedCalibrationActivity, or the cast in b throws ClassCastException. The remaining callbacks
 * are empty.
 */
package test;

import actions.ActionRunnable;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import net.melmeza.melmeza.activity.SpeedCalibrationActivity;

import app.ui.util.AppUtils;

@SuppressLint({"NewApi", "unused"})
public class SpeedCalibrationTester implements DefaultLifecycleObserver {
	@Override
	public final void a(LifecycleOwner owner) {
	}

	@Override
	public final void b(LifecycleOwner owner) {
		((SpeedCalibrationActivity) owner).getIntent().putExtra("DEBUG", true);
		Handler handler = AppUtils.mainHandler;
		handler.postDelayed(new ActionRunnable(4), 1000L);
		handler.postDelayed(null, 1000L);
	}

	@Override
	public final void g(LifecycleOwner owner) {
	}

	@Override
	public final void onDestroy(LifecycleOwner owner) {
	}

	@Override
	public final void onStart(LifecycleOwner owner) {
	}

	@Override
	public final void onStop(LifecycleOwner owner) {
	}
}
