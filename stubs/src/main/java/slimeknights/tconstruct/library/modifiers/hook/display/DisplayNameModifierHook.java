// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.display;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Changes the name a modifier shows on a tool. */
public interface DisplayNameModifierHook {
    Component getDisplayName(IToolStackView tool, ModifierEntry entry, Component name, @Nullable RegistryAccess access);

    static DisplayNameModifierHook merge(Collection<DisplayNameModifierHook> modules) {
        return (tool, entry, name, access) -> {
            for (DisplayNameModifierHook module : modules) {
                name = module.getDisplayName(tool, entry, name, access);
            }
            return name;
        };
    }
}
