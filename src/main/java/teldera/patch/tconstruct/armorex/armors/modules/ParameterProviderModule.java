/*
 * Modifier module that holds a named list of parameter providers and hands them out through the
 * parameter-provider hook when a lookup asks for that name. It is read from JSON by LOADER, which
 * needs a name and a providers list of at least one entry. By default it attaches itself to
 * Hooks.PARAMETER_PROVIDER. Its Builder produces the matching JSON for data generation.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;

import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.ParameterProviderHook;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;

/** Declares parameter providers under a name that other modules list in their {@code parameter}. */
public record ParameterProviderModule(
        String name,
        List<ParameterProvider> providers
) implements ModifierModule, ParameterProviderHook {

    public static final RecordLoadable<ParameterProviderModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("name", ParameterProviderModule::name),
            ParameterProvider.LOADER.list(1).requiredField("providers", ParameterProviderModule::providers),
            ParameterProviderModule::new);

    /**
     * Computed once and shared by every instance of this module.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.PARAMETER_PROVIDER);

    @Override
    @Nonnull
    public RecordLoadable<ParameterProviderModule> getLoader() {
        return LOADER;
    }

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void collectProviders(String name, List<ParameterProvider> out) {
        // The name match is exact and case-sensitive, so a module with another name adds nothing.
        // Several modules with the same name each append their providers to out.
        if (this.name.equals(name))
            out.addAll(providers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder implements IStreamBuilder<Builder> {
        /**
         * The root JSON object; get() ends it and returns the finished JsonObject.
         */
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();
        private JsonBuilder.JsonArrayBuilder<?> providers;

        private Builder() {
            // Written in the constructor, so every generated object carries the type key before
            // any other field.
            json.add("type", "tconarmorex:parameter_provider");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder name(String name) {
            json.add("name", name);
            return self();
        }

        public Builder provider(JsonObject provider) {
            // The providers array is created only on the first provider() call. A builder with no
            // providers therefore emits no providers key, which the required, non-empty providers
            // field of LOADER needs.
            if (providers == null) providers = json.array("providers");
            providers.add(provider);
            return self();
        }

        /**
         * Neither name() nor provider() is checked here, so call both before get().
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
