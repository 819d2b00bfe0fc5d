// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.armor.ProtectionModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.armor;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** TC armour protection: adds to the protection value (like enchantment protection, 4% less damage per point). */
public interface ProtectionModifierHook {
    float getProtectionModifier(IToolStackView tool, ModifierEntry modifier, EquipmentContext context, EquipmentSlot slotType, DamageSource source, float modifierValue);

    static ProtectionModifierHook merge(Collection<ProtectionModifierHook> modules) {
        return (tool, modifier, context, slot, source, value) -> {
            for (ProtectionModifierHook module : modules) {
                value = module.getProtectionModifier(tool, modifier, context, slot, source, value);
            }
            return value;
        };
    }
}
