// Plain stand-in for slimeknights.mantle.data.loadable.primitive.BooleanLoadable (Mantle).
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

public final class BooleanLoadable implements Loadable<Boolean> {
    public static final BooleanLoadable INSTANCE = new BooleanLoadable();

    private BooleanLoadable() {}

    @Override
    public Boolean convert(JsonElement element, String key, TypedMap context) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw ErrorFactory.expected(key, "a boolean", element);
        }
        return element.getAsBoolean();
    }

    @Override
    public JsonElement serialize(Boolean object) {
        return new JsonPrimitive(object);
    }

    @Override
    public Boolean decode(FriendlyByteBuf buffer, TypedMap context) {
        return buffer.readBoolean();
    }

    @Override
    public void encode(FriendlyByteBuf buffer, Boolean object) {
        buffer.writeBoolean(object);
    }
}
