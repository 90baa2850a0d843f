package com.belbetra.kclan.ktmc;

/**
 * The traffic-event library as the navigation layer uses it: each call goes to CldKtmcJni.
 * Property 1 is the planned route. Counts come back in the Integer passed in, which the native
 * library sets.
 */
public class CldKtmc {
    private static final int PROPERTY_ROUTE = 1;

    private static CldKtmc instance = null;

    private CldKtmc() {
    }

    public static synchronized CldKtmc getInstance() {
        if (instance == null) {
            instance = new CldKtmc();
        }
        return instance;
    }

    private static CldKtmcJni jni() {
        return CldKtmcJni.getInstance();
    }

    public int init(CldKtmcInitParam param) {
        return jni().init(param);
    }

    public int unInit() {
        return jni().uninit();
    }

    public void setListener(ICldKtmcListener listener) {
        jni().setListener(listener);
    }

    public int update(int property, int timeStamp, int mask, int reserved) {
        return jni().update(property, timeStamp, mask, reserved);
    }

    public int localUpdate(int property) {
        return jni().localUpdate(property);
    }

    public int getUpdateStatus(int property) {
        return jni().getUpdateStatus(property);
    }

    public int getRoadStatusDepth() {
        return jni().getRoadStatusDepth();
    }

    public int getEventInfo(long id, CldEventInfo eventInfo) {
        return jni().getEventByID(id, eventInfo);
    }

    public int getEventDetail(long id, CldEventDetail eventDetail) {
        return jni().getEventDetail(id, eventDetail);
    }

    /** Number of events of the property (1: on the route). */
    public int getRouteItemCount(int property) {
        return jni().getEventCount(property);
    }

    public int getRouteEvents(int property, CldEventInfo[] eventInfos, Integer count) {
        return jni().getRDEvents(property, eventInfos, count);
    }

    /** Number of all known road statuses: enough room for those on the route. */
    public int getRouteRoadStatusCount() {
        return jni().getRoadStatusCount();
    }

    public int getRouteRoadStatus(CldRoadStatus[] roadStatus, Integer count) {
        return jni().getRDStatus(PROPERTY_ROUTE, roadStatus, count);
    }

    public int getRoadUIDs(long eventId, CldRoadUID[] uids, Integer count) {
        return jni().getEventUID(eventId, uids, count);
    }

    /**
     * Route events lying on the road roadId, written to events from the front. The library has no
     * such query, so the matches are found here; count cannot be set from Java and stays as
     * passed.
     */
    public int getEventsByRoadId(int roadId, CldEventInfo[] events, Integer count) {
        int num = getRouteItemCount(PROPERTY_ROUTE);
        if (num <= 0) {
            return 0;
        }
        CldEventInfo[] all = new CldEventInfo[num];
        for (int i = 0; i < num; i++) {
            all[i] = new CldEventInfo();
        }
        Integer got = new Integer(0);
        int ret = getRouteEvents(PROPERTY_ROUTE, all, got);
        for (int i = 0, k = 0; ret == 0 && i < got && i < num && k < events.length; i++) {
            CldRoadUID[] uids = new CldRoadUID[all[i].UIDNum];
            for (int j = 0; j < uids.length; j++) {
                uids[j] = new CldRoadUID();
            }
            Integer uidNum = new Integer(0);
            getRoadUIDs(all[i].ID, uids, uidNum);
            for (int j = 0; j < uidNum && j < uids.length; j++) {
                if (uids[j].mUID == roadId) {
                    events[k++] = all[i];
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Road statuses of the road roadId, written to roadStatus from the front. As with
     * getEventsByRoadId, count stays as passed.
     */
    public int getRoadStatusByRoadId(int roadId, CldRoadStatus[] roadStatus, Integer count) {
        int num = jni().getRoadStatusCount();
        if (num <= 0) {
            return 0;
        }
        CldRoadStatus[] all = new CldRoadStatus[num];
        for (int i = 0; i < num; i++) {
            all[i] = new CldRoadStatus();
        }
        Integer got = new Integer(0);
        int ret = jni().getAllRoadStatus(all, got);
        for (int i = 0, k = 0; ret == 0 && i < got && i < num && k < roadStatus.length; i++) {
            if (all[i].RoadUID == roadId) {
                roadStatus[k++] = all[i];
            }
        }
        return ret;
    }
}
