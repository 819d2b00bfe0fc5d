/*
 * Holds a named list of carriages and hands it out through the carrier hook only when asked for by
 * that exact name. LOADER reads the name and the list from JSON, and the Builder writes the same
 * keys.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.CarrierHook;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;

public record CarrierModule(
        String name,
        List<Carriage> carriages
) implements ModifierModule, CarrierHook {

    /**
     * list(1) makes the loader require at least one carriage in the array.
     */
    public static final RecordLoadable<CarrierModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("name", CarrierModule::name),
            Carriage.LOADER.list(1).requiredField("carriages", CarrierModule::carriages),
            CarrierModule::new);

    @Override
    @Nonnull
    public RecordLoadable<CarrierModule> getLoader() {
        return LOADER;
    }

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public @Nullable List<Carriage> getCarriages(String name) {
        // A null result means this module does not carry the requested name. String.equals is also
        // false for a null argument, so that case returns null too.
        return this.name.equals(name) ? this.carriages : null;
    }

    public static Builder builder() {
        return new Builder();
    }

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
            .defaultHooks(Hooks.CARRIER);

    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;
        /**
         * Created on the first carriage() call, so no carriages key exists until one is added; the
         * loader needs at least one.
         */
        private JsonBuilder.JsonArrayBuilder<?> carriages;

        private Builder() {
            this.json = JsonBuilder.object();
            this.json.add("type", "tconarmorex:carrier");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder name(String name) {
            this.json.add("name", name);
            return self();
        }

        /**
         * Each call appends one carriage object to the same array, keeping call order.
         */
        public Builder carriage(JsonObject c) {
            if (this.carriages == null) this.carriages = this.json.array("carriages");
            this.carriages.add(c);
            return self();
        }

        /**
         * Closes the object and returns the built root JsonObject.
         */
        public JsonObject get() {
            return this.json.end().get();
        }
    }
}
