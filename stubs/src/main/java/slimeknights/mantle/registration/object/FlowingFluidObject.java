// Plain stand-in for slimeknights.mantle.registration.object.FlowingFluidObject (Mantle).
package slimeknights.mantle.registration.object;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.RegistryObject;

/** A registered fluid; the stand-in keeps its fluid type (the still/flowing fluids are not modelled). */
public class FlowingFluidObject<F> {
    private final RegistryObject<FluidType> type;

    public FlowingFluidObject(RegistryObject<FluidType> type) {
        this.type = type;
    }

    public ResourceLocation getId() {
        return type.getId();
    }

    public FluidType getType() {
        return type.get();
    }
}
