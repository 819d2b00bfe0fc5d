// Plain stand-in for slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * An armour set: one tool definition per piece ({@code <id>_helmet} ...). Durability, defence and toughness
 * come from the tool stats, so the vanilla material values are all 0.
 */
public class ModifiableArmorMaterial implements ArmorMaterial {
    /** Armour slots, feet first. */
    public static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    private final SoundEvent sound;
    private final ToolDefinition[] definitions = new ToolDefinition[ArmorItem.Type.values().length];

    private ModifiableArmorMaterial(SoundEvent sound) {
        this.sound = sound;
    }

    /** A material with definitions for the given pieces (all four when none given). */
    public static ModifiableArmorMaterial create(ResourceLocation id, SoundEvent sound, ArmorItem.Type... types) {
        ModifiableArmorMaterial material = new ModifiableArmorMaterial(sound);
        for (ArmorItem.Type type : types.length == 0 ? ArmorItem.Type.values() : types) {
            material.definitions[type.ordinal()] = ToolDefinition.create(new ResourceLocation(id.m_135827_(), id.m_135815_() + "_" + type.name().toLowerCase(Locale.ROOT)));
        }
        return material;
    }

    @Nullable
    public ToolDefinition getArmorDefinition(ArmorItem.Type type) {
        return definitions[type.ordinal()];
    }

    @Override
    public int m_266425_(ArmorItem.Type type) {
        return 0;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return 0;
    }

    @Override
    public SoundEvent m_7344_() {
        return sound;
    }

    @Override
    public float m_6651_() {
        return 0;
    }

    @Override
    public float m_6649_() {
        return 0;
    }
}
