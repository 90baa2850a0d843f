package com.belbetra.ols.tools.model;

/**
 * A module of the online services that CldOlsBase starts: first from its parameters, then with
 * what it needs from the servers.
 */
public abstract class CldOlsInitMod {
    /** Returns 0 on success. */
    public abstract int init(Object input);

    public abstract void initOnlineData(Object param);
}
