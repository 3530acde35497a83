// Stand-in helper for the Baidu location SDK: not the vendor's code; keeps state in memory so the app's map screens run.
package com.baidu.location;

/**
 * Where the stand-in's "device" is. The position comes from system properties, read on every use
 * so a test can change them between runs:
 * velrotia.location.lat, velrotia.location.lng, velrotia.location.city, velrotia.location.address.
 * Also holds the few named places around that position which the stand-in search classes answer
 * from. Not an SDK class.
 */
public final class LocationSetting {

    /** Places near the configured position: name and offset in degrees (lat, lng). */
    static final String[] NEARBY_NAMES = {"人民广场", "人民公园", "地铁站", "第一人民医院", "汽车维修中心"};
    static final double[][] NEARBY_OFFSETS = {
            {0.0008, -0.0006}, {0.0016, -0.0021}, {0.0004, 0.0011}, {-0.0012, 0.0024}, {-0.0025, -0.0013}};

    private LocationSetting() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("velrotia.location.lat", "31.2304"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("velrotia.location.lng", "121.4737"));
    }

    public static String city() {
        return System.getProperty("velrotia.location.city", "上海市");
    }

    public static String address() {
        return System.getProperty("velrotia.location.address", "上海市黄浦区人民大道200号");
    }

    /** The district part of the address (e.g. "黄浦区"), or "" when the address names none. */
    public static String district() {
        String rest = address();
        if (rest.startsWith(city())) {
            rest = rest.substring(city().length());
        }
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '区' || c == '县') {
                return rest.substring(0, i + 1);
            }
        }
        return "";
    }

    public static int nearbyCount() {
        return NEARBY_NAMES.length;
    }

    public static String nearbyName(int i) {
        return NEARBY_NAMES[i];
    }

    public static double nearbyLatOffset(int i) {
        return NEARBY_OFFSETS[i][0];
    }

    public static double nearbyLngOffset(int i) {
        return NEARBY_OFFSETS[i][1];
    }
}
