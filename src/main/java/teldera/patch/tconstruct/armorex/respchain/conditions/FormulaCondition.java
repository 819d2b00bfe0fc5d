/*
 * Condition record read from JSON keys formula, comparator and target. test resolves the formula,
 * evaluates it on the given parameters, and compares the result against target with the configured
 * comparator.
 */
package teldera.patch.tconstruct.armorex.respchain.conditions;

import teldera.patch.tconstruct.armorex.util.Comparator;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.util.formula.IFormula;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;

public record FormulaCondition(Formula formula, Comparator comparator, float target) {

    public static final RecordLoadable<FormulaCondition> LOADER = RecordLoadable.create(
        Formula.LOADER.requiredField("formula", FormulaCondition::formula),
        Comparator.LOADER.requiredField("comparator", FormulaCondition::comparator),
        FloatLoadable.ANY.requiredField("target", FormulaCondition::target),
        FormulaCondition::new);

    public boolean test(double... parameter) {
        IFormula f = formula.get();
        // A formula that resolves to null makes the condition pass, so test returns true without
        // consulting the comparator.
        return f == null || comparator.compare(f.accept(parameter), target);
    }
}
