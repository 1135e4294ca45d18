// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer.base;

import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;

/** A render state carrying GeckoLib's extra data, keyed by data tickets. */
public interface GeoRenderState {
    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, D data) {
        getDataMap().put(ticket, data);
    }

    @SuppressWarnings("unchecked")
    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D defaultValue) {
        Object data = getDataMap().get(ticket);
        return data == null ? defaultValue : (D) data;
    }
}
