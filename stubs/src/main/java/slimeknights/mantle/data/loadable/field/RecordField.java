// Plain stand-in for slimeknights.mantle.data.loadable.field.RecordField (Mantle).
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.util.typed.TypedMap;

/** One field T of a record P: read from / written to the record's JSON object and network form. */
public interface RecordField<T, P> {
    T get(JsonObject json, TypedMap context);

    void serialize(P parent, JsonObject json);

    T decode(FriendlyByteBuf buffer, TypedMap context);

    void encode(FriendlyByteBuf buffer, P parent);
}
