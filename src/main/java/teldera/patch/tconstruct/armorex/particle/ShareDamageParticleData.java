/*
 * Carries the colour and size scale of the damage-sharing arc particle through three forms: the
 * codec's list of four floats, command text read by m_5739_ and written by m_5942_, and a network
 * buffer read by m_6507_ and written by m_7711_. Every form uses the same order (red, green, blue,
 * then scale), so changing one form means changing all three.
 */
package teldera.patch.tconstruct.armorex.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;

import teldera.patch.tconstruct.armorex.register.ParticleRegister;

import org.joml.Vector3f;

/** Options of the damage-sharing arc particle: its colour (r, g, b in 0..1) and its size scale. */
public record ShareDamageParticleData(Vector3f color, float scale) implements ParticleOptions {
    /**
     * The list is read by index, so position 3 is the scale; writing back gives the same
     * four-element order.
     */
    public static final Codec<ShareDamageParticleData> CODEC = Codec.FLOAT.listOf().xmap(
            l -> new ShareDamageParticleData(new Vector3f(l.get(0), l.get(1), l.get(2)), l.get(3)),
            d -> List.of(d.color.x(), d.color.y(), d.color.z(), d.scale));

    public static final ParticleOptions.Deserializer<ShareDamageParticleData> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        /** The four numbers of {@link ShareDamageParticleData#m_5942_()} after the type's id: r g b scale. */
        @Nonnull
        @Override
        public ShareDamageParticleData m_5739_(@Nonnull ParticleType<ShareDamageParticleData> type, @Nonnull StringReader reader) throws CommandSyntaxException {
            float[] v = new float[4];
            for (int i = 0; i < v.length; i++) {
                // Each number must follow a single space, matching the spaces that m_5942_ writes
                // after the type id.
                reader.expect(' ');
                v[i] = reader.readFloat();
            }
            return new ShareDamageParticleData(new Vector3f(v[0], v[1], v[2]), v[3]);
        }

        @Nonnull
        @Override
        public ShareDamageParticleData m_6507_(@Nonnull ParticleType<ShareDamageParticleData> type, @Nonnull FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the three colour floats and then the
            // scale are read in the order m_7711_ writes them.
            return new ShareDamageParticleData(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat());
        }
    };

    @Nonnull
    @Override
    public ParticleType<?> m_6012_() {
        return ParticleRegister.SHARE_DAMAGE.get();
    }

    @Override
    public void m_7711_(@Nonnull FriendlyByteBuf buf) {
        buf.writeFloat(color.x());
        buf.writeFloat(color.y());
        buf.writeFloat(color.z());
        buf.writeFloat(scale);
    }

    @Nonnull
    @Override
    public String m_5942_() {
        // Only two decimals are written: a scale of 0.333 becomes 0.33, so a text round trip can
        // lose precision.
        return String.format(Locale.ROOT, "tconarmorex:share_damage %.2f %.2f %.2f %.2f", color.x(), color.y(), color.z(), scale);
    }
}
