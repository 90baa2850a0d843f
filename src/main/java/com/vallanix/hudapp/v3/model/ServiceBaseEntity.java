/*
 * Bean for the head fields shared by the update server's replies; subclasses such as
 * UpdateInfoEntity add the data part. Unset fields stay 0, 0 and null.
 */
package com.vallanix.hudapp.v3.model;

/**
 * Common head of the update server's JSON replies.
 */
public class ServiceBaseEntity {
    private int code;
    private int subcode;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSubcode() {
        return subcode;
    }

    public void setSubcode(int subcode) {
        this.subcode = subcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
