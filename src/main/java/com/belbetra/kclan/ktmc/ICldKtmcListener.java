/*
 * Callbacks for the results of update, detail, audit, report and roaming-broadcast requests, and
 * for notices about update status, guidance, audit prompts and data changes.
 */
package com.belbetra.kclan.ktmc;

/**
 * Results and notices of the traffic-event library, passed on by CldKtmcJni.
 */
public interface ICldKtmcListener {
    void OnUpdateResult(int ResultCode, int SvrStatus, int Property);

    void OnGetEventDetailResult(int ResultCode, int SvrStatus);

    void OnAuditResult(int ResultCode, int SvrStatus);

    void OnReportEventResult(int ResultCode, int SvrStatus);

    void OnUpdateStatusChanged(int Property, int UpdateStatus);

    void OnEventGuidance(String GuideText, CldEventInfo eventInfo);

    void OnAuditEvent(int AuditMode, CldEventInfo eventInfo);

    /**
     * This notice carries no data; current events must be queried again.
     */
    void OnTMCDataChanged();

    void OnUpdateRoamBroadcastResult(int ResultCode, int RoamEvtCount);
}
