// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.constant.dataticket;

public class DataTicket<D> {
}
