// Plain stand-in for slimeknights.mantle.data.loadable.common.ColorLoadable (Mantle).
package slimeknights.mantle.data.loadable.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.util.typed.TypedMap;

/** Colour as a hex string: NO_ALPHA "RRGGBB" <-> 0xRRGGBB. */
public final class ColorLoadable implements Loadable<Integer> {
    public static final ColorLoadable NO_ALPHA = new ColorLoadable();

    private ColorLoadable() {}

    @Override
    public Integer convert(JsonElement element, String key, TypedMap context) {
        String text = StringLoadable.DEFAULT.convert(element, key, context);
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (hex.length() == 6) {
            try {
                return Integer.parseInt(hex, 16);
            } catch (NumberFormatException ignored) {
                // reported below
            }
        }
        throw new JsonSyntaxException("Invalid color '" + text + "' for " + key);
    }

    @Override
    public JsonElement serialize(Integer color) {
        return new JsonPrimitive(String.format("%06X", color & 0xFFFFFF));
    }

    @Override
    public Integer decode(FriendlyByteBuf buffer, TypedMap context) {
        return buffer.readInt();
    }

    @Override
    public void encode(FriendlyByteBuf buffer, Integer color) {
        buffer.writeInt(color);
    }
}
