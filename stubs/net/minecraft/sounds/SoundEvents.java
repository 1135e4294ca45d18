// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The vanilla sounds the mod plays, named after their constants (sounds are inert). */
public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = registerHolder("armor_equip_leather");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = registerHolder("armor_equip_netherite");
    public static final SoundEvent AZALEA_LEAVES_BREAK = register("azalea_leaves_break");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BELL_RESONATE = register("bell_resonate");
    public static final SoundEvent BIG_DRIPLEAF_BREAK = register("big_dripleaf_break");
    public static final SoundEvent BIG_DRIPLEAF_TILT_DOWN = register("big_dripleaf_tilt_down");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final Holder<SoundEvent> BREEZE_WIND_CHARGE_BURST = registerHolder("breeze_wind_charge_burst");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_AMBIENT = register("ender_dragon_ambient");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon_flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent ENDER_DRAGON_SHOOT = register("ender_dragon_shoot");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = register("evoker_prepare_summon");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final Holder<SoundEvent> GENERIC_EAT = registerHolder("generic_eat");
    public static final SoundEvent HOGLIN_AMBIENT = register("hoglin_ambient");
    public static final SoundEvent HOGLIN_DEATH = register("hoglin_death");
    public static final SoundEvent HOGLIN_HURT = register("hoglin_hurt");
    public static final SoundEvent HORSE_AMBIENT = register("horse_ambient");
    public static final SoundEvent HORSE_DEATH = register("horse_death");
    public static final SoundEvent HORSE_HURT = register("horse_hurt");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = register("illusioner_cast_spell");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent LLAMA_SPIT = register("llama_spit");
    public static final SoundEvent MACE_SMASH_GROUND_HEAVY = register("mace_smash_ground_heavy");
    public static final SoundEvent PARROT_AMBIENT = register("parrot_ambient");
    public static final SoundEvent PARROT_DEATH = register("parrot_death");
    public static final SoundEvent PARROT_HURT = register("parrot_hurt");
    public static final SoundEvent PHANTOM_AMBIENT = register("phantom_ambient");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RABBIT_AMBIENT = register("rabbit_ambient");
    public static final SoundEvent RABBIT_DEATH = register("rabbit_death");
    public static final SoundEvent RABBIT_HURT = register("rabbit_hurt");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("respawn_anchor_charge");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = register("respawn_anchor_set_spawn");
    public static final SoundEvent SAND_BREAK = register("sand_break");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("sculk_shrieker_shriek");
    public static final SoundEvent SHEEP_AMBIENT = register("sheep_ambient");
    public static final SoundEvent SHEEP_DEATH = register("sheep_death");
    public static final SoundEvent SHEEP_HURT = register("sheep_hurt");
    public static final SoundEvent SHEEP_SHEAR = register("sheep_shear");
    public static final Holder<SoundEvent> SHIELD_BLOCK = registerHolder("shield_block");
    public static final Holder<SoundEvent> SHIELD_BREAK = registerHolder("shield_break");
    public static final SoundEvent SKELETON_SHOOT = register("skeleton_shoot");
    public static final SoundEvent SLIME_DEATH_SMALL = register("slime_death_small");
    public static final SoundEvent SLIME_HURT_SMALL = register("slime_hurt_small");
    public static final SoundEvent SPIDER_AMBIENT = register("spider_ambient");
    public static final SoundEvent SPIDER_STEP = register("spider_step");
    public static final SoundEvent SPORE_BLOSSOM_BREAK = register("spore_blossom_break");
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = register("sweet_berry_bush_pick_berries");
    public static final Holder<SoundEvent> TRIDENT_THUNDER = registerHolder("trident_thunder");
    public static final SoundEvent VILLAGER_AMBIENT = register("villager_ambient");
    public static final SoundEvent VILLAGER_DEATH = register("villager_death");
    public static final SoundEvent VILLAGER_HURT = register("villager_hurt");
    public static final SoundEvent WARDEN_DIG = register("warden_dig");
    public static final SoundEvent WARDEN_EMERGE = register("warden_emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = register("warden_heartbeat");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("warden_sonic_charge");
    public static final SoundEvent WITHER_AMBIENT = register("wither_ambient");
    public static final SoundEvent WITHER_SHOOT = register("wither_shoot");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");

    private static SoundEvent register(String name) {
        // Makes the event without registering it; Minecraft's SoundEvents puts each event in the
        // sound event registry under this id.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    private static Holder<SoundEvent> registerHolder(String name) {
        // A direct holder with no registry key, unlike Minecraft, whose holder constants are
        // references into the sound event registry.
        return Holder.direct(register(name));
    }
}
