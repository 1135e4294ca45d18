package com.melrodex.worldbosses.entity.realm;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A sturdier skeleton of the Umbral Depths that fights with a sword instead of a bow; the Shadow
 * King raises them as his guard. Holding no bow, the skeleton's own AI picks its melee attack.
 */
public class SkeletonWarriorEntity extends Skeleton {

    public SkeletonWarriorEntity(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
        this.xpReward = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // Warriors carry a sword; one in three an iron one, the rest stone. Helmets are rare.
        this.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(random.nextInt(3) == 0 ? Items.IRON_SWORD : Items.STONE_SWORD));
        if (random.nextInt(4) == 0) {
            this.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        }
    }
}
