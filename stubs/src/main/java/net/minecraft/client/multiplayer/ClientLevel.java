// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft).
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.Registration;

/** The client's level; it keeps the particles its particle engine made from what the server sent. */
public class ClientLevel extends Level {
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    /**
     * The level particles packet: the options cross in their network form, then the type's provider makes the
     * particles (count 0: one, moving by the offsets times speed; else count of them, vanilla scatters those by the offsets).
     */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void handleParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        options.m_7711_(buf);
        ParticleType<T> type = (ParticleType<T>) options.m_6012_();
        T received = type.getDeserializer().m_6507_(type, buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Particle " + options.m_5942_() + " left bytes unread");
        ParticleProvider<T> provider = (ParticleProvider<T>) Registration.PARTICLE_PROVIDERS.get(type);
        if (provider == null) throw new IllegalStateException("No particle provider for " + options.m_5942_());
        double v = count == 0 ? speed : 0;
        for (int i = 0; i < Math.max(count, 1); i++) particles.add(provider.m_6966_(received, this, x, y, z, dx * v, dy * v, dz * v));
    }
}
