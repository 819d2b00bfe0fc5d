// Plain stand-in for slimeknights.tconstruct.library.tools.context.ToolAttackContext (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.context;

import net.minecraft.world.entity.LivingEntity;

/** A melee attack made with a tool (the stand-in has no TC melee tools; only the attacker is read). */
public class ToolAttackContext {
    private final LivingEntity attacker;

    public ToolAttackContext(LivingEntity attacker) {
        this.attacker = attacker;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }
}
