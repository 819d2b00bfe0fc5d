// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attributes (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Declares only five attributes; Minecraft's Attributes also holds others, such as attack damage
 * and follow range.
 */
public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health", 20, 1, 1024);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0, 0, 1);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0, 1024);
    /** ARMOR */
    public static final Attribute f_22284_ = register("generic.armor", 0, 0, 30);
    /** ARMOR_TOUGHNESS */
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0, 0, 20);

    private static Attribute register(String name, double def, double min, double max) {
        return Bootstrap.register(ForgeRegistries.Keys.ATTRIBUTES, name, new RangedAttribute("attribute.name." + name, def, min, max).m_22084_(true));
    }
}
