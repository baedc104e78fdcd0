/*
 * Adds no behaviour: the constructor passes mask, label and array ids straight to ObdItem, so only
 * the type marks it.
 */
package net.melmeza.melmeza.obd.obd1;

/**
 * A trouble-code item whose bits other codes may share: the HOBD reader leaves its bits set after
 * reporting it, so the other codes on those bits are found too.
 */
public class SharedDtcCode extends ObdItem {
    public SharedDtcCode(byte mask, int labelId, int arrayId) {
        super(mask, labelId, arrayId);
    }
}
