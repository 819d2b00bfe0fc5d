// Plain stand-in for slimeknights.tconstruct.library.data.tinkering.AbstractStationSlotLayoutProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.data.tinkering;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;

/** Writes the layouts defined here to data/&lt;ns&gt;/tinkering/station_layouts/&lt;name&gt;.json, as StationSlotLayoutLoader reads them. */
public abstract class AbstractStationSlotLayoutProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Map<ResourceLocation, StationSlotLayout.Builder> layouts = new LinkedHashMap<>();

    public AbstractStationSlotLayoutProvider(PackOutput packOutput) {
        pathProvider = packOutput.createPathProvider(PackOutput.Target.DATA_PACK, "tinkering/station_layouts");
    }

    protected abstract void addLayouts();

    protected StationSlotLayout.Builder define(ResourceLocation name) { return layouts.computeIfAbsent(name, StationSlotLayout::builder); }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        layouts.clear();
        addLayouts();
        return CompletableFuture.allOf(layouts.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, e.getValue().build().toJson(), pathProvider.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }
}
