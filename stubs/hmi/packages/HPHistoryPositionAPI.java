// Stand-in for the native engine's history-position store (can't be had): only the adding switch.
package hmi.packages;

public class HPHistoryPositionAPI {
    private volatile boolean adding = true;

    public void switchAdding(boolean on) { adding = on; }
}
