/*
 * Builds shared damage-source predicates from damage type tags under TConstruct's protection/
 * paths. MELEE also requires that the source is not indirect. PHYSICS and ALL are combined from
 * the earlier constants with or. Static fields initialize in textual order, so those two must stay
 * below the constants they use.
 */
package teldera.patch.tconstruct.armorex.mechanism;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.TConstruct;

/** Defines predicates for the different types of damage a source can deal */
public class DamageSourcePredicates {

	/** Predicate for melee damage */
	public static final IJsonPredicate<DamageSource> MELEE = DamageSourcePredicate.and(
			DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_,
					TConstruct.getResource("protection/melee"))),
			DamageSourcePredicate.IS_INDIRECT.inverted());

	/** Predicate for projectile damage */
	public static final IJsonPredicate<DamageSource> PROJECTILE = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/projectile")));

	/** Predicate for blast damage */
	public static final IJsonPredicate<DamageSource> BLAST = DamageSourcePredicate.tag(
			TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/blast")));

	/** Predicate for fire damage */
	public static final IJsonPredicate<DamageSource> FIRE = DamageSourcePredicate.tag(TagKey.m_203882_(
			Registries.f_268580_, TConstruct.getResource("protection/fire")));

	/**
	 * Matches sources whose damage type is in the protection/magic tag.
	 */
	public static final IJsonPredicate<DamageSource> MAGIC = DamageSourcePredicate.tag(TagKey.m_203882_(
			Registries.f_268580_, TConstruct.getResource("protection/magic")));

	/** Physics damage types */
	public static final IJsonPredicate<DamageSource> PHYSICS = DamageSourcePredicate
			.or(MELEE, PROJECTILE, BLAST);

	/**
	 * Matches when any of the five predicates matches. An indirect source tagged only as melee
	 * still fails, because MELEE rejects indirect sources.
	 */
	public static final IJsonPredicate<DamageSource> ALL = DamageSourcePredicate
			.or(MELEE, PROJECTILE, BLAST, FIRE, MAGIC);
}
