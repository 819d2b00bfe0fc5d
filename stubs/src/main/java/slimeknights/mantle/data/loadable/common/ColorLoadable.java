// Plain stand-in for slimeknights.mantle.data.loadable.common.ColorLoadable (Mantle).
package slimeknights.mantle.data.loadable.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.util.typed.TypedMap;

/** Colour as a hex string: NO_ALPHA "RRGGBB" <-> 0xRRGGBB; ALPHA "AARRGGBB" (or "RRGGBB", opaque) <-> 0xAARRGGBB. */
public final class ColorLoadable implements Loadable<Integer> {
    public static final ColorLoadable ALPHA = new ColorLoadable(true);
    public static final ColorLoadable NO_ALPHA = new ColorLoadable(false);

    private final boolean alpha;

    private ColorLoadable(boolean alpha) {
        this.alpha = alpha;
    }

    @Override
    public Integer convert(JsonElement element, String key, TypedMap context) {
        String text = StringLoadable.DEFAULT.convert(element, key, context);
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (hex.length() == 6 || alpha && hex.length() == 8) {
            try {
                int color = (int) Long.parseLong(hex, 16);
                return alpha && hex.length() == 6 ? color | 0xFF000000 : color;
            } catch (NumberFormatException ignored) {
                // reported below
            }
        }
        throw new JsonSyntaxException("Invalid color '" + text + "' for " + key);
    }

    @Override
    public JsonElement serialize(Integer color) {
        return new JsonPrimitive(alpha ? String.format("%08X", color) : String.format("%06X", color & 0xFFFFFF));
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
