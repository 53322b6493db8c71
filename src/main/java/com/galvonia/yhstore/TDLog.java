/*
 * Holds one analytics event for fastjson and turns it back into a map; fastjson leaves null fields
 * out, so only the fields that were set appear.
 */
package com.galvonia.yhstore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * One "TD_log_event" message from the page, filled by fastjson.
 */
public class TDLog {
    public String type;
    public String value;
    public String value1;
    public String value2;
    public String server;

    /**
     * The fields that are set, by name, as TalkingDataGA.onEvent takes them.
     */
    public Map<String, Object> Obj2Map() {
        return (JSONObject) JSON.toJSON(this);
    }
}
