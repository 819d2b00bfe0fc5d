// Plain stand-in for slimeknights.tconstruct.library.tools.context.EquipmentChangeContext (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.context;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** One slot's change: the stack taken out (original) and the one put in (replacement). */
public class EquipmentChangeContext extends EquipmentContext {
    private final EquipmentSlot changedSlot;
    private final ItemStack original;
    private final ItemStack replacement;

    public EquipmentChangeContext(LivingEntity entity, EquipmentSlot changedSlot, ItemStack original, ItemStack replacement) {
        super(entity);
        this.changedSlot = changedSlot;
        this.original = original;
        this.replacement = replacement;
    }

    public EquipmentSlot getChangedSlot() {
        return changedSlot;
    }

    public ItemStack getOriginal() {
        return original;
    }

    public ItemStack getReplacement() {
        return replacement;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    @Nullable
    public IToolStackView getOriginalTool() {
        return getToolStackIfModifiable(original);
    }

    @Nullable
    public IToolStackView getReplacementTool() {
        return getToolStackIfModifiable(replacement);
    }
}
