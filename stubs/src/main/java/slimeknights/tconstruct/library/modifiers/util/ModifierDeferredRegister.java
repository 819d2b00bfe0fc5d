// Plain stand-in for slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

public class ModifierDeferredRegister {
    private final String modId;
    private final List<ModifierId> dynamic = new ArrayList<>();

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

    /** Dynamic modifiers need no registry entry; their ids are handed to the manager, which warns when one does not load. */
    public void register(IEventBus bus) {
        ModifierManager.INSTANCE.expect(dynamic);
    }
}
