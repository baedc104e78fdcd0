/*
 * Interface whose single apply method carries one gear change, to be run while locked.
 */
package app.main;

/**
 * A change of the learnt gears, run by GearManager.runLocked under the manager's lock.
 */
public interface GearUpdate {
    void apply();
}
