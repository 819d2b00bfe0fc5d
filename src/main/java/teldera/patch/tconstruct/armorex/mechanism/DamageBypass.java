package teldera.patch.tconstruct.armorex.mechanism;

/** Thread-local flag marking code that runs with the damage bypass active. */
public final class DamageBypass {

    private static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);

    private DamageBypass() {}

    /** Runs an action with the bypass active on the current thread, clearing it afterwards. */
    public static void run(Runnable action) {
        BYPASS.set(true);
        try {
            action.run();
        } finally {
            // Runs even when the action throws, so the flag never outlives the call; a later get()
            // yields false again.
            BYPASS.remove();
        }
    }

    public static boolean isActive() {
        return BYPASS.get();
    }
}
