// Stand-in for brigadier, written for this project from its callers (see README.md).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
