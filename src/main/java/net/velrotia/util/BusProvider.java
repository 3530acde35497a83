/*
 * Holds one Otto Bus for the whole process. Posters and subscribers reach it through getInstance,
 * and the private constructor keeps the class from being instantiated.
 */
package net.velrotia.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局唯一的 otto 事件总线
 */
public final class BusProvider {
    /**
     * ThreadEnforcer.ANY lets register, unregister and post run on any thread; Otto then calls
     * handlers on the posting thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
