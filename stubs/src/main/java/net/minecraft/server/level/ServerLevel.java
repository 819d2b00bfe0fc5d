// Plain stand-in for net.minecraft.server.level.ServerLevel (Minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Every particle batch sent to the clients, in order. */
    public final List<SentParticles> particles = new ArrayList<>();
    /** The client-side level mirroring this one (set by the host); damage events go to its entity with the same id. */
    @Nullable public Level client;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** sendParticles: recorded; returns the number of players it was sent to */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(options, x, y, z, count, dx, dy, dz, speed));
        if (client instanceof ClientLevel c) c.handleParticles(options, x, y, z, count, dx, dy, dz, speed);
        return m_6907_().size();
    }

    @Override
    public void broadcastDamageEvent(Entity entity, DamageSource source) {
        if (client != null && client.m_6815_(entity.m_19879_()) instanceof LivingEntity mirror) mirror.handleDamageEvent(source);
    }

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
    }
}
