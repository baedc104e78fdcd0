/*
 * Base for every framed datalog block: it stores the block's id byte and its framed size, and logs
 * an exception when the payload is too large for the one-byte length field.
 */
package app.datalog;

import app.profile.ProfileStringPrefB;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public abstract class Block {

    public final byte id;

    public final int size;

    public Block(byte b, int l) {
        id = b;
        // Framing bytes: start flag, length and id, plus a trailing length byte.
        size = l + 4;

        // The length byte written for each block is size - 2 = l + 2, so it has to fit in 0..255;
        // a larger size is only logged, and the block is still built.
        if (l + 2 > 255) {
            String message = "block data size > 255, " +
                "datalogging block does not support this size, must make" +
                " changes!!! pids=" +
                (String) new ProfileStringPrefB(AppUtils.appContext,
                                                CarProfileManager.profileId).getValue();
            AppUtils.logException(new Throwable(message));
        }
    }
}
