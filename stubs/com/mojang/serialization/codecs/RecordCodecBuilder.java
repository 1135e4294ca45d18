// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.serialization.codecs;

public final class RecordCodecBuilder<O, F> {
}
