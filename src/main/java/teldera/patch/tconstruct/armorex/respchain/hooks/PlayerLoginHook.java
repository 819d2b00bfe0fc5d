/*
 * Runs armor modifier logic when a player logs in, given the tool view, modifier entry, player, an
 * accumulator and a possibly null item stack, with AllMerger calling several handlers.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface PlayerLoginHook {

    void onPlayerLogin(IToolStackView tool, ModifierEntry modifier, Player player, AccumulatorHandler accumulatorHandler, @Nullable ItemStack stack);

    public static record AllMerger(Collection<PlayerLoginHook> modules) implements PlayerLoginHook {

        @Override
        public void onPlayerLogin(IToolStackView tool, ModifierEntry modifier, Player player,
                AccumulatorHandler accumulatorHandler, @Nullable ItemStack stack) {
            // Handlers run in iteration order with identical arguments. The stack is passed on as
            // received, null included, so each handler must cope with its absence.
            for(PlayerLoginHook m : modules){
                m.onPlayerLogin(tool, modifier, player, accumulatorHandler, stack);
            }
        }

    }
}
