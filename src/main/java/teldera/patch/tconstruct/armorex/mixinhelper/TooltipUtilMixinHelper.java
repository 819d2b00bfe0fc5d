/*
 * Adds tooltip lines to a tool's tooltip from the modifiers that GhostModifierCache lists as
 * active for a player at the current game time.
 */
package teldera.patch.tconstruct.armorex.mixinhelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public class TooltipUtilMixinHelper {
    public static void addGhostTooltip(IToolStackView tool, @Nullable Player player,
                                       List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        // Without a player there is no id or level to look up, so nothing is added.
        if (player == null) return;
        GhostModifierCache.forEachActive(player.m_20148_(), player.m_9236_().m_46467_(), view -> {
            // Only views flagged to show a tooltip run the modifier's standard TOOLTIP hook,
            // against the tool being described.
            if (view.showTooltip())
                view.entry().getHook(ModifierHooks.TOOLTIP)
                    .addTooltip(tool, view.entry(), player, tooltip, key, flag);
        });
    }
}
