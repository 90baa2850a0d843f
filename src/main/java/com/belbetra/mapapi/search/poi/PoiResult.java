package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点检索结果: one page of POIs (degrees) and the total hit count.
 */
public class PoiResult {
    public int totalCount;
    private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

    public List<PoiInfo> getPoiInfos() {
        return poiInfos;
    }

    public void setPoiInfos(List<PoiInfo> poiInfos) {
        this.poiInfos = poiInfos;
    }
}
