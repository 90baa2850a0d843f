/*
 * Receives one path's details, whose lists may be null, with an error code.
 */
package com.belbetra.mapapi.search.busline;

public interface OnPathInfoResultListener {
    void onPathInfoResult(int errCode, PathInfo pathInfo);
}
