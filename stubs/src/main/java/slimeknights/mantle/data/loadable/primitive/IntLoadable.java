// Plain stand-in for slimeknights.mantle.data.loadable.primitive.IntLoadable (Mantle).
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

/** A JSON integer checked against [min, max] when parsed; a var-int on the network. */
public final class IntLoadable implements Loadable<Integer> {
    public static final IntLoadable ANY = range(Integer.MIN_VALUE, Integer.MAX_VALUE);
    /** Mantle sends this one as a fixed int; the stand-in uses var-ints for all, same values. */
    public static final IntLoadable ANY_FULL = ANY;
    public static final IntLoadable FROM_ONE = min(1);

    private final int min;
    private final int max;

    private IntLoadable(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntLoadable range(int min, int max) {
        return new IntLoadable(min, max);
    }

    public static IntLoadable min(int min) {
        return range(min, Integer.MAX_VALUE);
    }

    @Override
    public Integer convert(JsonElement element, String key, TypedMap context) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw ErrorFactory.expected(key, "an integer", element);
        }
        int value = element.getAsInt();
        if (value < min || value > max) {
            throw new JsonSyntaxException(key + " must be between " + min + " and " + max + ", was " + value);
        }
        return value;
    }

    @Override
    public JsonElement serialize(Integer object) {
        return new JsonPrimitive(object);
    }

    @Override
    public Integer decode(FriendlyByteBuf buffer, TypedMap context) {
        return buffer.m_130242_();
    }

    @Override
    public void encode(FriendlyByteBuf buffer, Integer object) {
        buffer.m_130130_(object);
    }
}
