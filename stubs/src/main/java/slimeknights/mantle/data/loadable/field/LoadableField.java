// Plain stand-in for slimeknights.mantle.data.loadable.field.LoadableField (Mantle).
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

/**
 * A field stored under a JSON key, made by Loadable.requiredField / defaultField / nullableField.
 * Required: must be present. Defaulting (defaultValue != null): absent means the default.
 * Nullable: absent means null; on the network a presence flag comes first.
 */
public final class LoadableField<T, P> implements RecordField<T, P> {
    private final Loadable<T> loadable;
    private final String key;
    private final boolean required;
    @Nullable
    private final T defaultValue;
    private final boolean serializeDefault;
    private final Function<P, T> getter;

    public LoadableField(Loadable<T> loadable, String key, boolean required, @Nullable T defaultValue, boolean serializeDefault, Function<P, T> getter) {
        this.loadable = loadable;
        this.key = key;
        this.required = required;
        this.defaultValue = defaultValue;
        this.serializeDefault = serializeDefault;
        this.getter = getter;
    }

    private boolean nullable() {
        return !required && defaultValue == null;
    }

    @Override
    public T get(JsonObject json, TypedMap context) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            if (required) {
                throw new JsonSyntaxException("Missing JSON field " + key);
            }
            return defaultValue;
        }
        return loadable.convert(element, key, context);
    }

    @Override
    public void serialize(P parent, JsonObject json) {
        T value = getter.apply(parent);
        if (value == null) {
            if (required) {
                throw new IllegalStateException("No value for required field " + key);
            }
        } else if (serializeDefault || !value.equals(defaultValue)) {
            json.add(key, loadable.serialize(value));
        }
    }

    @Override
    public T decode(FriendlyByteBuf buffer, TypedMap context) {
        if (nullable() && !buffer.readBoolean()) {
            return null;
        }
        return loadable.decode(buffer, context);
    }

    @Override
    public void encode(FriendlyByteBuf buffer, P parent) {
        T value = getter.apply(parent);
        if (nullable()) {
            buffer.writeBoolean(value != null);
            if (value == null) {
                return;
            }
        }
        loadable.encode(buffer, value != null ? value : defaultValue);
    }
}
