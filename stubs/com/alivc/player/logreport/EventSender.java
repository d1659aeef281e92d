/* Stand-in for the Aliyun player SDK (not served here): turns an event's public fields into the
 * argument map for the client-info reporter. Event codes are this stand-in's own numbering. */
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

class EventSender {
    static void send(AlivcEventPublicParam param, int code, Object args) {
        Map<String, String> map = new LinkedHashMap<>();
        if (args != null) {
            for (Field f : args.getClass().getFields()) {
                try {
                    map.put(f.getName(), String.valueOf(f.get(args)));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        AlivcEventReporter.report(param, code, map);
    }

    static void send(AlivcEventPublicParam param, int code, String key, Object value) {
        Map<String, String> map = new LinkedHashMap<>();
        if (key != null) {
            map.put(key, String.valueOf(value));
        }
        AlivcEventReporter.report(param, code, map);
    }
}
