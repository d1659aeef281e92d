/* Stand-in for the Aliyun client-info report library (not served here). No report service is
 * rebuilt: each event, with its session fields, is written to the RLog log. */
package com.aliyun.clientinforeport;

import com.aliyun.clientinforeport.util.RLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlivcEventReporter {
    public static void report(AlivcEventPublicParam param, int eventCode, Map<String, String> args) {
        Map<String, String> all = new LinkedHashMap<>();
        if (param != null) {
            all.putAll(param.snapshot());
        }
        all.put("event", String.valueOf(eventCode));
        if (args != null) {
            all.putAll(args);
        }
        RLog.d("AlivcEventReporter", all.toString());
    }
}
