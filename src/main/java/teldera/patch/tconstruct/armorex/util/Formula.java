/*
 * A lazy handle on a formula id that looks the id up through FormulaUtil each time empty() or
 * get() is called. The latest lookup is cached in formula, possibly as null. Until the first
 * lookup, the placeholder NULL is stored, which returns 0 and expects no input. The LOADER reads
 * and writes only the id as a string.
 */
package teldera.patch.tconstruct.armorex.util;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.util.i.ILazyObject;
import teldera.util.formula.IFormula;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public class Formula implements ILazyObject<IFormula> {
    /**
     * Placeholder returning 0 for any input, used only until the first lookup replaces it.
     */
    protected static final IFormula NULL = new IFormula() {
        @Override
        public double accept(double... doubles) {
            return 0D;
        }

        public int expectInputSize() {
            return 0;
        }
    };

    public static final Loadable<Formula> LOADER = StringLoadable.DEFAULT.flatXmap(s -> {
        ResourceLocation rl = ResourceLocation.m_135820_(s);
        // Strings that parse to null yield null from the mapping function instead of a Formula.
        return rl != null ? new Formula(rl) : null;
    }, f -> f.id.toString());

    protected ResourceLocation id;
    protected IFormula formula;

    public Formula(@Nonnull ResourceLocation id) {
        this.id = id;
        formula = NULL;
    }

    public static Formula createAndInit(@Nonnull ResourceLocation id) {
        // Resolves at creation, so formula may already be null if the id is unknown.
        return new Formula(id, FormulaUtil.resolve(id));
    }

    private Formula(ResourceLocation id, IFormula formula) {
        this.id = id;
        this.formula = formula;
    }

    public boolean empty() {
        // Refreshes the cached formula as a side effect, so empty() and get() both update it.
        formula = FormulaUtil.resolve(id);

        return formula == null;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Nullable
    @Override
    public IFormula get() {
        formula = FormulaUtil.resolve(id);

        return formula;
    }
}
