/*
 * Declares Mantle fluid texture definitions under the tconarmorex namespace for each molten metal
 * fluid in FluidRegister. The base class calls addTextures, and each entry points its fluid's
 * still, flowing and camera textures at a per-metal folder, with fog colour calculated and a
 * sphere fog shape.
 */
package teldera.patch.tconstruct.armorex.data.fluid;

import com.mojang.blaze3d.shaders.FogShape;

import java.util.Map;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.register.FluidRegister;

import slimeknights.mantle.fluid.texture.AbstractFluidTextureProvider;
import slimeknights.mantle.registration.object.FlowingFluidObject;

/**
 * Generates fluid texture definitions for all molten fluids registered within TCAE.
 *
 * One texture set per molten metal:
 *   assets/tconarmorex/textures/fluid/molten/{name}/still.png
 *   assets/tconarmorex/textures/fluid/molten/{name}/flowing.png
 *   assets/tconarmorex/textures/fluid/molten/{name}/camera.png
 */
public class FluidTextureProvider extends AbstractFluidTextureProvider {

    public FluidTextureProvider(PackOutput output) {
        super(output, "tconarmorex");
    }

    @Override
    public void addTextures() {
        // ── Molten metals ─────────────────────────────────────────────────────
        for (Map.Entry<String, FlowingFluidObject<?>> entry : FluidRegister.getMoltenMetalList()) {
            String name          = entry.getKey();
            FlowingFluidObject<?> fluid = entry.getValue();
            // The trailing slash makes this a folder root, matching the per-metal layout in the
            // class comment.
            ResourceLocation texRoot  = TCAE.get("fluid/molten/" + name + "/");

            texture(fluid).root(texRoot)
                    .still().flowing()
                    .camera()
                    .calculateFogColor(true)
                    .fog(FogShape.SPHERE, 0.25f, 2.0f);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Fluid Textures";
    }

}
