package com.belbetra.base;

import android.content.Context;

/**
 * Start parameters of the SDK base.
 */
public class CldBaseParam {
    public Context ctx;
}
