// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.commands;

/** What command arguments may look up while the tree is built (nothing yet in this stand-in). */
public interface CommandBuildContext {
    CommandBuildContext EMPTY = new CommandBuildContext() {
    };
}
