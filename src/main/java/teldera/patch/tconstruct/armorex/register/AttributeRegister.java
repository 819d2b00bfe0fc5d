/*
 * Registers four custom attributes under the tconarmorex namespace. It then attaches them to every
 * living entity type that already has the vanilla attribute Attributes.f_22284_. registry() must
 * be given the bus that posts both the deferred registration and EntityAttributeModificationEvent,
 * so that the attributes exist and are also attached.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.mantle.registration.deferred.AttributeDeferredRegister;

public class AttributeRegister {

    private static final AttributeDeferredRegister ATTRIBUTES =
            new AttributeDeferredRegister("tconarmorex");

    /**
     * Arguments are the name, a default of 0, a minimum of 0, a maximum of 1024 and a final true
     * flag, passed to Mantle's register.
     */
    public static final RegistryObject<Attribute> ARMOR_STRENGTH =
            ATTRIBUTES.register(
                    "generic.armor_strength",
                    0.0, 0.0, 1024.0, true);
    public static final RegistryObject<Attribute> PRE_REDUCTION =
            ATTRIBUTES.register(
                    "generic.pre_reduction",
                    0.0, 0.0, 1024.0, true);
    public static final RegistryObject<Attribute> POST_REDUCTION =
            ATTRIBUTES.register(
                    "generic.post_reduction",
                    0.0, 0.0, 1024.0, true);
    /**
     * Unlike the other three, its default of 1.0 sits at the top of its 0 to 1 range.
     */
    public static final RegistryObject<Attribute> PROTECTION =
            ATTRIBUTES.register(
                    "generic.protection",
                    1.0, 0.0, 1.0, true);

    public static void registry(IEventBus bus) {
        ATTRIBUTES.register(bus);
        bus.addListener(AttributeRegister::onEntityAttributeModification);
    }

    private static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        for (EntityType<? extends LivingEntity> living : event.getTypes()) {
            // Entity types without that attribute are skipped, so they get none of the four.
            if (!event.has(living, Attributes.f_22284_)) continue;
            event.add(living, ARMOR_STRENGTH.get());
            event.add(living, PRE_REDUCTION.get());
            event.add(living, POST_REDUCTION.get());
            event.add(living, PROTECTION.get());
        }
    }
}
