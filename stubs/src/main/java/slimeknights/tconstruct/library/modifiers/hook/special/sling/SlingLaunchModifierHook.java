// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.special.sling.SlingLaunchModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.special.sling;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface SlingLaunchModifierHook {
    void afterSlingLaunch(IToolStackView tool, ModifierEntry modifier, LivingEntity holder, LivingEntity target, @Nullable ModifierEntry slingSource, float force, float multiplier, Vec3 angle);

    static SlingLaunchModifierHook merge(Collection<SlingLaunchModifierHook> modules) {
        return (tool, modifier, holder, target, source, force, multiplier, angle) -> modules.forEach(m -> m.afterSlingLaunch(tool, modifier, holder, target, source, force, multiplier, angle));
    }
}
