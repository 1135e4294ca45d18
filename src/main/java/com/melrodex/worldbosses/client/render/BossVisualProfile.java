/*
 * Fixed per-boss table of look settings, one constant for each of the seven bosses, each built
 * once by the constructor and read through accessors; a boss renderer picks its constant and
 * passes it to WorldBossRenderer.
 */
package com.melrodex.worldbosses.client.render;

/**
 * Per-boss visual data passed to WorldBossRenderer.
 * <p>
 * Holds the texture path, shadow size, idle sway amounts and animation speed and offset.
 */
public enum BossVisualProfile {
    /**
     * Arguments run texture path, shadow radius, idle yaw, roll and pitch, animation speed, then
     * animation offset; SYLVARON, for example, has shadow 1.25 and speed 0.060 with offset 0.0.
     */
    SYLVARON("textures/entity/sylvaron.png", 1.25f, 0.045f, 0.030f, 0.012f, 0.060f, 0.0f),
    AUREON("textures/entity/aureon.png", 1.20f, 0.070f, 0.055f, 0.020f, 0.105f, 3.0f),
    NEKHRAZ("textures/entity/nekhraz.png", 1.45f, 0.030f, 0.020f, 0.007f, 0.045f, 6.0f),
    VARKHUL("textures/entity/varkhul.png", 1.55f, 0.040f, 0.032f, 0.010f, 0.060f, 9.0f),
    MORVATH("textures/entity/morvath.png", 1.40f, 0.038f, 0.030f, 0.016f, 0.052f, 12.0f),
    ELYNDRA("textures/entity/elyndra.png", 1.15f, 0.090f, 0.070f, 0.025f, 0.115f, 15.0f),
    ASTRAEL("textures/entity/astrael.png", 1.85f, 0.060f, 0.045f, 0.016f, 0.075f, 21.0f);

    private final String texturePath;
    private final float shadowRadius;
    private final float idleYaw;
    private final float idleRoll;
    private final float idlePitch;
    private final float animationSpeed;
    private final float animationOffset;

    /**
     * All fields are final and set only here, so a profile cannot change after class loading.
     */
    BossVisualProfile(String texturePath, float shadowRadius, float idleYaw,
                      float idleRoll, float idlePitch, float animationSpeed, float animationOffset) {
        this.texturePath = texturePath;
        this.shadowRadius = shadowRadius;
        this.idleYaw = idleYaw;
        this.idleRoll = idleRoll;
        this.idlePitch = idlePitch;
        this.animationSpeed = animationSpeed;
        this.animationOffset = animationOffset;
    }

    /**
     * Accessors only return the stored fields; nothing is derived or copied.
     */
    public String texturePath() { return texturePath; }
    public float shadowRadius() { return shadowRadius; }
    public float idleYaw() { return idleYaw; }
    public float idleRoll() { return idleRoll; }
    public float idlePitch() { return idlePitch; }
    public float animationSpeed() { return animationSpeed; }
    public float animationOffset() { return animationOffset; }
}
