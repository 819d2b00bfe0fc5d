/*
 * Declares the add-on's sound events on a deferred register for the sound event registry and
 * attaches it to the mod bus in registry(bus). Each constant is a lazy handle that resolves only
 * after that registry event has run.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import teldera.patch.tconstruct.armorex.TCAE;

public class SoundRegister {
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            Registries.f_256840_, "tconarmorex"
    );

    public static final RegistryObject<SoundEvent> EQUIP_EXPLORERS = register("equip.explorers");
    public static final RegistryObject<SoundEvent> EQUIP_LIGHT = register("equip.light");
    public static final RegistryObject<SoundEvent> EQUIP_MIX = register("equip.mix");
    public static final RegistryObject<SoundEvent> EQUIP_HEAVY = register("equip.heavy");
    public static final RegistryObject<SoundEvent> EQUIP_STANDARD = register("equip.standard");
    public static final RegistryObject<SoundEvent> EQUIP_KNIGHTS = register("equip.knights");
    public static final RegistryObject<SoundEvent> DAMAGE_LIMIT = register("module.damage_limit");
    public static final RegistryObject<SoundEvent> FULLY_REDUCTED = register("generic.fully_reducted");

    /**
     * The same name serves as the registry path and as the sound's location via TCAE.get. For
     * example, EQUIP_LIGHT is entry equip.light under tconarmorex and its event location is
     * TCAE.get("equip.light"). The supplier delays creating the SoundEvent until registration.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(TCAE.get(name)));
    }

    public static void registry(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
