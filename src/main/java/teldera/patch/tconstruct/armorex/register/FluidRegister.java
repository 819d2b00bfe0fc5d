/*
 * Registers molten metal fluids through Mantle's fluid register and keeps each one in a name-keyed
 * map, filled by the static block when the class loads. Lookups go through that map.
 * getMoltenMetalTemperature throws for an unknown name, getMoltenMetal returns null for one, and
 * getMoltenMetalList returns the entries in insertion order as an unmodifiable list.
 */
package teldera.patch.tconstruct.armorex.register;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;

import slimeknights.mantle.registration.deferred.FluidDeferredRegister;
import slimeknights.mantle.registration.object.FlowingFluidObject;

public class FluidRegister {

    private static final FluidDeferredRegister FLUIDS =
            new FluidDeferredRegister("tconarmorex");

    /**
     * LinkedHashMap keeps insertion order, so the list view starts with ancient_metal and ends
     * with witherite.
     */
    private static final Map<String, FlowingFluidObject<?>> MOLTEN_METAL = new LinkedHashMap<>();

    static {
        registerMetal("ancient_metal", 915, 10);
        registerMetal("black_steel", 782, 9);
        registerMetal("cursium", 1064, 12);
        registerMetal("ignitium", 1320, 15);
        registerMetal("witherite", 1188, 11);
    }

    /**
     * Each name becomes a fluid called molten_<name>. For example, registerMetal("cursium", 1064,
     * 12) gives molten_cursium with temperature 1064 and light 12, and its burning block also
     * emits light 12.
     */
    public static void registerMetal(String name, int temperature, int lightLevel) {
        MOLTEN_METAL.put(name, FLUIDS.register("molten_" + name)
                .type(FluidType.Properties.create()
                        .density(2000)
                        .viscosity(10000)
                        .temperature(temperature)
                        .lightLevel(lightLevel)
                        .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                        .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                        .canConvertToSource(false))
                .burningBlock(MapColor.f_283750_, lightLevel, 10, 6F)
                .bucket()
                .commonTag()
                .flowing());
    }

    public static int getMoltenMetalTemperature(String name) {
        FlowingFluidObject<?> fluid = MOLTEN_METAL.get(name);
        // The temperature is read from the fluid type built in registerMetal, so it equals the
        // value passed there, for example 1320 for ignitium.
        if (fluid == null)
            throw new RuntimeException("Try to find temperature for unknown molten metal.");
        return fluid.getType().getTemperature();
    }

    public static FlowingFluidObject<?> getMoltenMetal(String name) {
        return MOLTEN_METAL.get(name);
    }

    public static List<Map.Entry<String, FlowingFluidObject<?>>> getMoltenMetalList() {
        return MOLTEN_METAL.entrySet().stream().toList();
    }

    public static void registry(IEventBus bus) {
        FLUIDS.register(bus);
    }
}
