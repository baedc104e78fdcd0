/*
 * Single action of a ScanRule, called with the start offset of the record in data.
 */
package obd;

public interface ScanStep {
    void l(int i);
}
