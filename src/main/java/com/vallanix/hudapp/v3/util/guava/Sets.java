package com.vallanix.hudapp.v3.util.guava;

import java.util.HashSet;

/**
 * Lets callers infer the element type from the assignment target.
 */
public class Sets {

    /**
     * Creates an empty {@code HashSet} instance.
     */
    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }
}
