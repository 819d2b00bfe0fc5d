// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.display;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TooltipModifierHook {
    void addTooltip(IToolStackView tool, ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag);

    static TooltipModifierHook merge(Collection<TooltipModifierHook> modules) {
        return (tool, modifier, player, tooltip, key, flag) -> modules.forEach(m -> m.addTooltip(tool, modifier, player, tooltip, key, flag));
    }
}
