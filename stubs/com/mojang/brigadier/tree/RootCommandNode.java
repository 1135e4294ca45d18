// Stand-in for brigadier, written for this project from its callers (see README.md).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() { return ""; }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) {
    }
}
