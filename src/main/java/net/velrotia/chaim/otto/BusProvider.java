/*
 * A single otto Bus shared through getInstance. ThreadEnforcer.ANY allows posting and registering
 * from any thread, not only the main one.
 */
package net.velrotia.chaim.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 聊天模块的 otto 事件总线
 */
public final class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
