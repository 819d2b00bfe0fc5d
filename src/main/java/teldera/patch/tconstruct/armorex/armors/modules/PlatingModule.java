/*
 * Provides the single capacity bar for the plating modifier, keyed by that modifier's id. The
 * maximum is the PLATING_STAT tool stat defined here, and the PersistentDataCapacityBar base
 * handles stored amounts.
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

public class PlatingModule extends CapacityBarHook.PersistentDataCapacityBar {
  /**
   * By default only the capacity bar hook is offered.
   */
  private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
      .defaultHooks(ModifierHooks.CAPACITY_BAR);
  public static final PlatingModule INSTANCE = new PlatingModule();

  /**
   * Defaults to 0, ranges from 0 to Short.MAX_VALUE and applies to durability-tagged items.
   */
  public static final FloatToolStat PLATING_STAT = ToolStats.register(
      new FloatToolStat(new ToolStatId("tconarmorex", "plating"), 0xFFC4D6AE, 0, 0, Short.MAX_VALUE,
          TinkerTags.Items.DURABILITY));

  /**
   * Private, so INSTANCE is the only bar.
   */
  private PlatingModule() {
    super(ModifierRegister.PLATING.getId());
  }

  @Override
  public List<ModuleHook<?>> getDefaultHooks() {
    return DEFAULT_HOOKS;
  }

  @Override
  public int getCapacity(IToolStackView tool, ModifierEntry modifier) {
    return tool.getStats().getInt(PLATING_STAT);
  }
}
