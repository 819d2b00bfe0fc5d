// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.ToolHooks (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module;

import java.util.Collection;
import java.util.List;

import net.minecraft.util.RandomSource;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Hooks answered by tool definition modules (TC keeps each interface in its own file). */
public final class ToolHooks {
    private ToolHooks() {}

    public static final ModuleHook<ToolStatsHook> TOOL_STATS = new ModuleHook<>(TConstruct.getResource("tool_stats"), ToolStatsHook.class,
            (Collection<ToolStatsHook> all) -> (context, builder) -> all.forEach(h -> h.addToolStats(context, builder)), (context, builder) -> {});
    public static final ModuleHook<VolatileDataToolHook> VOLATILE_DATA = new ModuleHook<>(TConstruct.getResource("volatile_data"), VolatileDataToolHook.class,
            (Collection<VolatileDataToolHook> all) -> (context, data) -> all.forEach(h -> h.addVolatileData(context, data)), (context, data) -> {});
    public static final ModuleHook<ToolTraitHook> TOOL_TRAITS = new ModuleHook<>(TConstruct.getResource("tool_traits"), ToolTraitHook.class,
            (Collection<ToolTraitHook> all) -> (definition, materials, traits) -> all.forEach(h -> h.addTraits(definition, materials, traits)), (definition, materials, traits) -> {});
    public static final ModuleHook<ToolMaterialHook> TOOL_MATERIALS = new ModuleHook<>(TConstruct.getResource("tool_materials"), ToolMaterialHook.class, null, definition -> List.of());
    public static final ModuleHook<MissingMaterialsToolHook> MISSING_MATERIALS = new ModuleHook<>(TConstruct.getResource("missing_materials"), MissingMaterialsToolHook.class, null,
            (definition, random) -> MaterialNBT.EMPTY);

    /** The material stat types of the definition, one per material slot. */
    public static List<WeightedStatType> statTypes(ToolDefinition definition) {
        return definition.getHook(TOOL_MATERIALS).getStatTypes(definition);
    }

    public interface ToolStatsHook {
        void addToolStats(IToolContext context, ModifierStatsBuilder builder);
    }

    public interface VolatileDataToolHook {
        void addVolatileData(IToolContext context, ToolDataNBT volatileData);
    }

    public interface ToolTraitHook {
        void addTraits(ToolDefinition definition, MaterialNBT materials, List<ModifierEntry> traits);
    }

    public interface ToolMaterialHook {
        List<WeightedStatType> getStatTypes(ToolDefinition definition);
    }

    public interface MissingMaterialsToolHook {
        MaterialNBT fillMaterials(ToolDefinition definition, RandomSource random);
    }

    /** A material slot: its stat type and how much of the material's stats it gives. */
    public record WeightedStatType(MaterialStatsId stat, float scale) {}
}
