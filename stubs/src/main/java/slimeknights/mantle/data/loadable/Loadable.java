// Plain stand-in for slimeknights.mantle.data.loadable.Loadable (Mantle).
package slimeknights.mantle.data.loadable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.util.typed.TypedMap;

/** Reads and writes a value as JSON and over the network. */
public interface Loadable<T> {
    /** Parses the JSON found under key (key is used in error messages). */
    T convert(JsonElement element, String key, TypedMap context);

    JsonElement serialize(T object);

    T decode(FriendlyByteBuf buffer, TypedMap context);

    void encode(FriendlyByteBuf buffer, T object);

    default T convert(JsonElement element, String key) {
        return convert(element, key, TypedMap.empty());
    }

    default T decode(FriendlyByteBuf buffer) {
        return decode(buffer, TypedMap.empty());
    }

    /* Fields of a record: see RecordLoadable.create */

    /** Field that must be present in JSON. */
    default <P> LoadableField<T, P> requiredField(String key, Function<P, T> getter) {
        return new LoadableField<>(this, key, true, null, true, getter);
    }

    /** Field taking defaultValue when absent; written to JSON when it differs from the default or serializeDefault. */
    default <P> LoadableField<T, P> defaultField(String key, T defaultValue, boolean serializeDefault, Function<P, T> getter) {
        return new LoadableField<>(this, key, false, defaultValue, serializeDefault, getter);
    }

    default <P> LoadableField<T, P> defaultField(String key, T defaultValue, Function<P, T> getter) {
        return defaultField(key, defaultValue, false, getter);
    }

    /** Field that is null when absent, and not written when null. */
    default <P> LoadableField<T, P> nullableField(String key, Function<P, T> getter) {
        return new LoadableField<>(this, key, false, null, false, getter);
    }

    /* Mapped forms */

    /** Maps to another type; each mapping gets the error factory of its side (JSON or network). */
    default <M> Loadable<M> xmap(BiFunction<T, ErrorFactory, M> from, BiFunction<M, ErrorFactory, T> to) {
        Loadable<T> base = this;
        return new Loadable<>() {
            public M convert(JsonElement element, String key, TypedMap context) {
                return from.apply(base.convert(element, key, context), ErrorFactory.JSON_SYNTAX_ERROR);
            }

            public JsonElement serialize(M object) {
                return base.serialize(to.apply(object, ErrorFactory.JSON_SYNTAX_ERROR));
            }

            public M decode(FriendlyByteBuf buffer, TypedMap context) {
                return from.apply(base.decode(buffer, context), ErrorFactory.DECODER_EXCEPTION);
            }

            public void encode(FriendlyByteBuf buffer, M object) {
                base.encode(buffer, to.apply(object, ErrorFactory.DECODER_EXCEPTION));
            }
        };
    }

    default <M> Loadable<M> flatXmap(Function<T, M> from, Function<M, T> to) {
        return xmap((t, error) -> from.apply(t), (m, error) -> to.apply(m));
    }

    /** JSON array (at least minSize elements); on the network a var-int size then the elements. */
    default Loadable<List<T>> list(int minSize) {
        Loadable<T> base = this;
        return new Loadable<>() {
            public List<T> convert(JsonElement element, String key, TypedMap context) {
                if (!element.isJsonArray()) {
                    throw ErrorFactory.expected(key, "an array", element);
                }
                JsonArray array = element.getAsJsonArray();
                if (array.size() < minSize) {
                    throw new JsonSyntaxException(key + " must have at least " + minSize + " elements");
                }
                List<T> list = new ArrayList<>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    list.add(base.convert(array.get(i), key + "[" + i + "]", context));
                }
                return List.copyOf(list);
            }

            public JsonElement serialize(List<T> list) {
                JsonArray array = new JsonArray();
                for (T t : list) {
                    array.add(base.serialize(t));
                }
                return array;
            }

            public List<T> decode(FriendlyByteBuf buffer, TypedMap context) {
                int size = buffer.m_130242_();
                List<T> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(base.decode(buffer, context));
                }
                return List.copyOf(list);
            }

            public void encode(FriendlyByteBuf buffer, List<T> list) {
                buffer.m_130130_(list.size());
                for (T t : list) {
                    base.encode(buffer, t);
                }
            }
        };
    }
}
