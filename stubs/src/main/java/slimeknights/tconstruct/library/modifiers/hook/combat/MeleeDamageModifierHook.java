// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.combat.MeleeDamageModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.combat;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.ToolAttackContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface MeleeDamageModifierHook {
    float getMeleeDamage(IToolStackView tool, ModifierEntry modifier, ToolAttackContext context, float baseDamage, float damage);

    static MeleeDamageModifierHook merge(Collection<MeleeDamageModifierHook> modules) {
        return (tool, modifier, context, baseDamage, damage) -> {
            for (MeleeDamageModifierHook module : modules) {
                damage = module.getMeleeDamage(tool, modifier, context, baseDamage, damage);
            }
            return damage;
        };
    }
}
