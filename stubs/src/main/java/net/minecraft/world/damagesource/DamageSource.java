// Plain stand-in for net.minecraft.world.damagesource.DamageSource (Minecraft).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: the entity responsible (an arrow's shooter) */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that hit (the arrow) */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(TagKey): the damage type's id is in the tag as loaded from data */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.m_135782_());
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.m_135782_() + ")";
    }
}
