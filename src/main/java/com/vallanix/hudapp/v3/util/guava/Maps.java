package com.vallanix.hudapp.v3.util.guava;

import java.util.HashMap;

/**
 * Lets callers infer the key and value types from the assignment target.
 */
public class Maps {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
