// Plain stand-in for net.minecraft.world.phys.EntityHitResult (Minecraft).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    /**
     * Unlike Minecraft, stores no hit location.
     */
    public EntityHitResult(Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_82443_() {
        return entity;
    }
}
