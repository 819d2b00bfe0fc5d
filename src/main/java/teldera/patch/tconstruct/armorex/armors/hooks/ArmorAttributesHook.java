/*
 * Lets armor modules add attribute modifiers for one equipment slot into a shared builder, with a
 * Combination passed alongside for pre-reduction, post-reduction and protection values. AllMerger
 * forwards the same arguments, including the same builder and Combination, to each module in
 * collection order, so later modules see what earlier ones added.
 */
package teldera.patch.tconstruct.armorex.armors.hooks;

import com.google.common.collect.ImmutableMultimap;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

public interface ArmorAttributesHook {
    void modifyArmorAttributes(IToolStackView tool, ModifierEntry modifier,
                               EquipmentSlot slot, StatsNBT stats, UUID uuid,
                               ImmutableMultimap.Builder<Attribute, AttributeModifier> builder,
                               Combination additiveProtection);

    /**
     * Mutable holder with every field starting at zero; one instance is shared by all modules in a
     * merge, so changes made by one module are visible to the next.
     */
    class Combination {
        public float preReduction = 0.0f;
        public float postReduction = 0.0f;
        public float protection = 0.0f;
    }

    record AllMerger(Collection<ArmorAttributesHook> modules) implements ArmorAttributesHook {
        @Override
        public void modifyArmorAttributes(IToolStackView tool, ModifierEntry modifier,
                                           EquipmentSlot slot, StatsNBT stats, UUID uuid,
                                           ImmutableMultimap.Builder<Attribute, AttributeModifier> builder,
                                           Combination additiveProtection) {
            for (ArmorAttributesHook module : modules) {
                module.modifyArmorAttributes(tool, modifier, slot, stats, uuid, builder, additiveProtection);
            }
        }
    }
}
