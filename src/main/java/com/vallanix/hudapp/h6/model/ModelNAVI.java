/*
 * Offers openNavi and closeNavi, whose bodies are empty, so calling them has no effect.
 */
package com.vallanix.hudapp.h6.model;

public class ModelNAVI {

    public void openNavi() {

    }

    public void closeNavi() {

    }

}
