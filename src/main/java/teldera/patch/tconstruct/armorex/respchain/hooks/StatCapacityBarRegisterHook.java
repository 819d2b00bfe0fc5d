/*
 * Registers a capacity bar for a stat named by a modifier id, and supplies the bar's color as an
 * int.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import slimeknights.tconstruct.library.modifiers.ModifierId;

public interface StatCapacityBarRegisterHook {

    void registerCapacityBar(ModifierId stat);

    int getColor();
}
