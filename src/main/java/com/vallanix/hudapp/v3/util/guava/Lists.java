/*
 * Static factories for new ArrayLists whose element type the caller infers from the assignment
 * target.
 */
package com.vallanix.hudapp.v3.util.guava;

import java.util.ArrayList;
import java.util.Collection;

public class Lists {

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * Copies the elements in the collection's iteration order; a null collection throws
     * NullPointerException.
     */
    public static <E> ArrayList<E> newArrayList(Collection<? extends E> elements) {
        return new ArrayList<>(elements);
    }
}
