/*
 * Caps the ARMOR_ABSORBED damage phase at DAMAGE_CAP and bills the crystal lattice for damage
 * above that cap. Each Accumulator is itself a damage-limit hook that records the entity and the
 * ARMOR_ABSORBED value it receives. Its apply then charges two lattice points per point of damage
 * above 4. The charge goes to the entity's equipped tools that carry this modifier and have
 * lattices at least 90% full, split among them.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public class CrystalSolidityModifier extends NoLevelsModifier
    implements DamageLimitHook, IAccumulatable<CrystalSolidityModifier.Accumulator> {

  /**
   * Shared by the limit and the overflow cost, so both change together.
   */
  private static final float DAMAGE_CAP = 4F;
  private static final float COST_PER_DAMAGE = 0.5F;
  private static final float FILL_THRESHOLD = 0.9F;

  @Override
  public int getPriority() {
    return 750;
  }

  @Override
  protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
    super.registerHooks(hookBuilder);
    hookBuilder.addHook(this, Hooks.DAMAGE_LIMIT);
  }

  @Override
  public void onLimit(Context ctx) {
    ctx.limit(Damage.Phase.ARMOR_ABSORBED, DAMAGE_CAP);
  }

  @Override
  public Component getDisplayName(IToolStackView tool, ModifierEntry entry, @Nullable RegistryAccess access) {
    int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
    int capacity = CrystalLatticeModule.INSTANCE.getCapacity(tool, entry);
    var rate = (float) amount / capacity;
    // Float division: 45 of 50 gives 0.9 and adds the tips suffix, while zero capacity with an
    // empty lattice gives NaN and fails the test.
    if (rate > 0.8999) {
      return super.getDisplayName(tool, entry, access).m_6881_()
          .m_7220_(Component.m_237115_(getTranslationKey() + ".tips"));
    }
    return super.getDisplayName(tool, entry, access);
  }

  /**
   * The modifier keeps no state; each accumulator from buildAccumulator holds its own.
   */
  @Override
  public void accumulate(Accumulator t) {
  }

  @Override
  public void reset() {
  }

  @Override
  public Accumulator buildAccumulator() {
    return new Accumulator();
  }

  public static class Accumulator implements IAccumulator, DamageLimitHook {
    private float originalArmorAbsorbed;
    private LivingEntity entity;

    @Override
    public void onLimit(Context ctx) {
      // Until onLimit runs, entity stays null and apply does nothing.
      this.entity = ctx.entity();
      this.originalArmorAbsorbed = ctx.get(Damage.Phase.ARMOR_ABSORBED);
    }

    @Override
    public void apply() {
      // 7 absorbed leaves 3 over, costing ceil(3 / 0.5) = 6 points; 4.2 absorbed costs ceil(0.4) =
      // 1.
      float overflow = originalArmorAbsorbed - DAMAGE_CAP;
      if (overflow <= 0 || entity == null) {
        return;
      }
      var cost = (int) Math.ceil(overflow / COST_PER_DAMAGE);
      if (cost <= 0) {
        return;
      }

      var qualifying = new ArrayList<IToolStackView>();
      // Armor slots plus both hands are searched.
      for (var slot : EquipmentSlot.values()) {
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR &&
            slot != EquipmentSlot.MAINHAND &&
            slot != EquipmentSlot.OFFHAND) {
          continue;
        }
        var stack = entity.m_6844_(slot);
        if (stack.m_41619_() || !(stack.m_41720_() instanceof IModifiable)) {
          continue;
        }
        var tool = ToolStack.from(stack);
        if (tool.isBroken()) {
          continue;
        }
        if (tool.getModifierLevel(ModifierRegister.CRYSTAL_SOLIDITY.getId()) <= 0) {
          continue;
        }
        int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
        // getCapacity ignores its modifier argument, so null works here.
        int capacity = CrystalLatticeModule.INSTANCE.getCapacity(tool, null);
        if (capacity <= 0) {
          continue;
        }
        float fill = (float) amount / capacity;
        // 45 of 50 (0.9) qualifies; 44 of 50 (0.88) does not.
        if (fill >= FILL_THRESHOLD) {
          qualifying.add(tool);
        }
      }

      if (qualifying.isEmpty()) {
        return;
      }

      // spread the cost evenly, the first tools take the remainder
      int perTool = cost / qualifying.size();
      // Cost 7 over 3 tools gives 2 each with remainder 1; the post-decrement hands the extra
      // point to the first tool, so deductions are 3, 2, 2.
      int remainder = cost % qualifying.size();
      for (var tool : qualifying) {
        // Each tool's amount is re-read and reduced by its own share, for example 50 − 3 = 47.
        int amount = CrystalLatticeModule.INSTANCE.getAmount(tool);
        int deduct = perTool + (remainder-- > 0 ? 1 : 0);
        CrystalLatticeModule.INSTANCE.setAmount(tool, null, amount - deduct);
      }
    }
  }
}
