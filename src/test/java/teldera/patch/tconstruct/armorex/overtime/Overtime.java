package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.util.formula.FormulaManager;
import teldera.util.formula.IFormula;

import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** This package's helpers: formulas as the generated data defines them, capacity bars, wearing, a hit. */
final class Overtime {
    private Overtime() {
    }

    /** The loaded formula {@code tconarmorex:<id>} over the inputs. */
    static double f(String id, double... in) {
        // Fails with the id as its message when the formula is not loaded, instead of a later
        // NullPointerException.
        IFormula formula = FormulaManager.getOrNull(TCAE.get(id));
        assertNotNull(formula, id);
        // The inputs must be in the order of the formula's variables.
        return formula.accept(in);
    }

    static ModifierId id(String name) {
        return new ModifierId(TCAE.get(name));
    }

    /** The capacity bar of modifier {@code name} on the stack, through the modifier's hook as TC reads it. */
    static CapacityBarHook bar(ItemStack stack, String name) {
        return ToolStack.from(stack).getModifier(id(name)).getHook(ModifierHooks.CAPACITY_BAR);
    }

    static void setBar(ItemStack stack, String name, int amount) {
        ToolStack tool = ToolStack.from(stack);
        // The hook needs both the tool and its modifier entry, each read fresh from the stack.
        bar(stack, name).setAmount(tool, tool.getModifier(id(name)), amount);
    }

    static int capacity(ItemStack stack, String name) {
        ToolStack tool = ToolStack.from(stack);
        return bar(stack, name).getCapacity(tool, tool.getModifier(id(name)));
    }

    static int amount(ItemStack stack, String name) {
        return bar(stack, name).getAmount(ToolStack.from(stack));
    }

    static void wear(LivingEntity entity, ItemStack... pieces) {
        // Each piece goes into the slot its ArmorItem gives; a piece that is not an ArmorItem
        // fails the cast.
        for (ItemStack piece : pieces)
            entity.m_8061_(((ArmorItem) piece.m_41720_()).m_40402_(), piece);
        // One tick lets the equipment change be handled before the caller checks.
        TestWorld.tick(1);
    }

    /** A zombie next to the entity hits it; the entity's hurt cooldown is cleared first. */
    static void zombieHit(LivingEntity entity, float amount) {
        // Without this, a hit inside the cooldown of an earlier hit would not count in full.
        entity.f_19802_ = 0;
        LivingEntity zombie = TestWorld.zombie(entity);
        entity.m_6469_(entity.m_9236_().m_269111_().m_269333_(zombie), amount);
        zombie.m_146870_();
    }
}
