// Plain stand-in for net.minecraft.world.entity.EntityType (Minecraft).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /**
     * Every living type here gets only the five attributes living() adds. Minecraft also gives
     * players attack damage, attack speed and luck, and gives zombies and wolves attack damage.
     */
    public static final EntityType<Player> PLAYER = register("player", 0.6F, 1.8F, living(Attributes.f_22279_, 0.1));
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", 0.6F, 1.95F, living(Attributes.f_22279_, 0.23, Attributes.f_22284_, 2.0));
    /**
     * Minecraft's wolf type creates Wolf entities, whereas this one yields TamableAnimal.
     */
    public static final EntityType<TamableAnimal> WOLF = register("wolf", 0.6F, 0.85F, living(Attributes.f_22279_, 0.3, Attributes.f_22276_, 8.0));
    public static final EntityType<AbstractArrow> ARROW = register("arrow", 0.5F, 0.5F, null);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25F, 0.25F, null);

    final float width;
    final float height;
    /** Default attributes of a living type (vanilla's DefaultAttributes entry), still open for Forge's
     *  EntityAttributeModificationEvent; new entities take what it holds then. Null for non-living types. */
    @Nullable public final AttributeSupplier.Builder attributes;

    private EntityType(float width, float height, @Nullable AttributeSupplier.Builder attributes) {
        this.width = width;
        this.height = height;
        this.attributes = attributes;
    }

    private static <T extends Entity> EntityType<T> register(String id, float width, float height, @Nullable AttributeSupplier.Builder attributes) {
        return Bootstrap.register(Registries.f_256939_, id, new EntityType<>(width, height, attributes));
    }

    /** LivingEntity.createLivingAttributes() with the given (attribute, base) overrides. */
    private static AttributeSupplier.Builder living(Object... overrides) {
        AttributeSupplier.Builder builder = AttributeSupplier.m_22244_();
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22278_, Attributes.f_22279_, Attributes.f_22284_, Attributes.f_22285_})
            builder.m_22266_(a);
        for (int i = 0; i < overrides.length; i += 2) builder.m_22268_((Attribute) overrides[i], (Double) overrides[i + 1]);
        return builder;
    }

    /** is(TagKey) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id != null && tag.contains(id);
    }
}
