// Plain stand-in for slimeknights.tconstruct.library.tools.definition.ToolDefinitionDataBuilder (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition;

import java.util.ArrayList;
import java.util.List;

import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** Collects modules for data generation. */
public class ToolDefinitionDataBuilder {
    private final List<ToolModule> modules = new ArrayList<>();

    public static ToolDefinitionDataBuilder builder() {
        return new ToolDefinitionDataBuilder();
    }

    public ToolDefinitionDataBuilder module(ToolModule... modules) {
        this.modules.addAll(List.of(modules));
        return this;
    }

    public ToolDefinitionData build() {
        return new ToolDefinitionData(modules);
    }
}
