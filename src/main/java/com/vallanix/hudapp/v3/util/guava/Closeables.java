package com.vallanix.hudapp.v3.util.guava;

import java.io.Closeable;
import java.io.IOException;

public class Closeables {

    /**
     * Closes a possibly null stream. With swallowIOException an IOException from close is dropped,
     * otherwise it is rethrown.
     */
    public static void close(Closeable closeable, boolean swallowIOException) throws IOException {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (!swallowIOException) {
                throw e;
            }
        }
    }
}
