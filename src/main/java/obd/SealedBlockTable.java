/*
 * DatalogBuffer that passes every constructor argument through unchanged. Its swapBuffers always
 * calls the parent with false, whatever the caller passes, and returns the parent's result.
 */
package obd;

import app.core.LogLocation;
import app.datalog.DatalogBuffer;
import app.datalog.PidBlock;
import app.dispatch.MultiRoleHolder;

import app.requests.ObdRequest;

public final class SealedBlockTable extends DatalogBuffer {
    @Override
    public final boolean swapBuffers(boolean z) {
        return super.swapBuffers(false);
    }

    public SealedBlockTable(LogLocation protocolSpec, MultiRoleHolder multiRoleHolder, long j, boolean z, ObdRequest[] channelPageArr, PidBlock[] pidBlockArr) {
        super(protocolSpec, multiRoleHolder, j, z, channelPageArr, pidBlockArr);
    }
}
