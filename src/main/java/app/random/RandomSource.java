package app.random;

import platform.PlatformSupport;

public abstract class RandomSource {
    /**
     * This is created before Default is set. That is fine because DelegatingRandom reads Default
     * only when called, not when constructed.
     */
    public static final DelegatingRandom defaultInstance = new DelegatingRandom();
    // Platform-provided implementation that the delegating instance forwards to.
    public static final RandomSource Default = PlatformSupport.instance.defaultRandom();

    public abstract int nextInt();

    public abstract int nextInt(int bound);
}
