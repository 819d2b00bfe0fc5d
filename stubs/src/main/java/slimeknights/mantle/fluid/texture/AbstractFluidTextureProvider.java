// Plain stand-in for slimeknights.mantle.fluid.texture.AbstractFluidTextureProvider (Mantle).
package slimeknights.mantle.fluid.texture;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.FogShape;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.registration.object.FlowingFluidObject;

/**
 * Data provider writing one fluid texture definition per fluid, at
 * assets/<ns>/mantle/fluid_texture/<path>.json: {"still", "flowing", "camera", "calculate_fog_color", "fog"}.
 */
public abstract class AbstractFluidTextureProvider implements DataProvider {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final PackOutput output;
    private final Map<ResourceLocation, Builder> textures = new LinkedHashMap<>();

    /** modId: Mantle checks that every fluid of the mod got a texture; the stand-in has no fluid list to check. */
    protected AbstractFluidTextureProvider(PackOutput output, String modId) {
        this.output = output;
    }

    /** Adds the textures through texture(fluid). */
    public abstract void addTextures();

    protected Builder texture(FlowingFluidObject<?> fluid) {
        return textures.computeIfAbsent(fluid.getId(), id -> new Builder());
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        textures.clear();
        addTextures();
        textures.forEach((id, builder) -> {
            byte[] bytes = GSON.toJson(builder.json).getBytes(StandardCharsets.UTF_8);
            try {
                cache.m_213871_(output.m_245114_().resolve("assets/" + id.m_135827_() + "/mantle/fluid_texture/" + id.m_135815_() + ".json"),
                    bytes, Hashing.sha1().hashBytes(bytes));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return CompletableFuture.completedFuture(null);
    }

    /** Texture definition of one fluid; texture names are appended to the root. */
    protected static final class Builder {
        private final JsonObject json = new JsonObject();
        private ResourceLocation root;

        public Builder root(ResourceLocation root) {
            this.root = root;
            return this;
        }

        private Builder texture(String name) {
            json.addProperty(name, root + name);
            return this;
        }

        public Builder still() {
            return texture("still");
        }

        public Builder flowing() {
            return texture("flowing");
        }

        /** Texture drawn over the screen while the camera is inside the fluid. */
        public Builder camera() {
            return texture("camera");
        }

        /** Fog colour taken from the still texture. */
        public Builder calculateFogColor(boolean calculate) {
            json.addProperty("calculate_fog_color", calculate);
            return this;
        }

        public Builder fog(FogShape shape, float start, float end) {
            JsonObject fog = new JsonObject();
            fog.addProperty("shape", shape.name().toLowerCase(Locale.ROOT));
            fog.addProperty("start", start);
            fog.addProperty("end", end);
            json.add("fog", fog);
            return this;
        }
    }
}
