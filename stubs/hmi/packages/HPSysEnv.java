// Stand-in for the native engine's system environment (can't be had): holds one instance of each sub-API.
package hmi.packages;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapView;

/**
 * Holds one instance of each engine sub-API, created with the environment and returned by its
 * getters, plus settable picture, drawable and drawing-mode values; initMapBuffer only records a
 * positive width and height as the engine's shared screen size.
 */
public class HPSysEnv {
    private final HPMapView mapView = new HPMapView();
    private final HPGlobalVars globalVars = new HPGlobalVars();
    private final HPCommonAPI commonAPI = new HPCommonAPI();
    private final HPEmuAPI emuAPI = new HPEmuAPI();
    private final HPGLAPI glAPI = new HPGLAPI();
    private final HPGraphicAPI graphicAPI = new HPGraphicAPI();
    private final HPGuidanceAPI guidanceAPI = new HPGuidanceAPI();
    private final HPHistoryPositionAPI historyPositionAPI = new HPHistoryPositionAPI();
    private final HPLocAPI locAPI = new HPLocAPI();
    private final HPMathAPI mathAPI = new HPMathAPI();
    private final HPOSEXAPI osexAPI = new HPOSEXAPI();
    private final HPPOISearchAPI poiSearchAPI = new HPPOISearchAPI();
    private final HPRoutePlanAPI routePlanAPI = new HPRoutePlanAPI();
    private final HPTMCAPI tmcAPI = new HPTMCAPI();
    private final HPVoiceAPI voiceAPI = new HPVoiceAPI();
    private volatile HWPicresAPI picresAPI;
    private volatile HWDrawableLauncher drawableLauncher;
    private volatile int drawingMode;

    public HPMapView getMapView() { return mapView; }
    public HPGlobalVars getGlobalVars() { return globalVars; }
    public HPCommonAPI getCommonAPI() { return commonAPI; }
    public HPEmuAPI getEmuAPI() { return emuAPI; }
    public HPGLAPI getGLAPI() { return glAPI; }
    public HPGraphicAPI getGraphicAPI() { return graphicAPI; }
    public HPGuidanceAPI getGuidanceAPI() { return guidanceAPI; }
    public HPHistoryPositionAPI getHistoryPositionAPI() { return historyPositionAPI; }
    public HPLocAPI getLocAPI() { return locAPI; }
    public HPMathAPI getMathAPI() { return mathAPI; }
    public HPOSEXAPI getOSEXAPI() { return osexAPI; }
    public HPPOISearchAPI getPOISearchAPI() { return poiSearchAPI; }
    public HPRoutePlanAPI getRoutePlanAPI() { return routePlanAPI; }
    public HPTMCAPI getTMCAPI() { return tmcAPI; }
    public HPVoiceAPI getVoiceAPI() { return voiceAPI; }
    public HWPicresAPI getPicresAPI() { return picresAPI; }
    public void setPicresAPI(HWPicresAPI api) { picresAPI = api; }
    public HWDrawableLauncher getDrawableLauncher() { return drawableLauncher; }
    public void setDrawableLauncher(HWDrawableLauncher launcher) { drawableLauncher = launcher; }
    public int getDrawingMode() { return drawingMode; }
    public void setDrawingMode(int mode) { drawingMode = mode; }

    public void initMapBuffer(short width, short height, int colorDepth) {
        if (width > 0 && height > 0) {
            HPEngine.screenWidth = width;
            HPEngine.screenHeight = height;
        }
    }
}
