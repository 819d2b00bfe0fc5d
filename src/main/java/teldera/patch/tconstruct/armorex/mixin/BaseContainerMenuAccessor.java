/*
 * Exposes the player inventory kept in the inv field of Mantle's BaseContainerMenu through a
 * generated getter.
 */
package teldera.patch.tconstruct.armorex.mixin;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.mantle.inventory.BaseContainerMenu;

@Mixin(value = BaseContainerMenu.class, remap = false)
public interface BaseContainerMenuAccessor {
    @Accessor("inv")
    Inventory getInv();
}
