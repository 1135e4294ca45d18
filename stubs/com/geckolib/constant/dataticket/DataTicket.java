// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.constant.dataticket;

/** A typed key for extra render data. */
public record DataTicket<D>(String id, Class<? extends D> objectType) {
    public static <D> DataTicket<D> create(String id, Class<? extends D> objectType) {
        return new DataTicket<>(id, objectType);
    }
}
