/*
 * Gives armor a plating pool with a fill level. It adds PlatingModule and a
 * DurabilityShieldModule, shows amount/capacity in the modifier name, and turns the fill ratio
 * into extra protection of 10% times the fill, both in the armor attribute hook and in the
 * tooltip. Both of those skip when the amount or the capacity is zero or less.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import com.google.common.collect.ImmutableMultimap;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.IncrementalModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.modifiers.modules.capacity.DurabilityShieldModule;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

public class PlatingModifier extends NoLevelsModifier implements ArmorAttributesHook, TooltipModifierHook {
    @Override
    public int getPriority() {
        return 1375;
    }

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        super.registerHooks(hookBuilder);
        // PlatingModule holds the amount and capacity that GuardingModifier and HardeningModifier
        // also read through PlatingModule.INSTANCE.
        hookBuilder.addModule(PlatingModule.INSTANCE);
        hookBuilder.addModule(new DurabilityShieldModule(0xFF8A9A8C));
        hookBuilder.addHook(this, Hooks.ARMOR_ATTRIBUTES, ModifierHooks.TOOLTIP);
    }

    @Override
    public Component getDisplayName(IToolStackView tool, ModifierEntry entry, @Nullable RegistryAccess access) {
        int amount = PlatingModule.INSTANCE.getAmount(tool);
        int capacity = PlatingModule.INSTANCE.getCapacity(tool, entry);
        // Without a positive capacity there is no fill to report, so the plain name is shown.
        if (capacity > 0) {
            return IncrementalModifierEntry.addAmountToName(super.getDisplayName(tool, entry, access), amount, capacity);
        }
        return super.getDisplayName(tool, entry, access);
    }

    @Override
    public void modifyArmorAttributes(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, StatsNBT stats, UUID uuid, ImmutableMultimap.Builder<Attribute, AttributeModifier> builder, Combination additiveAttr) {
        int amount = PlatingModule.INSTANCE.getAmount(tool);
        if (amount <= 0) {
            return;
        }
        int capacity = PlatingModule.INSTANCE.getCapacity(tool, modifier);
        if (capacity <= 0) {
            return;
        }
        // A fill of 30 out of 60 adds 0.05. The value goes into additiveAttr, not into builder.
        additiveAttr.protection += 0.10F * amount / capacity;
    }

    @Override
    public void addTooltip(IToolStackView tool, ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
        int amount = PlatingModule.INSTANCE.getAmount(tool);
        if (amount <= 0) {
            return;
        }
        int capacity = PlatingModule.INSTANCE.getCapacity(tool, modifier);
        if (capacity <= 0) {
            return;
        }
        // Same formula as modifyArmorAttributes, so the tooltip matches the bonus that is applied.
        float bonus = 0.10F * amount / capacity;
        if (bonus <= 0) {
            return;
        }
        Component name = Component.m_237115_(this.getTranslationKey() + ".protection");
        tooltip.add(applyStyle(Component.m_237113_(Util.PRECISE_PERCENT_FORMAT.format(bonus) + " ").m_7220_(name)));
    }
}
