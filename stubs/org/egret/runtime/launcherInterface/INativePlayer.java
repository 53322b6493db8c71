/*
 * Stand-in for the Egret native runtime's player interface (not served by any registry here):
 * only the nested callback type that the app registers with EgretNativeAndroid.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
