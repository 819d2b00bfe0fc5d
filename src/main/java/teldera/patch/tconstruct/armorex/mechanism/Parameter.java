package teldera.patch.tconstruct.armorex.mechanism;

import java.util.Arrays;

import teldera.patch.tconstruct.armorex.exception.ParameterException;

/** Extra formula inputs, pushed in order by parameter providers. */
public class Parameter {
    private final double[] values;
    private int size;

    public Parameter(int length) {
        this.values = new double[length];
    }

    public void reset() {
        Arrays.fill(values, 0d);
        size = 0;
    }

    public void push(double value) {
        if (size == values.length)
            throw new ParameterException("more than " + values.length + " values pushed");
        values[size++] = value;
    }

    /** Copies the values into {@code target} from {@code offset}, as many as fit. */
    public void tryCopy(double[] target, int offset) {
        int n = Math.min(values.length, target.length - offset);
        if (n > 0)
            System.arraycopy(values, 0, target, offset, n);
    }
}
