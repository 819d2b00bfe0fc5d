/*
 * Lists each armor kind with its id string and equip sound, and builds its ModifiableArmorMaterial
 * on demand. ItemDefinition covers the light, heavy and named sets. The nested Unique enum covers
 * the mix variants, which pass this mod's UNIQUE_SLOTS when the material is created. In both enums
 * the material is only created on the first call to Material, and that call resolves the sound
 * RegistryObject, so Material must not be called before the sound is registered.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.register.SoundRegister;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;

public enum ItemDefinition {
    LIGHT_COMPOSITE ("light_composite", SoundRegister.EQUIP_LIGHT),
    LIGHT_FORGED    ("light_forged", SoundRegister.EQUIP_LIGHT),
    HEAVY_COMPOSITE ("heavy_composite", SoundRegister.EQUIP_HEAVY),
    HEAVY_FORGED    ("heavy_forged", SoundRegister.EQUIP_HEAVY),

    EXPLORERS ("explorers", SoundRegister.EQUIP_EXPLORERS),
    STANDARD  ("standard", SoundRegister.EQUIP_STANDARD),
    KNIGHTS   ("knights", SoundRegister.EQUIP_KNIGHTS),
    ;

    public final String name;
    private final RegistryObject<SoundEvent> sound;
    /**
     * Stays null until the first call to Material. It is not final because it is filled in lazily.
     */
    private ModifiableArmorMaterial material;

    ItemDefinition(String name, RegistryObject<SoundEvent> sound) {
        this.name = name;
        this.sound = sound;
        this.material = null;
    }

    /**
     * Resolves the RegistryObject on every call, so this only works once the sound has been
     * registered.
     */
    public SoundEvent getSound() {
        return sound.get();
    }

    /**
     * The first call creates the material from TCAE.get(name) and the resolved sound and caches
     * it. Every later call returns that same instance.
     */
    public ModifiableArmorMaterial Material() {
        if (material == null)
            material = ModifiableArmorMaterial.create(TCAE.get(name), sound.get());
        return material;
    }

    /**
     * Kept apart from the outer enum because these materials are built with Util.UNIQUE_SLOTS. All
     * four entries share the EQUIP_MIX sound.
     */
    public enum Unique {
        MIX_COMPOSITE       ("mix_composite", SoundRegister.EQUIP_MIX),
        MIX_COMPOSITE_OTHER ("mix_composite_other", SoundRegister.EQUIP_MIX),
        MIX_FORGED          ("mix_forged", SoundRegister.EQUIP_MIX),
        MIX_FORGED_OTHER    ("mix_forged_other", SoundRegister.EQUIP_MIX),
        ;

        public final String name;
        private final RegistryObject<SoundEvent> sound;
        private ModifiableArmorMaterial material;

        Unique(String name, RegistryObject<SoundEvent> sound) {
            this.name = name;
            this.sound = sound;
            this.material = null;
        }

        public SoundEvent getSound() {
            return sound.get();
        }

        /**
         * This is the same lazy creation as the outer Material, with the extra slot argument.
         */
        public ModifiableArmorMaterial Material() {
            if (material == null)
                material = ModifiableArmorMaterial.create(
                        TCAE.get(name),
                        sound.get(),
                        Util.UNIQUE_SLOTS
                );
            return material;
        }
    }
}
