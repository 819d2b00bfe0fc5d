// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.special;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** A bar (overslime, shields) holding an amount up to a capacity. */
public interface CapacityBarHook {
    int getAmount(IToolStackView tool);

    void setAmount(IToolStackView tool, ModifierEntry entry, int amount);

    int getCapacity(IToolStackView tool, ModifierEntry entry);

    /** A bar whose amount lives in the tool's persistent data under a key. */
    abstract class PersistentDataCapacityBar implements CapacityBarHook, HookProvider {
        protected final ResourceLocation key;

        protected PersistentDataCapacityBar(ResourceLocation key) {
            this.key = key;
        }

        @Override
        public int getAmount(IToolStackView tool) {
            return tool.getPersistentData().getInt(key);
        }

        @Override
        public void setAmount(IToolStackView tool, ModifierEntry entry, int amount) {
            if (amount <= 0) {
                tool.getPersistentData().remove(key);
            } else {
                tool.getPersistentData().putInt(key, Math.min(amount, getCapacity(tool, entry)));
            }
        }
    }
}
