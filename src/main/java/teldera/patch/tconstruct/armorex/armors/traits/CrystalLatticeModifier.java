/*
 * Gives armor a crystal lattice: the modifier adds 50 to CRYSTAL_STAT, which sets the lattice
 * bar's capacity, and registers that bar together with a durability shield module. The filled
 * share of the bar becomes pre-reduction through the armor attributes hook. The tooltip shows that
 * share capped at 1, and the display name gains the amount and capacity whenever the lattice holds
 * anything.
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

import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.IncrementalModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.modifiers.modules.capacity.DurabilityShieldModule;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.utils.Util;

public class CrystalLatticeModifier extends NoLevelsModifier
    implements ArmorAttributesHook,
    TooltipModifierHook, ToolStatsModifierHook {
  /**
   * Reports 775, above the 750 of the other crystal modifiers.
   */
  @Override
  public int getPriority() {
    return 775;
  }

  @Override
  protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
    super.registerHooks(hookBuilder);
    hookBuilder.addModule(CrystalLatticeModule.INSTANCE);
    hookBuilder.addModule(new DurabilityShieldModule(0xC687BD));

    // The stats, armor attributes and tooltip methods below run only because this class is
    // registered here for those three hooks.
    hookBuilder.addHook(this,
        ModifierHooks.TOOL_STATS, Hooks.ARMOR_ATTRIBUTES, ModifierHooks.TOOLTIP);
  }

  @Override
  public void addToolStats(IToolContext context, ModifierEntry entry, ModifierStatsBuilder builder) {
    // A flat 50 with no level scaling; the crystalizing modifier adds to the same stat, so
    // capacity is the sum of both.
    CrystalLatticeModule.CRYSTAL_STAT.add(builder, 50);
  }

  @Override
  public Component getDisplayName(IToolStackView tool, ModifierEntry entry, @Nullable RegistryAccess access) {
    int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
    int capacity = CrystalLatticeModule.INSTANCE.getCapacity(tool, entry);
    // An empty lattice keeps the plain name; otherwise, for example, 30 stored of 50 is added to
    // the name by addAmountToName.
    if (amount > 0) {
      return IncrementalModifierEntry.addAmountToName(super.getDisplayName(tool, entry, access), amount, capacity);
    }
    return super.getDisplayName(tool, entry, access);
  }

  @Override
  public void modifyArmorAttributes(IToolStackView tool, ModifierEntry entry, EquipmentSlot slot, StatsNBT armorStats,
      UUID seed, ImmutableMultimap.Builder<Attribute, AttributeModifier> builder,
      ArmorAttributesHook.Combination preReductionTracker) {
    int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
    // Nothing is added for an empty lattice, and the capacity check keeps the division below from
    // using zero.
    if (amount <= 0) {
      return;
    }
    int capacity = CrystalLatticeModule.INSTANCE.getCapacity(tool, entry);
    if (capacity <= 0) {
      return;
    }
    // Adds the fill ratio to any pre-reduction already tracked: 30 of 50 adds 0.6.
    preReductionTracker.preReduction += ((float) amount) / capacity;
  }

  @Override
  public void addTooltip(IToolStackView tool, ModifierEntry modifier, @Nullable Player player, List<Component> tooltip,
      TooltipKey key, TooltipFlag tooltipFlag) {
    int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
    if (amount <= 0) {
      return;
    }
    int capacity = CrystalLatticeModule.INSTANCE.getCapacity(tool, modifier);
    if (capacity <= 0) {
      return;
    }
    // Capped at 1 for display, so 30 of 50 shows 0.6 through BONUS_FORMAT, followed by the
    // pre_reduction text.
    float preReduction = Math.min(1, ((float) amount) / capacity);
    if (preReduction > 0) {
      Component reductionTooltip = Component.m_237115_(getTranslationKey() + ".pre_reduction");
      tooltip.add(applyStyle(Component.m_237113_(Util.BONUS_FORMAT.format(preReduction) + " ")
          .m_7220_(reductionTooltip)));
    }
  }
}
