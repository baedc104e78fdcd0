/*
 * Holds the shared mode selection and the zoom layout constants. The static block allocates one
 * view id and fills modeHolder with every CardType in declaration order.
 */
package app.sensors;

import app.ui.util.UiUtils;

public abstract class Modes
{
    public static final int CONTAINER_ID;
    public static final StatItemList modeHolder;
    public static final float SCALE_MAX = 0.69f;
    public static final float SCALE_MIN = -0.345f;

    public static boolean isMode(final CardType cardType) {
        return modeHolder.selected == cardType;
    }

    static {
        CONTAINER_ID = UiUtils.nextId();
        final StatItemList list = new StatItemList(0);
        for (final CardType cardType : CardType.values()) {
            list.items.add(cardType);
        }
        modeHolder = list;
    }
}
