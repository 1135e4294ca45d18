// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.client.item.v1;

public interface ItemTooltipCallback {
}
