// Stand-in for the native engine's OpenGL render controls (can't be had): parameters held in memory.
package hmi.packages;

public class HPGLAPI {
    private final HPGlSugRouteOverPassJVParams overpass = new HPGlSugRouteOverPassJVParams();

    public static class HPGLControlParams {
        private final HPOSALDefine.CNV_GL_NODISLAYERID noDisLayer = new HPOSALDefine.CNV_GL_NODISLAYERID();
        public HPOSALDefine.CNV_GL_NODISLAYERID getNoDisLayer() { return noDisLayer; }
    }

    public static class HPGlSugRouteOverPassJVParams { public String sDataVersion; }

    public int setContrlParam(HPGLControlParams params, long id) { return params == null ? -1 : 0; }
    public synchronized void getSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams out) { HPEngine.copy(overpass, out); }
    public synchronized void setSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams in) { HPEngine.copy(in, overpass); }
}
