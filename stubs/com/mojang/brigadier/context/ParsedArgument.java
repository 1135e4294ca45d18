// Stand-in for brigadier, written for this project from its callers (see README.md).
package com.mojang.brigadier.context;

/** An argument value with the span of input it was read from. */
public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
