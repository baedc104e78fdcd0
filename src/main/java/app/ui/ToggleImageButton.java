package app.ui;

import app.connection.ConnectionState;
import app.connection.StateListener;
import app.layout.ItemImageView;
import app.layout.ItemLayoutParams;
import app.main.ConnectionObserver;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public final class ToggleImageButton extends ItemImageView implements StateListener {

    public ToggleImageButton(GaugePane pane, int imageResource, float locationX, float locationY, ConnectionObserver obs, View.OnClickListener listener) {
        super(pane);
        this.setImageResource(imageResource);
        var lp = (ItemLayoutParams) this.getLayoutParams();
        lp.sizeX = 0.18F;
        lp.sizeY = 0.18F;
        lp.posX = locationX;
        lp.posY = locationY;
        // larger invisible view that receives the clicks
        new ClickOverlayView(pane, this, 2.0F, listener);
        // The listener is registered before the current state is read. A change between the two
        // still reaches onStateChanged, so no state is missed.
        obs.addListener(this);
        var state = (ConnectionState) ((AtomicReference) obs.stateRef).get();
        AppUtils.runOnMainThread(new SwitchRunnable(27, this, state));
    }

    @Override
    public final void onStateChanged(Object o) {
        var state = (ConnectionState) o;
        AppUtils.runOnMainThread(new SwitchRunnable(27, this, state));
    }
}
