/*
 * Receives transfer plans for a BusPlanOption, with an error code.
 */
package com.belbetra.mapapi.search.busline;

import java.util.List;

public interface OnBusPlanResultListener {
    void onBusPlanResult(int errCode, List<TransPlan> plans);
}
