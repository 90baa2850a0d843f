package com.belbetra.mapapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 形状集合 (e.g. a district's outline parts)
 */
public class GeoShapes {
    public List<GeoShape> shapes = new ArrayList<GeoShape>();
}
