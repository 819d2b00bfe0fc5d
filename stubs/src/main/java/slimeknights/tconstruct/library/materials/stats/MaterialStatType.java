// Plain stand-in for slimeknights.tconstruct.library.materials.stats.MaterialStatType (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonObject;

import java.util.function.Function;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;

/** A kind of material stats: its id and the loadable reading them from a stats file (default stats are not used). */
public class MaterialStatType<T extends IMaterialStats> {
    /** Context key carrying the type being loaded, so one record class can serve several types. */
    public static final ContextKey<MaterialStatType<?>> CONTEXT_KEY = new ContextKey<>("stat_type");

    private final MaterialStatsId id;
    private final RecordLoadable<T> loadable;

    public MaterialStatType(MaterialStatsId id, Function<MaterialStatType<T>, T> defaultFunction, RecordLoadable<T> loadable) {
        this.id = id;
        this.loadable = loadable;
    }

    /** Typed IMaterialStats (not T) so that a lambda argument selects the constructor above. */
    public MaterialStatType(MaterialStatsId id, IMaterialStats defaultStats, RecordLoadable<T> loadable) {
        this.id = id;
        this.loadable = loadable;
    }

    /** A type whose only stats are the given instance (parts without stats). */
    public static <T extends IMaterialStats> MaterialStatType<T> singleton(MaterialStatsId id, T instance) {
        return new MaterialStatType<>(id, instance, RecordLoadable.create(CONTEXT_KEY.requiredField(), type -> instance));
    }

    public MaterialStatsId getId() { return id; }

    /** The loadable, typed for any stats (callers hold stats of this type). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecordLoadable<IMaterialStats> getLoadable() { return (RecordLoadable) loadable; }

    /** Reads stats of this type from a stats file entry. */
    public T deserialize(JsonObject json) {
        return loadable.deserialize(json, TypedMap.of(CONTEXT_KEY, this));
    }
}
