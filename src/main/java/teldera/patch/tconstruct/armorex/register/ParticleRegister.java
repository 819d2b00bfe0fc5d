/*
 * Registers the share_damage particle type on a deferred particle register under the tconarmorex
 * namespace. registry(bus) must attach it to the mod bus before SHARE_DAMAGE can resolve.
 */
package teldera.patch.tconstruct.armorex.register;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import teldera.patch.tconstruct.armorex.particle.ShareDamageParticleData;

public class ParticleRegister {
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tconarmorex");

    public static final RegistryObject<ParticleType<ShareDamageParticleData>> SHARE_DAMAGE = PARTICLE_TYPES.register(
            "share_damage", () -> new ParticleType<>(false, ShareDamageParticleData.DESERIALIZER) {
                // ParticleType leaves its codec accessor abstract, so this anonymous subclass
                // returns ShareDamageParticleData.CODEC, while DESERIALIZER goes to the
                // constructor.
                @Override
                public Codec<ShareDamageParticleData> m_7652_() {
                    return ShareDamageParticleData.CODEC;
                }
            });

    public static void registry(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }
}
