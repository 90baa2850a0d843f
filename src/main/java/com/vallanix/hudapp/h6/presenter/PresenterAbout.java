/*
 * Holds no fields or methods, so constructing it has no effect.
 */
package com.vallanix.hudapp.h6.presenter;

public class PresenterAbout {
}
