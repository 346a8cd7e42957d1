/*
 * Pseudo-random generator holding a 48-bit linear congruential state. Each call steps the state
 * once and takes its result from some of its bits.
 */
package util;

public class SimpleRandom {

    private long seed;

    public void setSeed() {
        setSeed(System.currentTimeMillis());
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    private final void next() {
        // The mask keeps the state to its low 48 bits after every step.
        seed =  (seed * 25214903917L + 11L) & ((1L << 48) - 1);
        // see java.util.Random.java
    }

    public final int nextInt() {
        next();
        // Takes the top 32 of the 48 bits, as a signed int.
        return (int)(seed >> 16);
    }

    public final int nextInt(int i) {
        // The remainder keeps the sign of nextInt, so results range from -(i-1) to i-1. For
        // example, -7 % 5 gives -2.
        return nextInt() % i;
    }

    public final int nextUnsigned() {
        next();
        // Clearing the sign bit gives 0 to 2^31-1, so nextUnsigned(i) stays in 0 to i-1.
        return (int)((seed >> 16) & 0x7fffffffl);
    }

    public final int nextUnsigned(int i) {
        return nextUnsigned() % i;
    }

    public final float nextFloat() {
        next();
        // The low 24 bits divided by 2^24 give a value from 0 up to, but not including, 1.
        return (float)(seed & 0xffffffl) / (1 << 24);
    }

    public final float nextFloat(float f) {
        return nextFloat() * f;
    }

    /**
     * Seeds from the current time in milliseconds.
     */
    public SimpleRandom() {
        setSeed();
    }
    
    public SimpleRandom(long seed) {
        setSeed(seed);
    }

} // class SimpleRandom
