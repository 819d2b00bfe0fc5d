// Plain stand-in for slimeknights.mantle.data.predicate.entity.LivingEntityPredicate (Mantle).
package slimeknights.mantle.data.predicate.entity;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.PredicateRegistry;

/** Predicates on living entities; JSON types "mantle:any|inverted|and|or|tag". */
public final class LivingEntityPredicate {
    private LivingEntityPredicate() {}

    /**
     * Only the tag kind is added here, while Mantle's class also defines simple predicates such as
     * fire immunity.
     */
    public static final PredicateRegistry<LivingEntity> LOADER = new PredicateRegistry<>("Entity Predicate");
    private static final Function<TagKey<EntityType<?>>, IJsonPredicate<LivingEntity>> TAG = LOADER.tag(Registries.f_256939_, (entity, tag) -> entity.m_6095_().m_204039_(tag));

    /** Entities whose type is in the tag. */
    public static IJsonPredicate<LivingEntity> tag(TagKey<EntityType<?>> tag) {
        return TAG.apply(tag);
    }
}
