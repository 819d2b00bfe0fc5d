// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.capacity.DurabilityShieldModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.capacity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Uses the modifier's capacity bar as a shield: it takes durability damage first and shows as the bar, in {@code color}. */
public record DurabilityShieldModule(int color) implements HookProvider, ToolDamageModifierHook, DurabilityDisplayModifierHook {
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_DAMAGE, ModifierHooks.DURABILITY_DISPLAY);

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder, @Nullable ItemStack stack) {
        CapacityBarHook bar = modifier.getHook(ModifierHooks.CAPACITY_BAR);
        int shield = bar.getAmount(tool);
        int absorbed = Math.min(shield, amount);
        if (absorbed > 0) {
            bar.setAmount(tool, modifier, shield - absorbed);
        }
        return amount - absorbed;
    }

    @Override
    @Nullable
    public Boolean showDurabilityBar(IToolStackView tool, ModifierEntry modifier) {
        return modifier.getHook(ModifierHooks.CAPACITY_BAR).getAmount(tool) > 0 ? true : null;
    }

    @Override
    public int getDurabilityWidth(IToolStackView tool, ModifierEntry modifier) {
        CapacityBarHook bar = modifier.getHook(ModifierHooks.CAPACITY_BAR);
        return DurabilityDisplayModifierHook.getWidthFor(bar.getAmount(tool), bar.getCapacity(tool, modifier));
    }

    @Override
    public int getDurabilityRGB(IToolStackView tool, ModifierEntry modifier) {
        return modifier.getHook(ModifierHooks.CAPACITY_BAR).getAmount(tool) > 0 ? color : -1;
    }
}
