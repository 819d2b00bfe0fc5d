// Plain stand-in for slimeknights.tconstruct.library.tools.stat.ToolStats (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.tconstruct.common.TinkerTags;

/** Registry of tool stats by id, with TC's own stats. */
public final class ToolStats {
    private static final Map<ToolStatId, IToolStat<?>> REGISTRY = new HashMap<>();

    /**
     * This stub registers only these float stats, and nothing here sets a harvest tier; Tinkers'
     * Construct's own ToolStats also holds other stats, among them the harvest tier.
     */
    public static final FloatToolStat DURABILITY = register(new FloatToolStat(id("durability"), 0xFF47CC47, 1, 1, Integer.MAX_VALUE, TinkerTags.Items.DURABILITY));
    public static final FloatToolStat ATTACK_DAMAGE = register(new FloatToolStat(id("attack_damage"), 0xFFD76464, 0, 0, 2048f, null));
    public static final FloatToolStat MINING_SPEED = register(new FloatToolStat(id("mining_speed"), 0xFF78A0CD, 1, 0.1f, 2048f, null));
    public static final FloatToolStat ARMOR = register(new FloatToolStat(id("armor"), 0xFF8547CC, 0, 0, 30, TinkerTags.Items.ARMOR));
    public static final FloatToolStat ARMOR_TOUGHNESS = register(new FloatToolStat(id("armor_toughness"), 0xFF8547CC, 0, 0, 20, TinkerTags.Items.ARMOR));
    public static final FloatToolStat KNOCKBACK_RESISTANCE = register(new FloatToolStat(id("knockback_resistance"), 0xFF8547CC, 0, 0, 1, TinkerTags.Items.ARMOR));
    public static final FloatToolStat DRAW_SPEED = register(new FloatToolStat(id("draw_speed"), 0xFF78A0CD, 1, 0, 1024f, null));
    public static final FloatToolStat PROJECTILE_DAMAGE = register(new FloatToolStat(id("projectile_damage"), 0xFFD76464, 0, 0, 1024f, null));

    /** A numeric stat by id. */
    public static final Loadable<INumericToolStat<?>> NUMERIC_LOADER = Loadables.RESOURCE_LOCATION.flatXmap(ToolStats::numeric, INumericToolStat::getName);

    private ToolStats() {}

    private static ToolStatId id(String name) {
        return new ToolStatId("tconstruct", name);
    }

    public static <T extends IToolStat<?>> T register(T stat) {
        if (REGISTRY.putIfAbsent(stat.getName(), stat) != null) {
            throw new IllegalArgumentException("Duplicate tool stat " + stat.getName());
        }
        return stat;
    }

    @Nullable
    public static IToolStat<?> getToolStat(ResourceLocation id) {
        return REGISTRY.get(new ToolStatId(id));
    }

    private static INumericToolStat<?> numeric(ResourceLocation id) {
        if (getToolStat(id) instanceof INumericToolStat<?> stat) {
            return stat;
        }
        throw new JsonSyntaxException("Unknown numeric tool stat " + id);
    }
}
