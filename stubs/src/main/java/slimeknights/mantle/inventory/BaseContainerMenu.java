// Plain stand-in for slimeknights.mantle.inventory.BaseContainerMenu (Mantle).
package slimeknights.mantle.inventory;

import net.minecraft.world.entity.player.Inventory;

/** Base of container menus (TC's tinker station menu extends it): keeps the inventory of the player using the menu. */
public class BaseContainerMenu {
    protected final Inventory inv;

    protected BaseContainerMenu(Inventory inv) {
        this.inv = inv;
    }
}
