// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.creativetab.v1;

public final class CreativeModeTabEvents {
}
