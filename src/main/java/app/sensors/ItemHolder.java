/*
 * Holds the mutable list of card items that a monitor's populate fills and the layout reads; every
 * constructor argument yields a new empty list.
 */
package app.sensors;

import java.util.ArrayList;

public final class ItemHolder
{
    public final ArrayList items;

    public ItemHolder(int emptyItems) {
        super();

        switch (emptyItems) {
            case 1: {
                this.items = new ArrayList();
                break;
            }
            default: {
                this.items = new ArrayList();
                break;
            }
        }
    }
}
