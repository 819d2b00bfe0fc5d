// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.ranged.ProjectileHitModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.ranged;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;

/** Runs when a projectile fired by a tool hits an entity; true stops the hit. */
public interface ProjectileHitModifierHook {
    boolean onProjectileHitEntity(ModifierNBT modifiers, ModDataNBT persistentData, ModifierEntry modifier, Projectile projectile, EntityHitResult hit, @Nullable LivingEntity attacker, @Nullable LivingEntity target, boolean notBlocked);

    static ProjectileHitModifierHook merge(Collection<ProjectileHitModifierHook> modules) {
        return (modifiers, data, modifier, projectile, hit, attacker, target, notBlocked) -> {
            for (ProjectileHitModifierHook module : modules) {
                if (module.onProjectileHitEntity(modifiers, data, modifier, projectile, hit, attacker, target, notBlocked)) return true;
            }
            return false;
        };
    }
}
