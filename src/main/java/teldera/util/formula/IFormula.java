/*
 * A parsed formula: evaluates positional inputs and reports its declared input count.
 */
package teldera.util.formula;

public interface IFormula {
    double accept(double... inputs);

    int expectInputSize();
}
