// Stand-in for the dash-cam SDK's reply message (SDK can't be had): session id, reply type and payload.
package com.meltelin.un.tool.domain;

import java.io.Serializable;

public class IOCtrlReturnMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int sid;
    private final int type;
    private final byte[] data;

    public IOCtrlReturnMsg(int sid, int type, byte[] data) {
        this.sid = sid;
        this.type = type;
        this.data = data;
    }

    public int getSid() {
        return sid;
    }

    public int getIOCTRLType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
