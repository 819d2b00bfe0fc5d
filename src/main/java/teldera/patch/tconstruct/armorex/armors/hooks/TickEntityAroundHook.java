/*
 * Splits a callback about a target living entity near a player into separate start and end hooks,
 * each receiving the tool, the modifier entry, the target, its distance and the world. Each
 * AllMerger calls its modules in collection order with identical arguments; no accumulators are
 * involved, so unlike the damage hooks there is no reset or apply stage.
 */
package teldera.patch.tconstruct.armorex.armors.hooks;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TickEntityAroundHook {

    interface Start {
        void onTickStart(IToolStackView tool, ModifierEntry modifier, Player player,
                         LivingEntity target, double distance, Level world);

        record AllMerger(Collection<TickEntityAroundHook.Start> modules)
                implements TickEntityAroundHook.Start {
            @Override
            public void onTickStart(IToolStackView tool, ModifierEntry modifier, Player player,
                                    LivingEntity target, double distance, Level world) {
                // Module order decides the order of side effects; an empty collection does
                // nothing.
                for (var module : modules) {
                    module.onTickStart(tool, modifier, player, target, distance, world);
                }
            }
        }
    }

    interface End {
        void onTickEnd(IToolStackView tool, ModifierEntry modifier, Player player,
                       LivingEntity target, double distance, Level world);

        record AllMerger(Collection<TickEntityAroundHook.End> modules)
                implements TickEntityAroundHook.End {
            @Override
            public void onTickEnd(IToolStackView tool, ModifierEntry modifier, Player player,
                                  LivingEntity target, double distance, Level world) {
                for (var module : modules) {
                    module.onTickEnd(tool, modifier, player, target, distance, world);
                }
            }
        }
    }
}
