package com.belbetra.mapapi.search.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an SDK search: the POIs (location in engine world units) and the total hit count.
 */
public class CldSearchResult {
    public int totalCount;
    public List<CldSearchSpec.CldPoiInfo> pois = new ArrayList<CldSearchSpec.CldPoiInfo>();
}
