// Plain stand-in for net.minecraftforge.fml.DistExecutor (Forge).
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** Runs the code only on the given side; the stand-in runs as {@link Dist#CLIENT}. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == Dist.CLIENT) toRun.get().run();
    }
}
