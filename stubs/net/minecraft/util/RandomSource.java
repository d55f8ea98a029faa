// Stand-in for Minecraft's RandomSource: seeded random numbers.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {

    /** The same seed gives the same numbers. */
    static RandomSource create(long seed) {
        return new Random(seed)::nextInt;
    }

    /** A number in [0, bound). */
    int nextInt(int bound);
}
