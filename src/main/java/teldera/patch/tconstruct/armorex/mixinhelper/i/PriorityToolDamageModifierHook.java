/*
 * Adds a priority number to the tool damage hook, which implementers may override and which
 * defaults to 0.
 */
package teldera.patch.tconstruct.armorex.mixinhelper.i;

import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;

public interface PriorityToolDamageModifierHook extends ToolDamageModifierHook {
  default int getToolDamagePriority() {
    return 0;
  }
}
