package com.belbetra.mapapi.search.busline;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个换乘方案: the lines to take in order, with walking and riding distances (metres).
 */
public class TransPlan {
    public String start;
    public String destination;
    public int walkDistance;
    public int busDistance;
    public List<String> lineNames = new ArrayList<String>();
}
