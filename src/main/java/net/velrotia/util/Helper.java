/*
 * Tests for emptiness across common types, so callers need not check null first. isEmpty checks
 * null, then CharSequence, Collection, Map and Object[] in turn. isNotEmpty negates it.
 */
package net.velrotia.util;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具
 */
public class Helper {

    /**
     * null、空字符串、空集合、空 Map、长度为 0 的数组都算空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // Whitespace counts as content, so a string of one space is not empty.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        // Primitive arrays such as int[] are not Object[], so they fall through to false even when
        // empty; any other object is also never empty.
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
