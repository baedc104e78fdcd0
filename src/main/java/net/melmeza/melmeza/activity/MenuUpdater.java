/*
 * Drawer listener that, each time the drawer opens, adds or removes a submenu depending on whether
 * the bound service's log runner has a Bluetooth device. menuItemId stores the id of the added
 * submenu, so the submenu is added at most once and later removed by that id. Its item's click
 * handler is a MenuClickHandler with action 1 that points back at this updater.
 */
package net.melmeza.melmeza.activity;

import android.bluetooth.BluetoothDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import app.service.ServiceRef;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.system.service.MainService;
import androidx.drawerlayout.widget.DrawerLayout;

public final class MenuUpdater extends DrawerLayout.SimpleDrawerListener {
    public Integer menuItemId;
    public final MainActivity activity;
    public final Menu menu;

    public MenuUpdater(MainActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public final void onDrawerOpened(View view) {
        ServiceRef serviceRef = this.activity.getBoundService();
        // A missing bound service is treated the same as having no device.
        BluetoothDevice dev = (serviceRef == null) ? null : ((MainService) serviceRef).logRunner.connection.getDevice();
        boolean hasDevice = dev != null;

        Menu menu = this.menu;
        if (hasDevice) {
            if (this.menuItemId == null) {
                int id = UiUtils.nextId();
                this.menuItemId = Integer.valueOf(id);
                SubMenu subMenu = menu.addSubMenu(0, id, 0, 2131951673);
                MenuItem items = subMenu.add(2131951676);
                items.setIcon(2131231005);
                MenuClickHandler handler = new MenuClickHandler(this, 1);
                items.setOnMenuItemClickListener(handler);
            }
            // With a device, the view is redrawn on every open, even when the submenu already
            // existed. Without one, it is redrawn only when a submenu was actually removed.
            view.invalidate();
        } else {
            Integer itemId = this.menuItemId;
            if (itemId != null) {
                menu.removeItem(itemId.intValue());
                this.menuItemId = null;
                view.invalidate();
            }
        }
    }
}
