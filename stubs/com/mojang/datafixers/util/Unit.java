// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
