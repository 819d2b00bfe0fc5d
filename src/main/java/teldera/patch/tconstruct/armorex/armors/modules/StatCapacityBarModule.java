/*
 * Capacity bar module whose color comes from JSON. Its capacity is read as an integer from a
 * per-modifier tool stat, and its current amount is an integer in the tool's persistent data,
 * keyed by the modifier id. registerCapacityBar must run before the bar is used: it stores the id
 * and gets or creates the stat through StatCapacityBarManager. Until then capacity and amount read
 * as 0 and setAmount does nothing.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;

import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.StatCapacityBarRegisterHook;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.common.ColorLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;

/**
 * A capacity bar whose capacity is a tool stat named after its modifier and whose amount is kept in the
 * tool's persistent data under the modifier's id. The modifier id is learned when modifiers are loaded.
 */
public final class StatCapacityBarModule implements ModifierModule, StatCapacityBarRegisterHook, CapacityBarHook {
    public static final RecordLoadable<StatCapacityBarModule> LOADER = RecordLoadable.create(
            ColorLoadable.NO_ALPHA.requiredField("color", StatCapacityBarModule::getColor),
            StatCapacityBarModule::new);

    /**
     * Attached to both the registration hook, which supplies the modifier id, and the capacity bar
     * hook, which reads and writes the amount.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.STAT_CAPACITY_BAR_REGISTER, ModifierHooks.CAPACITY_BAR);

    private final int color;
    /**
     * Null until registerCapacityBar runs; afterwards it is also the persistent-data key under
     * which the amount is stored.
     */
    private ModifierId id;
    /**
     * Null until registerCapacityBar runs; its integer value on the tool is the bar's capacity.
     */
    private FloatToolStat stat;

    public StatCapacityBarModule(int color) {
        this.color = color;
    }

    @Override
    @Nonnull
    public RecordLoadable<StatCapacityBarModule> getLoader() {
        return LOADER;
    }

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void registerCapacityBar(ModifierId id) {
        // A second call with another id switches the module to that id and stat. Any amount stored
        // under the old key is left in place.
        this.id = id;
        this.stat = StatCapacityBarManager.getOrCreate(id, color);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCapacity(IToolStackView tool, ModifierEntry entry) {
        // Before registration this returns 0, so an unregistered bar reports no capacity.
        return stat == null ? 0 : tool.getStats().getInt(stat);
    }

    @Override
    public int getAmount(IToolStackView tool) {
        // Before registration the amount reads as 0.
        return id == null ? 0 : tool.getPersistentData().getInt(id);
    }

    @Override
    public void setAmount(IToolStackView tool, ModifierEntry entry, int amount) {
        // Clamps into [0, capacity]: with capacity 10, setAmount(15) stores 10 and setAmount(-3)
        // stores 0. With capacity 0 every amount stores 0. The entry is only forwarded to
        // getCapacity.
        if (id != null)
            tool.getPersistentData().putInt(id, Math.max(0, Math.min(amount, getCapacity(tool, entry))));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            json.add("type", "tconarmorex:stat_capacity_bar");
        }

        @Override
        public Builder self() {
            return this;
        }

        /**
         * The hex string is written unchanged; LOADER reads it back with ColorLoadable.NO_ALPHA,
         * which has no alpha channel.
         */
        public Builder color(String hex) {
            json.add("color", hex);
            return self();
        }

        public JsonObject get() {
            return json.end().get();
        }
    }
}
