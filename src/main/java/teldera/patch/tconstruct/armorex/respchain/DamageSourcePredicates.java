/*
 * Holds damage-source predicates built from tags, plus a string-keyed cache that returns them. The
 * five protection predicates use Tinkers' Construct tag ids, PHYSICS and the three bypass
 * predicates use ids from TCAE.get, and ALL combines the protection predicates. getOrCreate first
 * consults the cache, which is preloaded with these constants. Otherwise it builds and stores a
 * plain tag predicate, so repeat lookups of a key return the same instance.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.TConstruct;

public class DamageSourcePredicates {
    /**
     * A source matches only if it carries the melee protection tag and is not indirect, so an
     * indirect source with the melee tag does not count.
     */
    public static final IJsonPredicate<DamageSource> MELEE =
            DamageSourcePredicate.and(DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/melee"))),
                    DamageSourcePredicate.IS_INDIRECT.inverted());
    /// All ranged projectile damage.
    public static final IJsonPredicate<DamageSource> PROJECTILE =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/projectile")));
    /// Explosions and bombs.
    public static final IJsonPredicate<DamageSource> BLAST =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/blast")));
    /// Protection from burning and heat.
    public static final IJsonPredicate<DamageSource> FIRE =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/fire")));
    /// Damage from magical effects.
    public static final IJsonPredicate<DamageSource> MAGIC =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/magic")));

    public static final IJsonPredicate<DamageSource> PHYSICS =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("physics")));

    /**
     * ALL is the union of the five protection predicates; PHYSICS and the bypass predicates are
     * not part of it.
     */
    public static final IJsonPredicate<DamageSource> ALL = DamageSourcePredicate.or(MELEE, PROJECTILE, BLAST, FIRE, MAGIC);

    public static final IJsonPredicate<DamageSource> BYPASSES_REDUCTION =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_reduction")));
    public static final IJsonPredicate<DamageSource> BYPASSES_BLOCKING =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_blocking")));
    public static final IJsonPredicate<DamageSource> BYPASSES_PROTECTION =
            DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_protection")));

    /**
     * Because this is a ConcurrentHashMap, computeIfAbsent builds each missing predicate at most
     * once even when several callers ask at the same time.
     */
    private static final Map<String, IJsonPredicate<DamageSource>> CACHE = new ConcurrentHashMap<>();

    static {
        // With these keys preloaded, getOrCreate returns the composite MELEE and ALL predicates
        // for their ids instead of building plain tag predicates.
        CACHE.put("tconstruct:protection/melee", MELEE);
        CACHE.put("tconstruct:protection/projectile", PROJECTILE);
        CACHE.put("tconstruct:protection/blast", BLAST);
        CACHE.put("tconstruct:protection/fire", FIRE);
        CACHE.put("tconstruct:protection/magic", MAGIC);

        CACHE.put("tconarmorex:all", ALL);
        CACHE.put("tconarmorex:physics", PHYSICS);
        CACHE.put("tconarmorex:bypasses_reduction", BYPASSES_REDUCTION);
        CACHE.put("tconarmorex:bypasses_blocking", BYPASSES_BLOCKING);
        CACHE.put("tconarmorex:bypasses_protection", BYPASSES_PROTECTION);
    }

    public static IJsonPredicate<DamageSource> getOrCreate(String path) {
        return CACHE.computeIfAbsent(path, k -> {
            // The limit of 2 splits only at the first colon, into namespace and path. A key must
            // contain a colon: without one, parts has a single element and reading parts[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = k.split(":", 2);
            return DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_,
                    ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])));
        });
    }
}
