/*
 * Reacts to the demo starting and stopping on behalf of the main screen's cards. On the start it
 * saves the selected monitor and card, then adds and selects a "DEMO" gauge set and shows the trip
 * card. On the stop it removes that set and restores what was saved. Each hub serves one HIGH
 * followed by one LOW.
 */
package test;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.receivers.ComponentReceiver;
import app.sensors.CardType;
import app.sensors.Modes;
import app.sensors.StatItemList;
import cards.CardBuilder;
import signal.SignalLevel;
import timing.Timestamp;

/**
 * Made by MainActivity.connect when the demo starts, with the cards of the main screen. The demo's
 * HIGH priority holds every trip monitor, so on the demo's start it selects a monitor of its own,
 * "DEMO" (GaugeSet exempts it), and shows the trip card; on its end it drops that monitor and
 * shows the monitor and card of before again (monitor "0" and the trip card when none was saved).
 */
public final class MonitorHub implements TestHook {
    public final CardBuilder cards;
    public final ComponentReceiver receiver = new ComponentReceiver(this);
    public GaugeSet savedMonitor;
    public CardType savedCard;

    public MonitorHub(CardBuilder cards) {
        this.cards = cards;
        // The receiver is registered with the card switcher's context and stays registered until
        // the LOW call.
        LocalBroadcastManager.getInstance(cards.switcher.getContext()).registerReceiver(this.receiver, ComponentReceiver.filter());
    }

    @Override
    public void onSignalLevel(SignalLevel level) {
        Context context = this.cards.switcher.getContext();
        StatItemList monitors = MonitorManager.instance.monitors;
        if (level == SignalLevel.HIGH) {
            // The selection is saved before the demo is selected; reversing the two steps would
            // save "DEMO" itself.
            this.savedMonitor = monitors.getSelected();
            this.savedCard = (CardType) Modes.modeHolder.selected;
            GaugeSet demo = new GaugeSet(context, "DEMO", Timestamp.now());
            monitors.addItem(demo);
            monitors.setSelectedItem(demo);
            this.cards.switcher.setMode(CardType.TRIP, null);
        } else {
            // One demo, one hub: the next start makes a new one.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.receiver);
            // The monitor list is locked while its items change, so other holders of that lock
            // never see a half-done removal.
            synchronized (monitors) {
                monitors.items.remove(monitors.findItem("DEMO"));
            }
            // When nothing was saved, the item "0" is chosen, or the first item when there is no
            // "0".
            monitors.setSelectedItem(this.savedMonitor != null ? this.savedMonitor : monitors.findItemOrFirst("0"));
            if (this.savedCard == CardType.ACCEL || this.savedCard == CardType.DECEL) {
                // A test card shows again with a new measurement, as the toolbox starts one.
                this.cards.switcher.showMode(this.savedCard);
            } else {
                this.cards.switcher.setMode(this.savedCard != null ? this.savedCard : CardType.TRIP, null);
            }
            // Clearing both fields means a later stop without a start falls back to monitor "0"
            // and the trip card.
            this.savedMonitor = null;
            this.savedCard = null;
        }
    }
}
