// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A player: name, inventory (hands and armor live in it), abilities, experience, open menu,
 * item cooldowns, and every message it receives kept in order.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<ReceivedMessage> receivedMessages = new ArrayList<>();
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        // In this stub the UUID is derived from the name as in offline mode, whereas Minecraft
        // takes it from the player's game profile.
        this.uuid = offlineUUID(name);
    }

    /** The offline-mode UUID of a name (name-based, from "OfflinePlayer:" + name). */
    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(Attributes.BLOCK_BREAK_SPEED)
                .add(Attributes.MINING_EFFICIENCY);
    }

    // ---- identity ----

    public String getScoreboardName() {
        return name;
    }

    public String getPlainName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public Component getDisplayName() {
        return hasCustomName() ? getCustomName() : getName();
    }

    // ---- game mode ----

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    /** Creative players never run out of items. */
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source)
                || (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL));
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return !isCreative() && super.canBeSeenAsEnemy();
    }

    // ---- inventory and equipment ----

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return inventory.getSelectedItem();
        }
        int index = Inventory.slotFor(slot);
        return index >= 0 ? inventory.getItem(index) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
            return;
        }
        int index = Inventory.slotFor(slot);
        if (index >= 0) {
            inventory.setItem(index, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    /** Drops a stack from the player, thrown forward (or in a random direction); null if empty. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, Prediction.SERVER_ONLY);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        item.setThrower(this);
        if (throwRandomly) {
            float power = random.nextFloat() * 0.5F;
            double angle = random.nextFloat() * Math.PI * 2;
            item.setDeltaMovement(-Math.sin(angle) * power, 0.2, Math.cos(angle) * power);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        stack.setCount(0);
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.addFreshEntity(item);
        }
        return item;
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        // This stub drops everything regardless of the keepInventory rule and drops
        // curse-of-vanishing items too, unlike Minecraft, which keeps the inventory under that
        // rule and destroys those items.
        inventory.dropAll();
    }

    // ---- menus ----

    /** Opens a menu; only a server player really does. */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
    }

    public boolean hasContainerOpen() {
        return containerMenu != null;
    }

    // ---- messages ----

    /** A chat message and whether it was shown over the hotbar instead. */
    public record ReceivedMessage(Component message, boolean overlay) {
        public String text() {
            return message.getString();
        }
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        // This stub records every message, whereas Minecraft's base player shows nothing here and
        // a server player sends the message to its client.
        receivedMessages.add(new ReceivedMessage(message, overlay));
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    /** Every message received, oldest first. */
    public List<ReceivedMessage> receivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    // ---- experience ----

    /** Points needed to go from the current level to the next. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        this.experienceProgress += (float) points / getXpNeededForNextLevel();
        this.totalExperience = Math.max(0, Math.min(Integer.MAX_VALUE, totalExperience + points));
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        this.experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) {
        // In Minecraft the reward is also 0 while the keepInventory rule is on; this stub ignores
        // that rule.
        return isSpectator() ? 0 : Math.min(experienceLevel * 7, 100);
    }

    // ---- combat ----

    /** A melee hit with the ATTACK_DAMAGE attribute (fist 1, plus held weapon modifiers if applied). */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel level) || !target.isAlive() || target == this) {
            return;
        }
        // Only the attribute's damage applies in this stub, with no attack-strength scaling,
        // critical hits, sweeps or enchantment bonuses as in Minecraft.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurtServer(level, damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(0.4, Math.sin(yaw), -Math.cos(yaw));
            }
        }
        swing(InteractionHand.MAIN_HAND);
    }

    /** Each tick the item cooldowns run down. */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** A right-click on an entity: the entity's own answer (a creative player keeps the item it used). */
    public net.minecraft.world.InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return net.minecraft.world.InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        int count = stack.getCount();
        // This stub stops at the entity's answer, while Minecraft also tries the held item on a
        // living target when the entity passes.
        net.minecraft.world.InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction() && hasInfiniteMaterials() && stack == getItemInHand(hand) && stack.getCount() < count) stack.setCount(count);
        return result;
    }

    @Override
    public boolean isPushable() {
        return !abilities.flying && super.isPushable();
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Inventory contents and abilities are neither saved nor loaded in this stub, unlike
        // Minecraft, which stores both with the player.
        output.putInt("XpLevel", experienceLevel);
        output.putFloat("XpP", experienceProgress);
        output.putInt("XpTotal", totalExperience);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.experienceLevel = input.getIntOr("XpLevel", 0);
        this.experienceProgress = input.getFloatOr("XpP", 0.0F);
        this.totalExperience = input.getIntOr("XpTotal", 0);
        inventory.setSelectedSlot(Math.max(0, Math.min(8, input.getIntOr("SelectedItemSlot", 0))));
    }
}
