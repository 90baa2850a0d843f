/*
 * Java side of a native traffic-event engine. A lazily created singleton's constructor binds
 * native callbacks through initMethodAndField. Native methods query, update, audit and report
 * events and road status, and the public On* methods are invoked from native code and forwarded to
 * one registered listener. Callers register a listener with setListener and then use the native
 * init, update and query methods; asynchronous results arrive through the listener rather than as
 * return values.
 */
package com.belbetra.kclan.ktmc;

public class CldKtmcJni {
    /**
     * Created on the first getInstance call; creation also runs the native binding step in the
     * constructor.
     */
    private static CldKtmcJni instance = null;
    /**
     * Single receiver for every callback; setting a new one replaces the old, and null silences
     * all callbacks.
     */
    private ICldKtmcListener listener = null;

    private CldKtmcJni() {
        initMethodAndField();
    }

    /**
     * Synchronized re-check so that two threads passing the unsynchronized null check in
     * getInstance cannot both build an object and run the native binding twice.
     */
    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new CldKtmcJni();
        }
    }


    public static CldKtmcJni getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public void setListener(ICldKtmcListener l) {
        listener = l;
    }

    //native for java
    public void OnUpdateResult(int ResultCode, int SvrStatus, int Property) {
        if (listener != null) {
            listener.OnUpdateResult(ResultCode, SvrStatus, Property);
        }
    }

    public void OnGetEventDetailResult(int ResultCode, int SvrStatus) {
        if (listener != null) {
            listener.OnGetEventDetailResult(ResultCode, SvrStatus);
        }
    }

    public void OnAuditResult(int ResultCode, int SvrStatus) {
        if (listener != null) {
            listener.OnAuditResult(ResultCode, SvrStatus);
        }
    }

    /**
     * Forwards to the listener's OnReportEventResult, whose name differs from this callback's.
     */
    public void OnReportResult(int ResultCode, int SvrStatus) {
        if (listener != null) {
            listener.OnReportEventResult(ResultCode, SvrStatus);
        }
    }

    public void OnUpdateStatusChanged(int Property, int UpdateStatus) {
        if (listener != null) {
            listener.OnUpdateStatusChanged(Property, UpdateStatus);
        }
    }

    public void OnEventGuidance(String GuideText, CldEventInfo eventInfo) {
        if (listener != null) {
            listener.OnEventGuidance(GuideText, eventInfo);
        }
    }

    public void OnAuditEvent(int AuditMode, CldEventInfo eventInfo) {
        if (listener != null) {
            listener.OnAuditEvent(AuditMode, eventInfo);
        }
    }

    public void OnTMCDataChanged() {
        if (listener != null) {
            listener.OnTMCDataChanged();
        }
    }

    // 更新漫游播报结果
    public void OnUpdateRoamBroadcastResult(int ResultCode, int RoamEvtCount) {
        if (listener != null) {
            listener.OnUpdateRoamBroadcastResult(ResultCode, RoamEvtCount);
        }
    }

    //java for native
    private native int initMethodAndField();

    public native int init(CldKtmcInitParam param);

    public native int uninit();

    public native int update(int Property, int TimeStamp, int Mask, int Reserved);

    public native int getRoadEventDepth();

    public native int getUpdateStatus(int Property);

    public native int getRDEvents(int Property, CldEventInfo[] EventInfos, Integer pnCount);

    public native int getTileEventCount(String TileID);

    public native int getTileEventInfos(String TileID, CldEventInfo[] EventInfo, Integer dwCount, Long pTileRoadID);

    public native int getEventCount(int Property);

    public native int getAllEventInfos(int Property, CldEventInfo[] EventInfo, Integer dwCount);

    public native int getEventByID(long nID, CldEventInfo EventInfo);

    public native int getEventDesc(long nID, CldEventDesc EventDesc);

    public native int getEventDetail(long nID, CldEventDetail EventDetail);

    public native int getEventShape(long nID, CldEventShape EventShape);

    public native String getEvtDescText(long nID);

    public native String getEvtURLs(long nID, int isPrint);

    public native int getRoadStatusDepth();

    public native int getRDStatus(int Property, CldRoadStatus[] RoadStatus, Integer dwCount);

    public native int getRoadStatusCount();

    public native int getAllRoadStatus(CldRoadStatus[] RoadStatus, Integer dwCount);

    public native int getEventUID(long nID, CldRoadUID[] UIDs, Integer dwCount);

    public native int navigate();

    public native int auditEvent(CldAuditEventInfo AuditInfo);

    public native int reportEvent(CldReportEventInfo ReportInfo);

    public native int updateRoamBroadcast();

    public native int getRoamEvtCount();

    public native int getRoamEvt(CldRoamEvent[] roamEvent, Integer pnCount);

    public native int localUpdate(int Property);
}
