/*
 * Empty interface with no methods, so implementers take on no contract through it.
 */
package com.vallanix.hudapp.h6.view;

public interface IViewDVR {
}
