// Plain stand-in for slimeknights.mantle.registration.deferred.AttributeDeferredRegister (Mantle).
package slimeknights.mantle.registration.deferred;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers ranged attributes of a mod, named "attribute.name.<modid>.<name>". */
public class AttributeDeferredRegister {
    private final String modId;
    private final DeferredRegister<Attribute> attributes;

    public AttributeDeferredRegister(String modId) {
        this.modId = modId;
        this.attributes = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, modId);
    }

    public RegistryObject<Attribute> register(String name, double defaultValue, double minValue, double maxValue, boolean syncable) {
        return attributes.register(name, () -> new RangedAttribute("attribute.name." + modId + "." + name, defaultValue, minValue, maxValue).m_22084_(syncable));
    }

    public void register(IEventBus bus) {
        attributes.register(bus);
    }
}
