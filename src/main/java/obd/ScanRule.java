package obd;

public class ScanRule {
    public final byte length;
    public final byte key;
    public final ScanStep[] actions;

    public ScanRule(byte b, byte b2, ScanStep... scanStepArr) {
        // The marker byte combines the rule id (shifted left by 5) with the record length
        this.key = (byte) ((b << 5) | b2);
        this.length = b2;
        this.actions = scanStepArr;
    }

    /**
     * Runs every step in order, with the record's start offset.
     */
    public void runActions(int i) {
        for (ScanStep scanStep : this.actions) {
            scanStep.l(i);
        }
    }
}
