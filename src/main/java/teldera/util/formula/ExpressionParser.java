/*
 * Turns an expression string into a tree of lambda nodes by recursive descent, so each later
 * evaluation only walks closures over a double array. parse starts the descent at ternary, which
 * calls comparison, then sum, product, unary and atom, each binding tighter than the one before
 * it. Every level shares and advances the one cursor pos; skip, eat and expect move it past
 * whitespace and single characters, and error reports where it stopped. Input names resolve to
 * array indices while parsing, so unknown names fail when the formula is loaded rather than when
 * it is evaluated.
 */
package teldera.util.formula;

import java.util.ArrayList;
import java.util.List;

import teldera.patch.tconstruct.armorex.exception.FormulaException;

/**
 * Parses an expression once into a tree evaluated from the inputs.
 * Grammar: numbers, input names, + - * / ^, unary minus, parentheses, comparisons (&lt; &lt;= &gt; &gt;= == !=, giving 1 or 0),
 * {@code cond ? a : b} (cond true when not 0) and min, max, floor, clamp(x, lo, hi).
 * An input not given reads as 0.
 */
final class ExpressionParser {
    private interface Node {
        double eval(double[] in);
    }

    private final String src;
    private final String[] names;
    /**
     * Cursor into src, left just past whatever the last step consumed; parse never resets it.
     */
    private int pos;

    ExpressionParser(String src, String[] names) {
        this.src = src;
        this.names = names;
    }

    IFormula parse() {
        Node root = ternary();
        skip();
        // Text left over after a whole expression is rejected rather than ignored: "a)" parses a,
        // then fails with unexpected ')'.
        if (pos < src.length()) {
            throw error("unexpected '" + src.charAt(pos) + "'");
        }
        // Reports the declared name count, even though accept tolerates arrays of any length.
        int size = names.length;
        return new IFormula() {
            @Override
            public double accept(double... inputs) {
                return root.eval(inputs);
            }

            @Override
            public int expectInputSize() {
                return size;
            }
        };
    }

    private Node ternary() {
        Node cond = comparison();
        if (!eat('?')) {
            return cond;
        }
        // Both branches recurse into ternary, so "a ? b : c ? d : e" groups as a ? b : (c ? d :
        // e).
        Node yes = ternary();
        expect(':');
        Node no = ternary();
        // Only the chosen branch is evaluated.
        return in -> cond.eval(in) != 0 ? yes.eval(in) : no.eval(in);
    }

    private Node comparison() {
        Node left = sum();
        skip();
        // Two-character operators are tried first so that "<=" is not read as "<" followed by a
        // stray "=".
        for (String op : new String[]{"<=", ">=", "==", "!=", "<", ">"}) {
            if (src.startsWith(op, pos)) {
                pos += op.length();
                // Only one comparison is taken per level, so "a < b < c" stops after b and the
                // second '<' fails as unexpected.
                Node l = left, r = sum();
                return switch (op) {
                    case "<=" -> in -> l.eval(in) <= r.eval(in) ? 1 : 0;
                    case ">=" -> in -> l.eval(in) >= r.eval(in) ? 1 : 0;
                    case "==" -> in -> l.eval(in) == r.eval(in) ? 1 : 0;
                    case "!=" -> in -> l.eval(in) != r.eval(in) ? 1 : 0;
                    case "<" -> in -> l.eval(in) < r.eval(in) ? 1 : 0;
                    default -> in -> l.eval(in) > r.eval(in) ? 1 : 0;
                };
            }
        }
        return left;
    }

    private Node sum() {
        Node left = product();
        while (true) {
            // left is reassigned in the loop, so each lambda captures this copy; the loop makes
            // the operators left-associative, as in "8 - 3 - 2" = (8 - 3) - 2 = 3.
            Node l = left;
            if (eat('+')) {
                Node r = product();
                left = in -> l.eval(in) + r.eval(in);
            } else if (eat('-')) {
                Node r = product();
                left = in -> l.eval(in) - r.eval(in);
            } else {
                return left;
            }
        }
    }

    private Node product() {
        Node left = unary();
        while (true) {
            Node l = left;
            if (eat('*')) {
                Node r = unary();
                left = in -> l.eval(in) * r.eval(in);
            } else if (eat('/')) {
                Node r = unary();
                // Plain double division: 1/0 gives Infinity and 0/0 gives NaN, with no exception.
                left = in -> l.eval(in) / r.eval(in);
            } else {
                return left;
            }
        }
    }

    private Node unary() {
        // Minus applies to the whole unary that follows, so "-2^2" is -(2^2) = -4.
        if (eat('-')) {
            Node n = unary();
            return in -> -n.eval(in);
        }
        Node base = atom();
        if (eat('^')) {
            // The exponent is parsed by unary, so '^' groups to the right: "2^3^2" is 2^9 = 512,
            // and "2^-1" is 0.5.
            Node exp = unary();
            return in -> Math.pow(base.eval(in), exp.eval(in));
        }
        return base;
    }

    private Node atom() {
        skip();
        if (eat('(')) {
            Node n = ternary();
            expect(')');
            return n;
        }
        int start = pos;
        // Digits and dots are taken greedily with no exponent form: "1.2.3" and "." fail as a bad
        // number, ".5" reads as 0.5, and "1e3" stops at e.
        if (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
            while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) pos++;
            double v;
            try {
                v = Double.parseDouble(src.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
            return in -> v;
        }
        while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) pos++;
        if (start == pos) {
            throw error(pos < src.length() ? "unexpected '" + src.charAt(pos) + "'" : "unexpected end");
        }
        String name = src.substring(start, pos);
        // A name followed by '(' is always a function call, even if an input has the same name.
        if (eat('(')) {
            return function(name);
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                int index = i;
                // A missing trailing input reads as 0, and extra inputs are ignored.
                return in -> index < in.length ? in[index] : 0;
            }
        }
        throw error("unknown input '" + name + "'");
    }

    private Node function(String name) {
        List<Node> args = new ArrayList<>();
        // "floor()" yields no arguments here and then fails the count check below.
        if (!eat(')')) {
            do {
                args.add(ternary());
            } while (eat(','));
            expect(')');
        }
        int want = switch (name) {
            case "min", "max" -> 2;
            case "floor" -> 1;
            case "clamp" -> 3;
            default -> throw error("unknown function '" + name + "'");
        };
        if (args.size() != want) {
            throw error(name + " takes " + want + " arguments");
        }
        // Safe because every function needs at least one argument and the count was checked.
        Node a = args.get(0);
        return switch (name) {
            case "min" -> in -> Math.min(a.eval(in), args.get(1).eval(in));
            case "max" -> in -> Math.max(a.eval(in), args.get(1).eval(in));
            case "floor" -> in -> Math.floor(a.eval(in));
            // clamp as max(lo, min(hi, x)): clamp(15, 0, 10) gives max(0, 10) = 10, and when lo
            // exceeds hi the result is lo, as clamp(5, 10, 0) gives 10.
            default -> in -> Math.max(args.get(1).eval(in), Math.min(args.get(2).eval(in), a.eval(in)));
        };
    }

    private void skip() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
    }

    /**
     * Skips whitespace first, so any token may be preceded by spaces; on a mismatch nothing is
     * consumed.
     */
    private boolean eat(char c) {
        skip();
        if (pos < src.length() && src.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!eat(c)) {
            throw error("expected '" + c + "'");
        }
    }

    /**
     * Returned rather than thrown, so callers write throw error(...) and the compiler sees that
     * branch end.
     */
    private FormulaException error(String what) {
        return new FormulaException(what + " at " + pos + " in \"" + src + "\"");
    }
}
