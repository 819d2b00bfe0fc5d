// Plain stand-in for slimeknights.mantle.data.predicate.damage.DamageSourcePredicate (Mantle).
package slimeknights.mantle.data.predicate.damage;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import slimeknights.mantle.Mantle;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.PredicateRegistry;

/** Predicates on damage sources; JSON types "mantle:any|inverted|and|or|tag|is_indirect|can_protect". */
public final class DamageSourcePredicate {
    private DamageSourcePredicate() {}

    public static final PredicateRegistry<DamageSource> LOADER = new PredicateRegistry<>("Damage Source Predicate");
    /** Dealt through something else than its causer (e.g. a projectile): direct entity != causing entity. */
    public static final IJsonPredicate<DamageSource> IS_INDIRECT = LOADER.simple(Mantle.getResource("is_indirect"), source -> source.m_7640_() != source.m_7639_());
    /** Damage that protection enchantments may reduce: neither bypassing enchantments nor invulnerability. */
    public static final IJsonPredicate<DamageSource> CAN_PROTECT = LOADER.simple(Mantle.getResource("can_protect"),
        source -> !source.m_269533_(vanillaTag("bypasses_enchantments")) && !source.m_269533_(vanillaTag("bypasses_invulnerability")));
    private static final Function<TagKey<DamageType>, IJsonPredicate<DamageSource>> TAG = LOADER.tag(Registries.f_268580_, DamageSource::m_269533_);

    private static TagKey<DamageType> vanillaTag(String name) {
        return TagKey.m_203882_(Registries.f_268580_, ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }

    /** Damage whose type is in the tag. */
    public static IJsonPredicate<DamageSource> tag(TagKey<DamageType> tag) {
        return TAG.apply(tag);
    }

    @SafeVarargs
    public static IJsonPredicate<DamageSource> and(IJsonPredicate<DamageSource>... predicates) {
        return LOADER.and(List.of(predicates));
    }

    @SafeVarargs
    public static IJsonPredicate<DamageSource> or(IJsonPredicate<DamageSource>... predicates) {
        return LOADER.or(List.of(predicates));
    }
}
