// Plain stand-in for slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

public class ModifierDeferredRegister {
    private final String modId;
    private final List<ModifierId> dynamic = new ArrayList<>();
    private final Map<ModifierId, Supplier<? extends Modifier>> statics = new LinkedHashMap<>();

    private ModifierDeferredRegister(String modId) {
        this.modId = modId;
    }

    public static ModifierDeferredRegister create(String modId) {
        return new ModifierDeferredRegister(modId);
    }

    public DynamicModifier registerDynamic(String name) {
        ModifierId id = new ModifierId(modId, name);
        dynamic.add(id);
        return new DynamicModifier(id);
    }

    /** A modifier defined in code. */
    public <T extends Modifier> StaticModifier<T> register(String name, Supplier<? extends T> modifier) {
        ModifierId id = new ModifierId(modId, name);
        statics.put(id, modifier);
        return new StaticModifier<>(id);
    }

    /** Code modifiers are built and handed to the manager; dynamic ids are handed to it too, which warns when one does not load. */
    public void register(IEventBus bus) {
        statics.forEach((id, modifier) -> ModifierManager.INSTANCE.registerStatic(id, modifier.get()));
        ModifierManager.INSTANCE.expect(dynamic);
    }
}
