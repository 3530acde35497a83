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
}
