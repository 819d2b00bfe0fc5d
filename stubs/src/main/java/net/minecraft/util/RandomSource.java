// Plain stand-in for net.minecraft.util.RandomSource (Minecraft).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        // Backed by java.util.Random, not Minecraft's own generators.
        Random random = new Random();
        return new RandomSource() {
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public double m_188500_() { return random.nextDouble(); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextDouble */
    double m_188500_();
}
