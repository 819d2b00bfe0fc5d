// Plain stand-in for slimeknights.mantle.data.loadable.field.ContextKey (Mantle).
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.util.typed.TypedMap;

/** Key of a value handed to loaders in the parse context (TypedMap). */
public record ContextKey<T>(String name) implements TypedMap.Key<T> {
    /** Field taking this key's value from the context, on JSON and network alike; it writes nothing. */
    public <P> RecordField<T, P> requiredField() {
        ContextKey<T> key = this;
        return new RecordField<>() {
            public T get(JsonObject json, TypedMap context) {
                T value = context.get(key);
                if (value == null) {
                    throw new IllegalStateException("No " + name + " in the loading context");
                }
                return value;
            }

            public void serialize(P parent, JsonObject json) {}

            public T decode(FriendlyByteBuf buffer, TypedMap context) {
                return get(null, context);
            }

            public void encode(FriendlyByteBuf buffer, P parent) {}
        };
    }
}
