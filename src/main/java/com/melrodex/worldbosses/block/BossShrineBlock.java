package com.melrodex.worldbosses.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Bossschrein: ein eigener Block ohne zusaetzliche Logik.
 */
public class BossShrineBlock extends Block {

	/**
	 * All behaviour comes from the properties passed in. Nothing is overridden.
	 */
	public BossShrineBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
