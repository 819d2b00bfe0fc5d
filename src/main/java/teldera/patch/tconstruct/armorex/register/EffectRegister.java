/*
 * Holds the mod's deferred mob effect register, which defines a single effect named triggered,
 * built by TriggeredEffect's no-argument constructor. registry() binds the register to the given
 * event bus so that the effect is registered.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import teldera.patch.tconstruct.armorex.effects.TriggeredEffect;

public class EffectRegister {

    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tconarmorex");

    public static final RegistryObject<TriggeredEffect> TRIGGERED =
            EFFECTS.register("triggered", TriggeredEffect::new);

    public static void registry(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
