// Stand-in for brigadier, written for this project from its callers (see README.md).
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
