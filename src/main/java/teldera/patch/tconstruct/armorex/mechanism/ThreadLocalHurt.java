/*
 * Holds per-thread flags for the damage currently being processed; run sets them for the span of a
 * Runnable and isActive checks them. Flags are the Action constants or the ReserveHealth
 * singleton, which also carries a stack of contexts that one caller pushes with carry and another
 * takes with current.
 */
package teldera.patch.tconstruct.armorex.mechanism;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public final class ThreadLocalHurt {
    // generic
    public static final Action BYPASS_MECHANISM = Action.BYPASS_MECHANISM;
    public static final Action BYPASS_MAGIC = Action.BYPASS_MAGIC;
    public static final Action BYPASS_SHARE = Action.BYPASS_SHARE;
    public static final Action BYPASS_ALL = Action.BYPASS_ALL;

    /**
     * The one shared instance, usable as a flag and holding the context stack.
     */
    public static final ReserveHealth RESERVE_HEALTH = new ReserveHealth();

    public interface IAction {
    }

    /**
     * BYPASS_ALL is a separate flag: isActive(BYPASS_MAGIC) does not return true just because
     * BYPASS_ALL is set.
     */
    public static enum Action implements IAction {
        BYPASS_MECHANISM, BYPASS_SHARE, BYPASS_MAGIC, BYPASS_ALL
    }

    public static class ReserveHealth implements IAction {

        public static class Context {
            private int id;
            private float ground;
            /**
             * Public and mutable, starting at 0, so holders of the context can accumulate into it.
             */
            public float blocked;

            private Context(float ground) {
                // Without an id the context gets -1.
                this(-1, ground);
            }

            private Context(int id, float ground) {
                this.id = id;
                this.ground = ground;
                this.blocked = 0f;
            }

            public float getGround() {
                return ground;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * The stack belongs to the single shared instance, not to a thread, so pushes from any
         * thread land on it.
         */
        private Stack<Context> contexts = new Stack<>();

        private ReserveHealth() {
        }

        public Context create(float ground) {
            return new Context(ground);
        }

        public Context create(int id, float ground) {
            return new Context(id, ground);
        }

        public ReserveHealth carry(Context context) {
            contexts.push(context);
            return this;
        }

        /**
         * Pops rather than peeks, so each pushed context is returned once, and an empty stack
         * throws EmptyStackException.
         */
        public Context current() {
            return contexts.pop();
        }
    }

    private static final ThreadLocal<Set<IAction>> ACTIONS = ThreadLocal.withInitial(HashSet::new);

    private ThreadLocalHurt() {}

    public static void run(Runnable action, IAction... flags) {
        Set<IAction> prevActions = ACTIONS.get();
        // The set is replaced, not merged, so inside a nested run only the inner flags are active.
        Set<IAction> cur = new HashSet<>();
        Collections.addAll(cur, flags);
        ACTIONS.set(cur);
        try {
            action.run();
        } finally {
            // Restoring in finally brings back the outer flags even when the action throws.
            ACTIONS.set(prevActions);
        }
    }

    public static boolean isActive(IAction flag) {
        return ACTIONS.get().contains(flag);
    }
}
