/*
 * Comparison operators over doubles, each tied to a symbol that toString returns and the LOADER
 * writes. fromString accepts the symbols, "==" as an alias, or a constant name in any case, and
 * the LOADER turns a parse failure into the loader's own error.
 */
package teldera.patch.tconstruct.armorex.util;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public enum Comparator {
    EQUAL("="),
    NOT_EQUAL("!="),
    GREATER_THAN(">"),
    LESS_THAN("<"),
    GREATER_EQUAL(">="),
    LESS_EQUAL("<=");
    private final String symbol;
    /**
     * Writing uses toString, so a comparator read by name, such as "less_equal", is written back
     * as "<=".
     */
    public static final Loadable<Comparator> LOADER = StringLoadable.DEFAULT.xmap((s, err) -> {
        try {
            return Comparator.fromString(s);
        } catch (RuntimeException e) {
            throw err.create(e);
        }
    }, (cp, err) -> cp.toString());

    Comparator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Evaluates "base op with", e.g. GREATER_THAN.compare(3, 2) is true; EQUAL is an exact double
     * match, and a NaN operand makes every case false except NOT_EQUAL.
     */
    public boolean compare(double base, double with) {
        return switch (this){
            case EQUAL -> base == with;
            case NOT_EQUAL -> base != with;
            case GREATER_THAN -> base > with;
            case LESS_THAN -> base < with;
            case GREATER_EQUAL -> base >= with;
            case LESS_EQUAL -> base <= with;
        };
    }

    @Override
    public String toString() {
        return symbol;
    }

    public static Comparator fromString(String cp) {
        try {
            return switch (cp) {
                case "=", "==" -> EQUAL;
                case "!=" -> NOT_EQUAL;
                case ">" -> GREATER_THAN;
                case "<" -> LESS_THAN;
                case ">=" -> GREATER_EQUAL;
                case "<=" -> LESS_EQUAL;
                // Falls back to the constant name, so "greater_equal" gives GREATER_EQUAL; a null
                // input throws from the switch itself and is not caught here.
                default -> Comparator.valueOf(cp.toUpperCase());
            };
        } catch (IllegalArgumentException e) {
            // valueOf's failure is rethrown with a message that names the rejected input.
            throw new IllegalArgumentException("Unknown comparator: " + cp);
        }
    }
}
