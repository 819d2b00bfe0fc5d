// Plain stand-in for slimeknights.mantle.data.loadable.primitive.FloatLoadable (Mantle).
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

/** A JSON number checked against [min, max] when parsed. */
public final class FloatLoadable implements Loadable<Float> {
    public static final FloatLoadable ANY = range(-Float.MAX_VALUE, Float.MAX_VALUE);
    public static final FloatLoadable FROM_ZERO = min(0);
    public static final FloatLoadable PERCENT = range(0, 1);

    private final float min;
    private final float max;

    private FloatLoadable(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static FloatLoadable range(float min, float max) {
        return new FloatLoadable(min, max);
    }

    public static FloatLoadable min(float min) {
        return range(min, Float.MAX_VALUE);
    }

    @Override
    public Float convert(JsonElement element, String key, TypedMap context) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw ErrorFactory.expected(key, "a number", element);
        }
        float value = element.getAsFloat();
        if (value < min || value > max) {
            throw new JsonSyntaxException(key + " must be between " + min + " and " + max + ", was " + value);
        }
        return value;
    }

    @Override
    public JsonElement serialize(Float object) {
        return new JsonPrimitive(object);
    }

    @Override
    public Float decode(FriendlyByteBuf buffer, TypedMap context) {
        return buffer.readFloat();
    }

    @Override
    public void encode(FriendlyByteBuf buffer, Float object) {
        buffer.writeFloat(object);
    }
}
