package app.gauge.ring;

import app.main.ConfigSync;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.preferences.ThemeColor;
import app.ui.GaugePane;

public final class SpeedDial extends RingSegment implements SignalListener, ColorConsumer, PreferenceSelectListener
{
    public final GaugePane source;
    public int state;

    public SpeedDial(GaugePane source)
    {
        super(source.getContext(), 2130903422, -306.5985f, -124.200005f, 4.5f);
        this.source = source;
        state = 0;
        ConfigSync config = ConfigSync.INSTANCE;
        config.addListener(this);
        SignalLevel level = config.level.get();
        // Bit 1 holds the level ordinal and bit 0 the theme value. The result is capped at 2, so
        // offset is 0, 4 or 8.
        state = Math.min((state & 1) | level.ordinal() << 1, 2);
        offset = state * 4;
        // Raises pendingRenders to at least 1 under the pane's lock and never lowers a higher level
        // already set.
        synchronized(source)
        {
            if(source.pendingRenders < 1)
            {
                source.pendingRenders = 1;
            }
        }
    }

    @Override
    public final void onEvent(Object selection)
    {
        // selection must be a LevelEvent, or the cast throws.
        LevelEvent item = (LevelEvent)selection;
        state = Math.min((state & 1) | ((SignalLevel)item.value).ordinal() << 1, 2);
        offset = state * 4;
        GaugePane pane = source;
        synchronized(pane)
        {
            if(pane.pendingRenders < 1)
            {
                pane.pendingRenders = 1;
            }
        }
    }

    @Override
    public final void onSelected(ThemeColor c, int id)
    {
        // The theme value replaces bit 0 and bit 1 is kept. For example, state 2 with colorValue 1
        // gives 3, which is capped to 2.
        state = Math.min((state & 2) | c.colorValue, 2);
        offset = state * 4;
        GaugePane pane = source;
        synchronized(pane)
        {
            if(pane.pendingRenders < 1)
            {
                pane.pendingRenders = 1;
            }
        }
    }
}
