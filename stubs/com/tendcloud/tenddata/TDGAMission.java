/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here; its server is
 * not here): it records each call with its values as one log line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("mission onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("mission onCompleted " + missionId);
    }
}
