// Plain stand-in for slimeknights.mantle.registration.deferred.FluidDeferredRegister (Mantle).
package slimeknights.mantle.registration.deferred;

import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.mantle.registration.object.FlowingFluidObject;

/**
 * Registers fluids of a mod. The stand-in registers the fluid type (id = modid:name) in Forge's fluid type registry;
 * fluids, liquid blocks, buckets and tags are not modelled (nothing in the stand-in reads them).
 */
public class FluidDeferredRegister {
    private final DeferredRegister<FluidType> fluidTypes;

    public FluidDeferredRegister(String modId) {
        this.fluidTypes = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, modId);
    }

    public Builder register(String name) {
        return new Builder(name);
    }

    public void register(IEventBus bus) {
        fluidTypes.register(bus);
    }

    public final class Builder {
        private final String name;
        private FluidType.Properties properties = FluidType.Properties.create();

        private Builder(String name) {
            this.name = name;
        }

        public Builder type(FluidType.Properties properties) {
            this.properties = properties;
            return this;
        }

        /** Liquid block that sets entities on fire (not modelled). */
        public Builder burningBlock(MapColor color, int lightLevel, int burnTime, float damage) {
            return this;
        }

        /** Bucket item (not modelled). */
        public Builder bucket() {
            return this;
        }

        /** forge:name fluid tag (not modelled). */
        public Builder commonTag() {
            return this;
        }

        public FlowingFluidObject<?> flowing() {
            FluidType.Properties props = properties;
            return new FlowingFluidObject<>(fluidTypes.register(name, () -> new FluidType(props)));
        }
    }
}
