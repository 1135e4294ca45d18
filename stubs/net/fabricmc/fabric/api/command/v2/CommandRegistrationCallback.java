// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.command.v2;

public interface CommandRegistrationCallback {
}
