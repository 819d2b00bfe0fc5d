// Plain stand-in for slimeknights.tconstruct.library.modifiers.ModifierHooks (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import java.util.Collection;
import java.util.function.Function;

import javax.annotation.Nullable;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.modifiers.hook.armor.ProtectionModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.build.ConditionalStatModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.build.VolatileDataModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.combat.MeleeDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.combat.MeleeHitModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InventoryTickModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.mining.BlockBreakModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.ranged.ProjectileHitModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.ranged.ProjectileLaunchModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.hook.special.sling.SlingLaunchModifierHook;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** TC's modifier hooks; each default instance changes nothing. */
public final class ModifierHooks {
    private ModifierHooks() {}

    public static final ModuleHook<ToolDamageModifierHook> TOOL_DAMAGE = register("tool_damage", ToolDamageModifierHook.class, ToolDamageModifierHook.AllMerger::new,
            (tool, modifier, amount, holder, stack) -> amount);
    public static final ModuleHook<CapacityBarHook> CAPACITY_BAR = register("capacity_bar", CapacityBarHook.class, null, new CapacityBarHook() {
        @Override public int getAmount(IToolStackView tool) { return 0; }
        @Override public void setAmount(IToolStackView tool, ModifierEntry entry, int amount) {}
        @Override public int getCapacity(IToolStackView tool, ModifierEntry entry) { return 0; }
    });
    public static final ModuleHook<TooltipModifierHook> TOOLTIP = register("tooltip", TooltipModifierHook.class, TooltipModifierHook::merge,
            (tool, modifier, player, tooltip, key, flag) -> {});
    public static final ModuleHook<ConditionalStatModifierHook> CONDITIONAL_STAT = register("conditional_stat", ConditionalStatModifierHook.class, ConditionalStatModifierHook::merge,
            (tool, modifier, living, stat, value, multiplier) -> value);
    public static final ModuleHook<MeleeDamageModifierHook> MELEE_DAMAGE = register("melee_damage", MeleeDamageModifierHook.class, MeleeDamageModifierHook::merge,
            (tool, modifier, context, baseDamage, damage) -> damage);
    public static final ModuleHook<MeleeHitModifierHook> MELEE_HIT = register("melee_hit", MeleeHitModifierHook.class, MeleeHitModifierHook::merge,
            (tool, modifier, context, dealt) -> {});
    public static final ModuleHook<BreakSpeedModifierHook> BREAK_SPEED = register("break_speed", BreakSpeedModifierHook.class, BreakSpeedModifierHook::merge,
            (tool, modifier, context, speed) -> speed);
    public static final ModuleHook<BlockBreakModifierHook> BLOCK_BREAK = register("block_break", BlockBreakModifierHook.class, BlockBreakModifierHook::merge,
            (tool, modifier, context) -> {});
    public static final ModuleHook<ProjectileLaunchModifierHook> PROJECTILE_LAUNCH = register("projectile_launch", ProjectileLaunchModifierHook.class, ProjectileLaunchModifierHook::merge,
            (tool, modifier, shooter, projectile, arrow, data, primary) -> {});
    public static final ModuleHook<ProjectileHitModifierHook> PROJECTILE_HIT = register("projectile_hit", ProjectileHitModifierHook.class, ProjectileHitModifierHook::merge,
            (modifiers, data, modifier, projectile, hit, attacker, target, notBlocked) -> false);
    public static final ModuleHook<SlingLaunchModifierHook> SLING_LAUNCH = register("sling_launch", SlingLaunchModifierHook.class, SlingLaunchModifierHook::merge,
            (tool, modifier, holder, target, source, force, multiplier, angle) -> {});
    public static final ModuleHook<ToolStatsModifierHook> TOOL_STATS = register("tool_stats", ToolStatsModifierHook.class, ToolStatsModifierHook::merge,
            (context, modifier, builder) -> {});
    public static final ModuleHook<VolatileDataModifierHook> VOLATILE_DATA = register("volatile_data", VolatileDataModifierHook.class, VolatileDataModifierHook::merge,
            (context, modifier, data) -> {});
    public static final ModuleHook<DisplayNameModifierHook> DISPLAY_NAME = register("display_name", DisplayNameModifierHook.class, DisplayNameModifierHook::merge,
            (tool, entry, name, access) -> name);
    public static final ModuleHook<DurabilityDisplayModifierHook> DURABILITY_DISPLAY = register("durability_display", DurabilityDisplayModifierHook.class, null, new DurabilityDisplayModifierHook() {
        @Override public Boolean showDurabilityBar(IToolStackView tool, ModifierEntry modifier) { return null; }
        @Override public int getDurabilityWidth(IToolStackView tool, ModifierEntry modifier) { return 0; }
        @Override public int getDurabilityRGB(IToolStackView tool, ModifierEntry modifier) { return -1; }
    });
    public static final ModuleHook<InventoryTickModifierHook> INVENTORY_TICK = register("inventory_tick", InventoryTickModifierHook.class, InventoryTickModifierHook::merge,
            (tool, modifier, world, holder, slot, selected, correct, stack) -> {});
    public static final ModuleHook<GeneralInteractionModifierHook> GENERAL_INTERACT = register("general_interact", GeneralInteractionModifierHook.class, null,
            (tool, modifier, entity, timeLeft) -> {});
    public static final ModuleHook<ProtectionModifierHook> PROTECTION = register("protection", ProtectionModifierHook.class, ProtectionModifierHook::merge,
            (tool, modifier, context, slot, source, value) -> value);

    /**
     * Only builds the hook, whereas TC also registers each hook under its name so that modifier
     * JSON can refer to it; no such lookup exists here.
     */
    private static <T> ModuleHook<T> register(String name, Class<T> filter, @Nullable Function<Collection<T>, T> merger, T defaultInstance) {
        return new ModuleHook<>(TConstruct.getResource(name), filter, merger, defaultInstance);
    }
}
