package com.belbetra.mapapi.search.busline;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus line results shared by the line and line-detail searches.
 */
public abstract class AbsBuslineResult {
    private List<BusLineInfo> buslines = new ArrayList<BusLineInfo>();

    public List<BusLineInfo> getBuslines() {
        return buslines;
    }

    public void setBuslines(List<BusLineInfo> buslines) {
        this.buslines = buslines;
    }
}
