/*
 * Delegates to the shared net.velrotia.util bus, so module events reach subscribers across the
 * whole app.
 */
package net.velrotia.wenda.util;

import com.squareup.otto.Bus;

/**
 * 问答模块的事件总线，即应用的 otto 总线
 */
public final class BusProvider {

    public static Bus getInstance() {
        return net.velrotia.util.BusProvider.getInstance();
    }

    private BusProvider() {
    }
}
