// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world;

/** Outcome of a use/interaction. PASS lets later handlers act; SUCCESS and FAIL end the interaction. */
public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success(true);
    Pass PASS = new Pass();
    Fail FAIL = new Fail();
    /** From using an item on a block: the item did nothing, so the block's use without an item runs next. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** True when the interaction was handled (success or fail), so nothing else should act on it. */
    default boolean consumesAction() {
        return this instanceof Success || this instanceof Fail;
    }

    /** usedItem: whether the held item took part (false after withoutItem()). */
    record Success(boolean usedItem) implements InteractionResult {
        public Success withoutItem() {
            return new Success(false);
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
