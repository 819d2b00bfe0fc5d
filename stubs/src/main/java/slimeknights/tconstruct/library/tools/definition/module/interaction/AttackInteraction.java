// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.interaction.AttackInteraction (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.interaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** Marks a tool (a shield) as able to attack; interaction data only, no fields. */
public final class AttackInteraction implements ToolModule {
    public static final AttackInteraction INSTANCE = new AttackInteraction();
    public static final RecordLoadable<AttackInteraction> LOADER = new RecordLoadable<>() {
        @Override
        public AttackInteraction deserialize(JsonObject json, TypedMap context) {
            return INSTANCE;
        }

        @Override
        public JsonElement serialize(AttackInteraction object) {
            return new JsonObject();
        }

        @Override
        public void serialize(AttackInteraction object, JsonObject json) {}

        @Override
        public AttackInteraction decode(FriendlyByteBuf buffer, TypedMap context) {
            return INSTANCE;
        }

        @Override
        public void encode(FriendlyByteBuf buffer, AttackInteraction object) {}
    };

    private AttackInteraction() {}

    @Override
    public RecordLoadable<AttackInteraction> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return List.of();
    }
}
