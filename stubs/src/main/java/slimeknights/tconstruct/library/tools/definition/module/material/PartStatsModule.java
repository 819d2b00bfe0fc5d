// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.material.PartStatsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks.WeightedStatType;
import slimeknights.tconstruct.library.tools.part.IToolPart;

/** Material stats taken from tool parts: each part's stat type, scaled. JSON {@code "parts": [{"item", "scale"}], "primary_part"}. */
public class PartStatsModule extends MaterialStatsModule {
    /** A tool part item by id. */
    public static final Loadable<IToolPart> PART = Loadables.RESOURCE_LOCATION.flatXmap(id -> (IToolPart) ForgeRegistries.ITEMS.getValue(id), part -> ForgeRegistries.ITEMS.getKey(part.m_5456_()));
    private static final RecordLoadable<WeightedPart> WEIGHTED_PART = RecordLoadable.create(
            PART.requiredField("item", WeightedPart::part),
            FloatLoadable.FROM_ZERO.defaultField("scale", 1f, WeightedPart::scale),
            WeightedPart::new);
    public static final RecordLoadable<PartStatsModule> LOADER = RecordLoadable.create(
            WEIGHTED_PART.list(1).requiredField("parts", m -> m.parts),
            IntLoadable.ANY_FULL.defaultField("primary_part", 0, m -> m.primaryPart),
            PartStatsModule::new);

    /**
     * In this stub the parts are read only by the loader, and the module keeps the inherited
     * default hooks; the Tinkers' Construct class also reports these parts through the tool parts
     * hook.
     */
    private final List<WeightedPart> parts;

    public PartStatsModule(List<WeightedPart> parts, int primaryPart) {
        super(parts.stream().map(p -> new WeightedStatType(p.part().getStatType(), p.scale())).toList(), primaryPart);
        this.parts = List.copyOf(parts);
    }

    @Override
    public RecordLoadable<PartStatsModule> getLoader() {
        return LOADER;
    }

    public static Builder parts() {
        return new Builder();
    }

    public record WeightedPart(IToolPart part, float scale) {}

    public static class Builder {
        private final List<WeightedPart> parts = new ArrayList<>();
        private int primaryPart;

        public Builder part(IToolPart part, float scale) {
            parts.add(new WeightedPart(part, scale));
            return this;
        }

        public Builder part(IToolPart part) {
            return part(part, 1);
        }

        public Builder primaryPart(int index) {
            primaryPart = index;
            return this;
        }

        public PartStatsModule build() {
            return new PartStatsModule(parts, primaryPart);
        }
    }
}
