/*
 * Builds shared damage-source predicates from tags under Tinkers' Construct "protection/" paths,
 * then combines them into melee, physical and catch-all groups that other code can match damage
 * against.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.TConstruct;

public class DamageSourcePredicates {
    /**
     * Melee needs both the melee tag and a direct source, so a tagged hit whose source is indirect
     * does not count here.
     */
    public static final IJsonPredicate<DamageSource> MELEE = DamageSourcePredicate.and(
        DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/melee"))),
        DamageSourcePredicate.IS_INDIRECT.inverted()
    );
    public static final IJsonPredicate<DamageSource> PROJECTILE = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/projectile")));
    public static final IJsonPredicate<DamageSource> BLAST = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/blast")));
    public static final IJsonPredicate<DamageSource> FIRE = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/fire")));
    public static final IJsonPredicate<DamageSource> MAGIC = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/magic")));
    /**
     * PHYSICS and ALL must stay below the fields they combine, because static fields initialize
     * top to bottom and would otherwise pass null operands.
     */
    public static final IJsonPredicate<DamageSource> PHYSICS = DamageSourcePredicate.or(MELEE, PROJECTILE, BLAST);
    /**
     * A source matches if any one of the five predicates does, so a source carrying none of the
     * five tags matches nothing.
     */
    public static final IJsonPredicate<DamageSource> ALL = DamageSourcePredicate.or(MELEE, PROJECTILE, BLAST, FIRE, MAGIC);
}
