// Plain stand-in for net.minecraftforge.common.data.ForgeAdvancementProvider (Forge).
package net.minecraftforge.common.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Writes every advancement the generators give to data/&lt;ns&gt;/advancements/&lt;path&gt;.json. */
public class ForgeAdvancementProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ExistingFileHelper existingFileHelper;
    private final List<AdvancementGenerator> generators;

    public ForgeAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                    ExistingFileHelper existingFileHelper, List<AdvancementGenerator> generators) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancements");
        this.registries = registries;
        this.existingFileHelper = existingFileHelper;
        this.generators = generators;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            Set<Object> seen = new HashSet<>();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            Consumer<Advancement> saver = advancement -> {
                if (!seen.add(advancement.getId())) throw new IllegalStateException("Duplicate advancement " + advancement.getId());
                writes.add(DataProvider.saveStable(output, advancement.deconstruct().serializeToJson(), pathProvider.json(advancement.getId())));
            };
            for (AdvancementGenerator generator : generators) generator.generate(lookup, saver, existingFileHelper);
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String m_6055_() {
        return "Advancements";
    }

    public interface AdvancementGenerator {
        void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper existingFileHelper);
    }
}
