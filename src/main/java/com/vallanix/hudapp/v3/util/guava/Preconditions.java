/*
 * Static checks that throw with no message when a condition fails.
 */
package com.vallanix.hudapp.v3.util.guava;

/**
 * Argument and state checks that throw at once.
 */
public class Preconditions {

    /**
     * Returns its argument so it can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
