/*
 * Lifecycle states of one ad unit, checked by the handler before reloading or showing.
 */
package com.galvonia.lib;

public enum ADState {
	start,loaded,
	show,close,error;
}
