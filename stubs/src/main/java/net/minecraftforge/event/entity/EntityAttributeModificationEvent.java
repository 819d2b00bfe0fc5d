// Plain stand-in for net.minecraftforge.event.entity.EntityAttributeModificationEvent (Forge).
package net.minecraftforge.event.entity;

import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** Adds attributes to the default attribute sets of existing living entity types. */
public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders) {
        this.builders = builders;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(builders.keySet());
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return builders.get(type).hasAttribute(attribute);
    }

    /** Adds the attribute with its default value. */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        // A type missing from the map throws here; Forge creates a builder for it.
        builders.get(type).m_22266_(attribute);
    }
}
