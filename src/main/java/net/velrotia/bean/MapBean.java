package net.velrotia.bean;

import java.util.HashMap;

/**
 * 请求参数表
 */
public class MapBean extends HashMap<String, Object> {
    public MapBean() {
    }

    public MapBean(String key, Object value) {
        put(key, value);
    }

    public MapBean(String key1, Object value1, String key2, Object value2) {
        put(key1, value1);
        put(key2, value2);
    }
}
