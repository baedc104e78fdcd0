package obd;

import app.core.ProtocolSpec;
import app.datalog.DatalogBuffer;
import app.datalog.PidBlock;
import app.dispatch.MultiRoleHolder;

import channels.ChannelPage;

/**
 * swapBuffers always passes false to super, whatever the caller asks. ObdTableDecoder calls it
 * with true.
 */
public final class SealedBlockTable extends DatalogBuffer {
    @Override
    public final boolean swapBuffers(boolean z) {
        return super.swapBuffers(false);
    }

    public SealedBlockTable(ProtocolSpec protocolSpec, MultiRoleHolder multiRoleHolder, long j, boolean z, ChannelPage[] channelPageArr, PidBlock[] pidBlockArr) {
        super(protocolSpec, multiRoleHolder, j, z, channelPageArr, pidBlockArr);
    }
}
