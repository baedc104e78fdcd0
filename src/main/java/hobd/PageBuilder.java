/*
 * Loads the current profile's settings once, at construction. Each build reads the addresses in
 * config.list and makes a request covering their smallest to largest address through a registry
 * and reader of its own. It then attaches a ChannelSummaryHandler that shows the page under the
 * given label. Each call creates a new registry, reader and request, so pages built from different
 * lists do not share parameters.
 */
package hobd;

import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.requests.ObdRequest;
import app.ui.util.AppUtils;

import java.util.ArrayList;

import net.melmeza.melmeza.preferences.car.CarProfileManager;

/**
 * Builds the summary pages of the trouble-code reader: one request over the addresses in
 * config.list (one 16-address row), whose channels are decoded into their own parameters and shown
 * together by a ChannelSummaryHandler. The settings are the current car profile's.
 */
public final class PageBuilder {
    public final HobdProtocol.DtcReader reader;
    public final HobdProtocol descriptor = new HobdProtocol();
    public final SettingsReader config;

    public PageBuilder(HobdProtocol.DtcReader reader) {
        this.reader = reader;
        this.config = this.descriptor.buildSpec().loadIconMap(AppUtils.appContext, CarProfileManager.profileId);
    }

    /**
     * A page for the addresses now in config.list, labelled with the given page number.
     */
    public ObdRequest build(String label) {
        ArrayList list = this.config.list;
        // Any address in 0..255 beats these starting values, so {3, 9, 5} gives first 3 and last
        // 9. An empty list leaves first at 255, above last at 0. An entry that is not an Integer
        // throws ClassCastException.
        int first = 255;
        int last = 0;
        for (Object address : list) {
            first = Math.min(first, (Integer) address);
            last = Math.max(last, (Integer) address);
        }
        // The channels get parameters of their own, so the live registry is left alone.
        ParamRegistry registry = new ParamRegistry(this.descriptor, null);
        HobdProtocol.HobdParamReader loader = (HobdProtocol.HobdParamReader) this.descriptor.newInstance(registry, this.config, false);
        // The reader's registry is finalized and its request created before its channels are
        // handed to the builder, which takes first to last.
        loader.finalizeRegistry();
        loader.createRequest();
        HobdProtocol.HobdRequestBuilder builder = new HobdProtocol.HobdRequestBuilder(0);
        builder.setChannels(loader, first, last);
        ObdRequest page = builder.createRequest();
        // The handler is an inner instance of this builder's reader, and it holds the page it
        // reports on.
        page.addListener(this.reader.new ChannelSummaryHandler(label, page));
        return page;
    }
}
