// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.ranged.ProjectileLaunchModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.ranged;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

public interface ProjectileLaunchModifierHook {
    void onProjectileLaunch(IToolStackView tool, ModifierEntry modifier, LivingEntity shooter, Projectile projectile, @Nullable AbstractArrow arrow, @Nullable ModDataNBT persistentData, boolean primary);

    static ProjectileLaunchModifierHook merge(Collection<ProjectileLaunchModifierHook> modules) {
        return (tool, modifier, shooter, projectile, arrow, data, primary) -> modules.forEach(m -> m.onProjectileLaunch(tool, modifier, shooter, projectile, arrow, data, primary));
    }
}
