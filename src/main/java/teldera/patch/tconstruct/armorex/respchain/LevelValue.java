/*
 * Pairs a base value with a per-level increment, loadable from the JSON fields base and per_level.
 */
package teldera.patch.tconstruct.armorex.respchain;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;

public record LevelValue(float base, float perLevel) {
    /**
     * Either field may be omitted and then reads as 0, so an empty object loads as (0, 0).
     */
    public static final RecordLoadable<LevelValue> LOADER = RecordLoadable.create(
            FloatLoadable.ANY.defaultField("base", 0f, v -> v.base),
            FloatLoadable.ANY.defaultField("per_level", 0f, v -> v.perLevel), LevelValue::new);
}
