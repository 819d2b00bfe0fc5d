// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.capacity.OverslimeModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.capacity;

import java.util.List;

import slimeknights.tconstruct.TConstruct;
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

/** Overslime: an amount in persistent data up to the overslime stat. */
public class OverslimeModule extends CapacityBarHook.PersistentDataCapacityBar {
    public static final FloatToolStat OVERSLIME_STAT = ToolStats.register(new FloatToolStat(new ToolStatId(TConstruct.MOD_ID, "overslime"), 0xFF71DC85, 0, 0, Short.MAX_VALUE, TinkerTags.Items.DURABILITY));
    public static final OverslimeModule INSTANCE = new OverslimeModule();
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.CAPACITY_BAR);

    private OverslimeModule() {
        super(TConstruct.getResource("overslime"));
    }

    @Override
    public int getCapacity(IToolStackView tool, ModifierEntry entry) {
        return tool.getStats().getInt(OVERSLIME_STAT);
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }
}
