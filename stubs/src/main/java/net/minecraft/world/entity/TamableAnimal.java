// Plain stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    @Nullable private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** tame */
    public void tame(Player player) {
        ownerUUID = player.m_20148_();
    }

    /** getOwner: the owning player when it is in this level */
    @Nullable
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().m_46003_(ownerUUID);
    }
}
