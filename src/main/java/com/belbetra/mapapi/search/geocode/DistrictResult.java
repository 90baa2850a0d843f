/*
 * The outline starts as an empty GeoShapes with no setter; getShapes always returns that same
 * object.
 */
package com.belbetra.mapapi.search.geocode;

import com.belbetra.mapapi.model.GeoShapes;

/**
 * 行政区检索结果: the district's outline.
 */
public class DistrictResult {
    private GeoShapes shapes = new GeoShapes();

    public GeoShapes getShapes() {
        return shapes;
    }
}
