/*
 * A RecordLoadable that, when reading JSON, picks a loader from an enum-keyed map using the
 * object's "loader" field. All other paths, including JSON writing and network encode and decode,
 * go through the standard loader. Instances are assembled through Builder, which collects loaders
 * per constant and hands its map to the constructor. A JSON object with no "loader" field, or
 * whose constant has no registered loader, is read by the standard loader.
 */
package teldera.patch.tconstruct.armorex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.EnumMap;

import javax.annotation.Nonnull;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;

public class EnumDynamicLoader<E extends Enum<E>, T> implements RecordLoadable<T> {
    protected final RecordLoadable<T> standard;
    protected final Class<E> enumClass;
    protected final EnumMap<E, RecordLoadable<T>> loaders;

    protected EnumDynamicLoader(RecordLoadable<T> standard, Class<E> enumClass, EnumMap<E, RecordLoadable<T>> loaders) {
        this.standard = standard;
        this.enumClass = enumClass;
        // The map is copied, so adding to the builder after build() does not change an already
        // built loader.
        this.loaders = new EnumMap<>(loaders);
    }

    protected static <E extends Enum<E>, T> Builder<E, T> builder(Class<E> enumClass, RecordLoadable<T> standard) {
        return new Builder<>(enumClass, standard);
    }

    // forwarding
    @Nonnull
    @Override
    public T convert(@Nonnull JsonElement element, @Nonnull String key, @Nonnull TypedMap context) {
        return RecordLoadable.super.convert(element, key, context);
    }

    @Nonnull
    @Override
    public T deserialize(JsonObject json, TypedMap context) {
        if (json.has("loader")) {
            // The field is upper-cased before lookup, e.g. "range" selects RANGE; a name with no
            // matching constant makes Enum.valueOf throw.
            E type = Enum.valueOf(enumClass, json.get("loader").getAsString().toUpperCase());
            RecordLoadable<T> loader = loaders.get(type);
            if (loader != null) {
                return loader.deserialize(json, context);
            }
        }

        return standard.deserialize(json, context);
    }

    @Nonnull
    @Override
    public JsonElement serialize(@Nonnull T obj) {
        // Writing always uses the standard loader, whichever loader read the object.
        return standard.serialize(obj);
    }

    @Override
    public void serialize(T obj, JsonObject json) {
        standard.serialize(obj, json);
    }

    @Override
    public void encode(FriendlyByteBuf buf, T obj) {
        standard.encode(buf, obj);
    }

    @Nonnull
    @Override
    public T decode(FriendlyByteBuf buf, TypedMap context) {
        // The network format is the standard one, so values sent to clients must be encodable by
        // the standard loader.
        return standard.decode(buf, context);
    }

    // builder
    protected final static class Builder<E extends Enum<E>, T> {
        protected final RecordLoadable<T> standard;
        protected final Class<E> enumClass;
        protected final EnumMap<E, RecordLoadable<T>> loaders;

        protected Builder(Class<E> enumClass, RecordLoadable<T> standard) {
            this.enumClass = enumClass;
            this.standard = standard;
            // Keyed by the enum class so the map accepts only that enum's constants.
            this.loaders = new EnumMap<>(enumClass);
        }

        /**
         * Adding the same constant twice keeps only the later loader.
         */
        public Builder<E, T> add(E type, RecordLoadable<T> loader) {
            this.loaders.put(type, loader);
            return this;
        }

        public EnumDynamicLoader<E, T> build() {
            return new EnumDynamicLoader<>(standard, enumClass, loaders);
        }
    }
}
