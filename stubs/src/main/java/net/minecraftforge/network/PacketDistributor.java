// Plain stand-in for net.minecraftforge.network.PacketDistributor (Forge).
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Chooses which connected players a server packet goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, target) -> player == target);
    /** Players in the entity's level (tracking it), and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((player, entity) -> player == entity || player.m_9236_() == entity.m_9236_());

    private final BiPredicate<ServerPlayer, T> receives;

    private PacketDistributor(BiPredicate<ServerPlayer, T> receives) {
        this.receives = receives;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(player -> receives.test(player, value));
    }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> receives;

        PacketTarget(Predicate<ServerPlayer> receives) {
            this.receives = receives;
        }

        public boolean sendsTo(ServerPlayer player) {
            return receives.test(player);
        }
    }
}
