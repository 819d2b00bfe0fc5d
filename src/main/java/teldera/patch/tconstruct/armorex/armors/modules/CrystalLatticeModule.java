/*
 * Provides the single capacity bar for the crystal lattice modifier, keyed by that modifier's id.
 * Its maximum is the CRYSTAL_STAT value registered here, and the PersistentDataCapacityBar base
 * handles the stored amount.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class CrystalLatticeModule extends CapacityBarHook.PersistentDataCapacityBar {
  /**
   * By default only the capacity bar hook is offered.
   */
  private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
      .defaultHooks(ModifierHooks.CAPACITY_BAR);
  public static final CrystalLatticeModule INSTANCE = new CrystalLatticeModule();

  /**
   * The stat defaults to 0, ranges from 0 to Short.MAX_VALUE and applies to items in the
   * durability tag.
   */
  public static final FloatToolStat CRYSTAL_STAT = ToolStats.register(
      new FloatToolStat(new ToolStatId("tconarmorex", "crystal_lattice"), 0xC687BD, 0, 0, Short.MAX_VALUE,
          TinkerTags.Items.DURABILITY));

  /**
   * Private, so INSTANCE is the only bar.
   */
  private CrystalLatticeModule() {
    super(ModifierRegister.CRYSTAL_LATTICE.getId());
  }

  @Override
  public List<ModuleHook<?>> getDefaultHooks() {
    return DEFAULT_HOOKS;
  }

  @Override
  public int getCapacity(IToolStackView tool, ModifierEntry modifier) {
    return tool.getStats().getInt(CRYSTAL_STAT);
  }
}
