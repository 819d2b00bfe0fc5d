// Plain stand-in for com.mojang.serialization.Codec (Minecraft).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A two-way mapping to JSON (DFU's JsonOps case only): FLOAT, listOf and xmap as the mod's particle codec uses them. */
public interface Codec<A> {
    Codec<Float> FLOAT = of(JsonPrimitive::new, JsonElement::getAsFloat);

    JsonElement toJson(A value);

    /**
     * Failures throw here, unlike DFU codecs, which report them in a DataResult.
     */
    A fromJson(JsonElement json);

    private static <A> Codec<A> of(Function<A, JsonElement> encode, Function<JsonElement, A> decode) {
        return new Codec<>() {
            public JsonElement toJson(A value) { return encode.apply(value); }
            public A fromJson(JsonElement json) { return decode.apply(json); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            for (A a : list) array.add(toJson(a));
            return array;
        }, json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(fromJson(e));
            return list;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> toJson(from.apply(s)), json -> to.apply(fromJson(json)));
    }
}
