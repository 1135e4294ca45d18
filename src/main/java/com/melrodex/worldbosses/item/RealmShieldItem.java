package com.melrodex.worldbosses.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_6862;

/**
 * A shield whose repair material isn't a single item but an item tag.
 */
public class RealmShieldItem extends class_1819 {
    /**
     * Any item in this tag can repair the shield.
     */
    private final class_6862<class_1792> repairMaterial;

    public RealmShieldItem(class_1792.class_1793 properties, class_6862<class_1792> repairMaterial) {
        super(properties);
        this.repairMaterial = repairMaterial;
    }

    @Override
    public boolean method_7878(class_1799 stack, class_1799 repairCandidate) {
        // Only the candidate's tag membership is checked; the damaged stack plays no part.
        return repairCandidate.method_31573(this.repairMaterial);
    }
}
