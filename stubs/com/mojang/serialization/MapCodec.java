// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
