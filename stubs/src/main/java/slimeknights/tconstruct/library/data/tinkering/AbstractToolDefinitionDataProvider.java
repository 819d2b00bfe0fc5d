// Plain stand-in for slimeknights.tconstruct.library.data.tinkering.AbstractToolDefinitionDataProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.data.tinkering;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** Writes the tool definitions defined here to data/&lt;ns&gt;/tinkering/tool_definitions/&lt;name&gt;.json: {"modules": [..]}, as ToolDefinitionLoader reads them. */
public abstract class AbstractToolDefinitionDataProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Map<ResourceLocation, ToolDefinitionDataBuilder> tools = new LinkedHashMap<>();

    public AbstractToolDefinitionDataProvider(PackOutput packOutput, String modId) {
        pathProvider = packOutput.createPathProvider(PackOutput.Target.DATA_PACK, "tinkering/tool_definitions");
    }

    protected abstract void addToolDefinitions();

    protected ToolDefinitionDataBuilder define(ResourceLocation id) { return tools.computeIfAbsent(id, k -> new ToolDefinitionDataBuilder(new ArrayList<>())); }

    protected ToolDefinitionDataBuilder define(ToolDefinition definition) { return define(definition.getId()); }

    /** One definition per armor slot of the material. */
    protected ArmorDataBuilder defineArmor(ModifiableArmorMaterial material) { return new ArmorDataBuilder(material); }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        tools.clear();
        addToolDefinitions();
        return CompletableFuture.allOf(tools.entrySet().stream().map(e -> {
            JsonObject json = new JsonObject();
            json.add("modules", ToolModule.LOADER.list(0).serialize(e.getValue().modules()));
            return DataProvider.saveStable(cache, json, pathProvider.json(e.getKey()));
        }).toArray(CompletableFuture[]::new));
    }

    /** The modules of one tool definition, in order. */
    public record ToolDefinitionDataBuilder(List<ToolModule> modules) {
        public ToolDefinitionDataBuilder module(ToolModule... added) {
            Collections.addAll(modules, added);
            return this;
        }
    }

    /** Builders of an armor set's definitions, by slot. */
    protected class ArmorDataBuilder {
        private final Map<ArmorItem.Type, ToolDefinitionDataBuilder> builders = new EnumMap<>(ArmorItem.Type.class);

        private ArmorDataBuilder(ModifiableArmorMaterial material) {
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                ToolDefinition definition = material.getArmorDefinition(type);
                if (definition != null) builders.put(type, define(definition));
            }
        }

        /** Adds the modules to the definition of one slot. */
        public ArmorDataBuilder module(ArmorItem.Type slot, ToolModule... modules) {
            builders.get(slot).module(modules);
            return this;
        }

        /** Adds the modules to every slot's definition. */
        public ArmorDataBuilder module(ToolModule... modules) {
            builders.values().forEach(builder -> builder.module(modules));
            return this;
        }
    }
}
