package teldera.patch.tconstruct.armorex.respchain.i;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.mechanism.EventDamage;

/** What a hook call knows about its surroundings; unknown parts are null. */
public interface IContext {
    @Nullable
    default LivingEntity holder() {
        return null;
    }

    @Nullable
    default ItemStack stack() {
        return null;
    }

    @Nullable
    default EventDamage damage() {
        return null;
    }
}
