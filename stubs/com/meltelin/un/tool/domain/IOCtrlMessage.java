// Stand-in for the dash-cam SDK's outgoing IOCtrl message (SDK can't be had): session id, command type and payload.
package com.meltelin.un.tool.domain;

public class IOCtrlMessage {

    private final int sid;
    private final int type;
    private final byte[] data;
    private final int size;

    public IOCtrlMessage(int sid, int type, byte[] data, int size) {
        this.sid = sid;
        this.type = type;
        this.data = data;
        this.size = size;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCTRLType() {
        return type;
    }

    /** The first size bytes of the payload (null without one). */
    public byte[] getData() {
        return data == null ? null : java.util.Arrays.copyOf(data, Math.min(size, data.length));
    }
}
