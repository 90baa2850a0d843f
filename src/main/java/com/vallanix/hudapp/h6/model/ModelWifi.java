/*
 * WiFi access point controls for passing data: open, close and send, with no state.
 */
package com.vallanix.hudapp.h6.model;

/**
 * ModelWifi
 * WiFi AP模式，用于传递数据
 */
public class ModelWifi {
    public void openAp() {
    }

    public void closeAp() {
    }

    public void sendData() {
    }
}
