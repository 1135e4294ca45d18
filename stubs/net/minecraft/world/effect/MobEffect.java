// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A status effect: category, colour, attribute modifiers while active, and an optional periodic action. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public boolean isInstantenous() {
        return false;
    }

    public String getDescriptionId() {
        return descriptionId == null ? "effect.unregistered" : descriptionId;
    }

    MobEffect withDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
        return this;
    }

    /** While active the effect adds amount * (amplifier + 1) with the given operation. */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, amount, operation));
        return this;
    }

    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
        attributeModifiers.forEach((attribute, template) ->
                consumer.accept(attribute, new AttributeModifier(template.id(), template.amount() * (amplifier + 1), template.operation())));
    }

    /** Whether the periodic action runs with this many ticks left. */
    public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
        return false;
    }

    /** The periodic action; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    /** Instant effects act once when applied. */
    public void applyInstantenousEffect(ServerLevel level, net.minecraft.world.entity.Entity source, net.minecraft.world.entity.Entity indirectSource, LivingEntity entity, int amplifier, double scale) {
        applyEffectTick(level, entity, amplifier);
    }

    public void onEffectAdded(LivingEntity entity, int amplifier) {
    }

    private record AttributeTemplate(Identifier id, double amount, AttributeModifier.Operation operation) {
    }
}
