/*
 * Base class for accumulator managers. Each accumulatable maps to its own stack of accumulators,
 * and subclasses decide how add pushes onto that stack. apply pops the newest accumulator and
 * applies it, so adds and applies pair up last-in, first-out.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

import teldera.patch.tconstruct.armorex.exception.RespchainException;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;

public abstract class AbstractAccumulatorManager<T extends IAccumulator> implements IAccumulatorManager<T> {
    /**
     * This is an identity map, so two accumulatables that are equal but are distinct objects get
     * separate stacks.
     */
    protected final Map<IAccumulatable<?>, IAccumulatorStack<T>> map = new IdentityHashMap<>(7);

    protected AbstractAccumulatorManager() {
    }

    @Override
    public abstract IAccumulatorStack<T> add(IAccumulatable<T> accumulatable);

    @Override
    public abstract T current(IAccumulatable<T> accumulatable);

    public static abstract class AbstractAccumulatorStack<T extends IAccumulator> implements IAccumulatorStack<T> {
        protected final Stack<T> stack = new Stack<>();

        protected AbstractAccumulatorStack() {
        }

        @Override
        public abstract void add();

        @Override
        public T current() {
            // Reading an empty stack throws RespchainException rather than returning null.
            if (stack.isEmpty()) throw new RespchainException("No accumulator in manager.");
            return stack.peek();
        }

        @Override
        public void apply() {
            // On an empty stack apply does nothing; otherwise each call removes and applies
            // exactly one accumulator.
            if (!stack.isEmpty())
                stack.pop()
                        .apply();
        }
    }
}
