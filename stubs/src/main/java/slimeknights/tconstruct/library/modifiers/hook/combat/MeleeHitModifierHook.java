// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.combat.MeleeHitModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.combat;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.ToolAttackContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface MeleeHitModifierHook {
    void afterMeleeHit(IToolStackView tool, ModifierEntry modifier, ToolAttackContext context, float damageDealt);

    static MeleeHitModifierHook merge(Collection<MeleeHitModifierHook> modules) {
        return (tool, modifier, context, dealt) -> modules.forEach(m -> m.afterMeleeHit(tool, modifier, context, dealt));
    }
}
