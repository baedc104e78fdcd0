package app.ui;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import app.layout.ItemImageView;
import views.ItemLayoutParams;
import app.events.LevelSource;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public final class ToggleImageButton extends ItemImageView implements SignalListener {

    public ToggleImageButton(GaugePane pane, int imageResource, float locationX, float locationY, LevelSource obs, View.OnClickListener listener) {
        super(pane);
        this.setImageResource(imageResource);
        var lp = (ItemLayoutParams) this.getLayoutParams();
        lp.w = 0.18F;
        lp.h = 0.18F;
        lp.x = locationX;
        lp.y = locationY;
        // larger invisible view that receives the clicks
        new ClickOverlayView(pane, this, 2.0F, listener);
        // The listener is registered before the current state is read. A change between the two
        // still reaches onEvent, so no state is missed.
        obs.addListener(this);
        var state = (SignalLevel) ((AtomicReference) obs.level).get();
        AppUtils.runOnMainThread(new SwitchRunnable(27, this, state));
    }

    @Override
    public final void onEvent(Object o) {
        var state = (SignalLevel) ((LevelEvent) o).value;
        AppUtils.runOnMainThread(new SwitchRunnable(27, this, state));
    }
}
