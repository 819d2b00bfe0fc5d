/*
 * Caches living-entity tag predicates by their namespace:path string. Each predicate is built on
 * first request through LivingEntityPredicate.tag, so later calls with the same string return the
 * same instance.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.entity.LivingEntityPredicate;

public class EntityTypePredicates {
    private static final Map<String, IJsonPredicate<LivingEntity>> CACHE = new ConcurrentHashMap<>();

    public static IJsonPredicate<LivingEntity> getOrCreate(String path) {
        return CACHE.computeIfAbsent(path, k -> {
            // The split happens at the first colon only, and the string must contain one, or
            // parts[1] is out of bounds.
            String[] parts = k.split(":", 2);
            return LivingEntityPredicate.tag(TagKey.m_203882_(Registries.f_256939_,
                    ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])));
        });
    }
}
