// Plain stand-in for slimeknights.mantle.data.loadable.primitive.StringLoadable (Mantle).
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

public final class StringLoadable implements Loadable<String> {
    public static final StringLoadable DEFAULT = new StringLoadable();

    private StringLoadable() {}

    @Override
    public String convert(JsonElement element, String key, TypedMap context) {
        if (!element.isJsonPrimitive()) {
            throw ErrorFactory.expected(key, "a string", element);
        }
        return element.getAsString();
    }

    @Override
    public JsonElement serialize(String object) {
        return new JsonPrimitive(object);
    }

    @Override
    public String decode(FriendlyByteBuf buffer, TypedMap context) {
        return buffer.m_130277_();
    }

    @Override
    public void encode(FriendlyByteBuf buffer, String object) {
        buffer.m_130070_(object);
    }
}
