// Plain stand-in for net.minecraftforge.client.event.RegisterParticleProvidersEvent (Forge).
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

/** Client setup: each particle type gets the provider made from its sprite set. */
public class RegisterParticleProvidersEvent extends Event {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers;
    private final SpriteSet sprites;

    public RegisterParticleProvidersEvent(Map<ParticleType<?>, ParticleProvider<?>> providers, SpriteSet sprites) {
        this.providers = providers;
        this.sprites = sprites;
    }

    /** The registration is ParticleEngine.SpriteParticleRegistration in Minecraft: a provider made from the type's sprites. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, Function<SpriteSet, ParticleProvider<T>> registration) {
        providers.put(type, registration.apply(sprites));
    }
}
