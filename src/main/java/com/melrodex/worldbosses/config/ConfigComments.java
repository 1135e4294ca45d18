/*
 * Turns generated JSON config text into a commented version by inserting "//" help lines above
 * recognised keys. A static map, filled once in the static initializer, holds help text under
 * either a "section.key" name or a bare key name. annotate walks the JSON line by line and keeps a
 * stack of section names that follows the nesting of objects and lists. For each key line it looks
 * up text for the section on top of the stack, falling back to the bare key. Boss sections all
 * collapse to the section name "boss", so one set of entries serves every boss.
 */
package com.melrodex.worldbosses.config;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds explanatory "//" comments to the generated JSON configuration files.
 * Comments are looked up by the section a key line occurs in, falling back to the
 * bare key name.
 */
public final class ConfigComments {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private ConfigComments() {
    }

    /**
     * Object keys that name a boss section. section() maps each of them to "boss", and the static
     * block adds a "root." entry for each. This field is declared above the static block, so it is
     * already set when the block's loop reads it.
     */
    private static final Set<String> BOSSES = Set.of(
            "sylvaron", "aureon", "nekhraz", "varkhul", "morvath",
            "elyndra", "astrael", "shadowKing", "dragonMother", "stormGriffin", "shadowWeaver");

    /**
     * Matches one pretty-printed key line: group 1 is the indentation, group 2 the quoted key,
     * group 3 everything after the colon and one space. For example, the line `    "damage": 4.0,`
     * gives "    ", "damage" and "4.0,". Keys with characters other than letters, digits or
     * underscore, or lines without exactly ": ", do not match and are handled as plain lines.
     */
    private static final Pattern KEY_LINE = Pattern.compile("^(\\s*)\"([A-Za-z0-9_]+)\": (.*)$");
    /**
     * Help text keyed either as "section.key" (checked first) or as a bare key (the fallback for
     * any section). It is filled only during class initialization and only read afterwards.
     */
    private static final Map<String, String> TEXT = new HashMap<>();

    /**
     * A second put with the same key replaces the earlier text.
     */
    private static void put(String key, String text) {
        TEXT.put(key, text);
    }

    static {
        // ---- root sections ----
        put("root.versionCheck", "Tells joining players which World Bosses version the server runs.");
        // Top-level keys are looked up with the section "root", because annotate starts its path
        // with "root". So "root.debug" is shown above the "debug" object line itself, while the
        // keys inside that object use "debug." entries.
        put("root.debug", "Extra output for testing boss fights. Leave off on a normal server.");
        put("root.messages", "Turn groups of chat messages on or off.");
        put("root.worldGeneration", "Where and how the boss shrines are placed in the world.");
        put("root.shrineAtmosphere", "Particles and sounds around shrines.");
        put("root.bossVisuals", "Extra particles around living bosses.");
        put("root.bossIntro", "The effects when a boss appears.");
        put("root.bossSelfHeal", "Bosses slowly heal while they fight, faster the more players take part.");
        put("root.bossCombatPressure", "A damage aura that hits players who stay close to a boss.");
        put("root.bossScaling", "Settings that apply to all bosses: global multipliers, arena rules, limits.");
        put("root.loyalCompanionsCompatibility", "Limits for pets from the Loyal Companions mod, so they cannot kill bosses on their own.");
        put("root.shrineLocator", "The Shrine Locator Compass.");
        put("root.worldbreakerPortal", "What the bosses drop to open the Worldbreaker portal.");
        put("root.realmSpawning", "Natural mob spawning in the Worldbreaker realm.");
        put("root.recipes", "Switch off recipes of the mod.");
        put("root.codex", "The Boss Codex book.");
        put("root.partyLinkCompatibility", "Works together with the PartyLink mod: parties share boss rewards and hear about summoned bosses.");

        // Every boss key gets the same root-level text, because at root level the boss name is
        // still the key; only after its object opens does the section become "boss".
        for (String boss : BOSSES) {
            put("root." + boss, "Settings for this boss. Skill sections of other bosses in here are not used by it.");
        }

        // ---- versionCheck ----
        put("versionCheck.enabled", "Send the server's version to players when they join.");

        // ---- debug ----
        put("debug.enabled", "Debug mode: bosses print what they do, and the mace limits are switched off.");
        // Qualified entries such as this one apply only while the path top is exactly "debug", so
        // the same key name in another section falls back to a bare entry, if any.
        put("debug.broadcastToPlayers", "Show debug messages in the chat of players nearby.");
        put("debug.logToConsole", "Write debug messages to the server log.");
        put("debug.broadcastRadius", "Players within this many blocks get the debug messages.");
        put("debug.showRootImpactResults", "Sylvaron: report who was hit by his roots.");

        // ---- messages ----
        put("messages.validationMessages", "Why a ritual cannot start (wrong dimension, boss already alive nearby, ...).");
        put("messages.shrineMessages", "Messages when using a shrine.");
        put("messages.ritualCountdownMessages", "The countdown while a ritual runs.");
        put("messages.phaseMessages", "Announcements when a boss enters a new phase.");
        put("messages.raidScalingMessages", "Notes when a boss gets stronger because more players joined.");
        put("messages.rewardMessages", "Messages about rewards after a kill.");
        put("messages.raidCacheMessages", "Messages when a raid cache is opened.");
        put("messages.versionCheckMessages", "The server version message on join.");
        put("messages.locatorMessages", "Results of the Shrine Locator and the Realm Compass.");
        put("messages.worldGenerationMessages", "Log each placed shrine in the chat. Only useful for testing.");

        // ---- worldGeneration ----
        put("worldGeneration.enabled", "Place shrines in the world at all.");
        put("worldGeneration.checkIntervalTicks", "How often (in ticks, 20 = 1 second) the mod looks for places to put new shrines near players.");
        put("worldGeneration.playerChunkRadius", "Look for shrine spots within this many chunks around each player (max 12).");
        put("worldGeneration.shrineClearRadius", "Blocks cleared around a shrine so it is not buried.");
        put("worldGeneration.shrineClearHeight", "How high above a shrine blocks are cleared.");
        put("worldGeneration.stabilizeShrineTerrain", "Search for flat ground and fill gaps under shrines.");
        put("worldGeneration.shrineTerrainSearchRadius", "How far to search for flat ground around the planned spot.");
        put("worldGeneration.maxShrineTerrainHeightDifference", "Most height difference allowed on the ground under a shrine.");
        put("worldGeneration.buildShrineFoundations", "Build a foundation under shrines that stand over a drop.");
        put("worldGeneration.shrineFoundationDepth", "How deep such a foundation may go.");
        put("worldGeneration.fallbackShrineTerrainSearchRadius", "Wider search if no flat ground was found close by.");
        put("worldGeneration.fallbackMaxShrineTerrainHeightDifference", "Height difference allowed during that wider search.");
        put("worldGeneration.maxPlacementAttemptsPerRegion", "How many spots are tried per region before giving up (1-16).");
        put("worldGeneration.ignoreBiomeRulesForGeneratedShrines", "Let bosses be summoned at generated shrines even outside their allowed biomes.");
        put("worldGeneration.generateOverworldShrines", "Place Overworld shrines.");
        put("worldGeneration.generateNetherShrines", "Place Nether shrines.");
        put("worldGeneration.generateEndShrines", "Place End shrines.");
        put("worldGeneration.generatePrimordialNexusShrines", "Place the Primordial Nexus shrines for Astrael.");
        put("worldGeneration.overworldShrine", "Spacing of Overworld shrines.");
        put("worldGeneration.netherShrine", "Spacing of Nether shrines.");
        put("worldGeneration.endShrine", "Spacing of End shrines.");
        put("worldGeneration.primordialNexusShrine", "Spacing of Primordial Nexus shrines.");
        // Bare keys: these fields sit inside the overworldShrine, netherShrine, endShrine and
        // primordialNexusShrine objects. A lookup like "overworldShrine.spacingChunks" finds
        // nothing, so all four share this text through the bare-key fallback.
        put("spacingChunks", "About one shrine per square of this many chunks (16 blocks each). Higher = rarer.");
        put("salt", "Random seed for the placement. Change it to move all shrines of this type.");

        // ---- shrineAtmosphere ----
        put("shrineAtmosphere.enabled", "Particles and sounds around shrines.");
        put("shrineAtmosphere.scanIntervalTicks", "How often shrines near players are updated (ticks).");
        put("shrineAtmosphere.scanHorizontalRadius", "Shrines within this many blocks of a player get effects.");
        put("shrineAtmosphere.scanVerticalRadius", "Same, but up and down.");
        put("shrineAtmosphere.particlesPerPulse", "Particles per update.");
        put("shrineAtmosphere.ambientSounds", "Play ambient shrine sounds.");
        put("shrineAtmosphere.soundChancePerPulse", "A sound plays about once every this many updates.");

        // ---- bossVisuals ----
        put("bossVisuals.enabled", "Extra particles around living bosses.");
        put("bossVisuals.particleIntervalTicks", "How often particles are shown (ticks).");
        put("bossVisuals.playerScanRadius", "Only show them if a player is within this many blocks.");
        put("bossVisuals.particlesPerPulse", "Particles each time.");
        put("bossVisuals.secondaryParticleChance", "Second particle type about once every this many times.");
        put("bossVisuals.enragePulse", "Stronger particles when a boss is low on health.");
        put("bossVisuals.enrageHealthPercent", "Health share (0.34 = 34%) below which the stronger particles start.");
        put("bossVisuals.enrageExtraParticles", "Extra particles when low on health.");

        // ---- bossIntro ----
        put("bossIntro.enabled", "Show the entrance effects when a boss appears.");
        put("bossIntro.broadcastRadius", "Players within this many blocks see the intro message.");
        put("bossIntro.particleMultiplier", "More (above 1) or fewer (below 1) intro particles.");
        put("bossIntro.playSounds", "Play the intro sounds.");
        put("bossIntro.playSecondaryParticles", "Show the second intro particle type.");

        // ---- bossSelfHeal ----
        put("bossSelfHeal.enabled", "Bosses heal while they fight.");
        put("bossSelfHeal.baseHealPerSecond", "Health healed per second.");
        put("bossSelfHeal.healPerActivePlayerPerSecond", "Extra healing per second for every player in the fight.");
        put("bossSelfHeal.activeParticipantRadius", "Players within this many blocks count as in the fight.");
        put("bossSelfHeal.minActivePlayers", "Heal at least as if this many players were fighting.");
        put("bossSelfHeal.maxScaledPlayers", "Count at most this many players.");
        put("bossSelfHeal.requireCombatTarget", "Only heal while the boss has someone to fight.");
        put("bossSelfHeal.pauseWhenNoPlayersNearby", "Stop healing when no player is near.");
        put("bossSelfHeal.startDelaySeconds", "Wait this long after the boss appears before it starts healing.");
        put("bossSelfHeal.tickIntervalSeconds", "Heal in steps every this many seconds.");
        put("bossSelfHeal.maxHealPercentPerSecond", "Never heal more than this percent of max health per second (0 = no limit).");

        // ---- bossCombatPressure ----
        put("bossCombatPressure.enabled", "Damage aura around bosses.");
        put("bossCombatPressure.tickIntervalSeconds", "Seconds between two hits of the aura.");
        put("bossCombatPressure.radius", "Players within this many blocks are hit.");
        put("bossCombatPressure.damage", "Damage per hit (2 = one heart).");
        put("bossCombatPressure.damagePerActivePlayer", "Extra damage per player in the fight.");
        put("bossCombatPressure.maxScaledPlayers", "Count at most this many players.");
        put("bossCombatPressure.effectDurationSeconds", "How long the aura's effects last.");
        put("bossCombatPressure.enableDebuffs", "Apply the boss's effects (slowness, weakness, ...).");
        put("bossCombatPressure.enableDamageOverTime", "Deal the aura damage.");
        put("bossCombatPressure.enableParticles", "Show particles for the aura.");
        put("bossCombatPressure.enableSounds", "Play sounds for the aura.");
        put("bossCombatPressure.particleMultiplier", "More or fewer aura particles.");
        put("bossCombatPressure.morvathLifeStealMultiplier", "Morvath heals by this share of the aura damage he deals (0 = off).");

        // ---- bossScaling ----
        put("bossScaling.enabled", "Use the settings of this section.");
        put("bossScaling.globalHealthMultiplier", "Multiplies the health of every boss.");
        put("bossScaling.globalDamageMultiplier", "Multiplies the damage of every boss.");
        put("bossScaling.globalXpMultiplier", "Multiplies the XP every boss drops.");
        put("bossScaling.extraRaidCaches", "Extra raid caches each player gets per kill.");
        // This and the other bossScaling entries are found only while the path top is
        // "bossScaling", the section name pushed when that root-level object opens.
        put("bossScaling.maxAliveBossesPerWorld", "Most bosses that may be alive at once near a shrine (0 = no limit).");
        put("bossScaling.enableAntiCheese", "Heal and pull back bosses whose fight leaves the arena (pillaring, luring away).");
        put("bossScaling.arenaRadius", "Radius of the arena around the spawn point, in blocks.");
        put("bossScaling.bossLeashExtraRadius", "The boss may go this far past the arena before it is pulled back.");
        put("bossScaling.outOfArenaHealPerSecond", "Healing per second while all players are outside the arena.");
        put("bossScaling.bossOutsideArenaHealPerSecond", "Healing per second while the boss itself is outside the arena.");
        put("bossScaling.teleportBossBackToArena", "Teleport a boss back that stays outside the arena too long.");
        put("bossScaling.teleportBackAfterSeconds", "How long outside the arena before it is teleported back.");
        put("bossScaling.warningIntervalSeconds", "Seconds between two arena warnings to players.");
        put("bossScaling.activeBossSearchRadius", "Radius in which living bosses are counted for maxAliveBossesPerWorld.");
        put("bossScaling.maxBossLifetimeSeconds", "A boss disappears after this many seconds (86400 = 24 hours, 0 = never).");
        put("bossScaling.enableMaceDamageCap", "Limit the damage of mace hits on bosses.");
        put("bossScaling.maxMaceDamage", "Most damage a single mace hit can deal to a boss.");
        put("bossScaling.countCreativePlayersAsArenaParticipants", "Players in creative mode count as fighters.");
        put("bossScaling.despawnWhenNoPlayersNearby", "Remove a boss when nobody has been near it for a while.");
        put("bossScaling.despawnAfterNoPlayersSeconds", "How long with nobody near before it is removed.");
        put("bossScaling.warningMessages", "Show arena warnings in the chat.");
        put("bossScaling.dropRewardsWhenNoEligiblePlayers", "Drop the rewards on the ground if nobody qualifies for them.");
        put("bossScaling.allowAnyDimension", "Shrine rituals work in every dimension, e.g. Nether and End bosses in the Overworld. Biome rules then only apply in the boss's home dimension.");

        // ---- loyalCompanionsCompatibility ----
        put("loyalCompanionsCompatibility.enabled", "Limit the damage pets deal to bosses.");
        // The section name comes from the key of the enclosing object, so these entries depend on
        // the JSON using exactly the key "loyalCompanionsCompatibility".
        put("loyalCompanionsCompatibility.maxCompanionDamagePercentOfBossMaxHealth", "Pets may deal at most this share of a boss's max health in total (0.5 = 50%).");
        put("loyalCompanionsCompatibility.maxCompanionDamagePerHit", "Most damage per pet hit (0 = no limit).");
        put("loyalCompanionsCompatibility.minimumCompanionDamagePerHit", "Pet hits always deal at least this much.");
        put("loyalCompanionsCompatibility.recordCompanionOwnerAsParticipant", "A pet's owner counts as fighter when the pet hits the boss.");
        put("loyalCompanionsCompatibility.debugDamageCaps", "Log when a pet hit was reduced.");

        // ---- shrineLocator ----
        put("shrineLocator.locateRadiusBlocks", "How far the compass searches, in blocks.");
        put("shrineLocator.includePredictedWorldgenCandidates", "Also show spots where a shrine will be placed once the area is explored.");
        put("shrineLocator.showShrineType", "Name the shrine type in the result.");
        put("shrineLocator.showCoordinates", "Show the coordinates.");
        put("shrineLocator.showDistance", "Show the distance.");
        put("shrineLocator.playSound", "Play a sound when used.");
        put("shrineLocator.spawnParticles", "Show particles when used.");
        put("shrineLocator.generatePredictedShrinesOnLocate", "Build the found shrine right away if it only exists as a planned spot.");

        // ---- worldbreakerPortal ----
        put("worldbreakerPortal.dustPerBossMin", "Least Worldbreaker Dust per player from each of the six first bosses.");
        put("worldbreakerPortal.dustPerBossMax", "Most Worldbreaker Dust per player.");
        put("worldbreakerPortal.sparksPerAstraelKill", "Primordial Sparks per player from Astrael.");

        // ---- realmSpawning ----
        put("realmSpawning.monsterCap", "Most hostile mobs at once in the realm per player area (vanilla uses 70).");
        put("realmSpawning.stormSpiritSpawnChance", "Share of the storm spirit spawn attempts that succeed (0.25 = one in four).");
        put("realmSpawning.stormSpiritMaxNearby", "No new storm spirits appear while this many are already within 48 blocks.");
        put("realmSpawning.stormSpiritPortalSafeRadius", "Storm spirits never spawn this close to a Worldbreaker portal (blocks).");

        // ---- recipes ----
        put("recipes.shrineLocatorCompass", "The Shrine Locator Compass can be crafted. Off also stops existing compasses from working. Takes effect after /worldbosses reload and /reload.");
        put("recipes.shrines", "The Overworld, Nether and End shrines can be crafted. Off: only the shrines in the world can be used. Takes effect after /worldbosses reload and /reload.");

        // ---- codex / partyLinkCompatibility ----
        put("codex.giveOnFirstJoin", "Give every player a Boss Codex when they join the world for the first time.");
        put("partyLinkCompatibility.enabled", "Use the PartyLink mod when it is installed.");
        put("partyLinkCompatibility.shareRewardsWithParty", "Party members near a defeated boss get the rewards and advancement too, even if they never hit it.");
        put("partyLinkCompatibility.partyRewardRadius", "How close to the boss party members must be, in blocks.");
        put("partyLinkCompatibility.announceSummonsToParty", "Tell the party when a member summons a boss and ping the boss for them.");

        // ---- per-boss section fields ----
        put("boss.maxHealth", "Health. Values over 1024 work: the boss then takes less damage per hit instead.");
        put("boss.attackDamage", "Melee damage (2 = one heart).");
        put("boss.armor", "Armor points, like player armor.");
        put("boss.followRange", "How far the boss sees and follows players, in blocks.");
        put("boss.movementSpeed", "Walking speed (a player walks at about 0.1).");
        put("boss.knockbackResistance", "0 = normal knockback, 1 = none at all.");
        put("boss.shrineCooldownSeconds", "Seconds before the shrine can summon this boss again (0 = right away).");
        put("boss.participantRewardRadius", "Players within this many blocks when the boss dies get rewards.");
        put("boss.xpReward", "XP dropped when it dies.");
        put("boss.ritualDurationSeconds", "How long the summoning ritual takes.");
        put("boss.enableVisionEffects", "Allow blindness and darkness effects from this boss.");
        put("boss.spawnRules", "Where the boss may be summoned.");
        put("boss.raidScaling", "The boss gets stronger when more players fight it.");
        put("boss.phases", "The boss changes phase at certain health levels.");
        put("boss.enableElementalShift", "Astrael changes element every few seconds: his boss bar changes colour and elemental particles burst around him. Only for looks.");
        put("boss.elementalShiftIntervalSeconds", "Seconds between two of Astrael's element changes.");
        put("boss.finalEnrage", "Astrael: skills come faster in the last phase.");
        put("boss.finalEnrageCooldownMultiplier", "Astrael: skill cooldowns are multiplied by this in the last phase (0.65 = 35% faster).");
        put("boss.blockEveryNthMaceHit", "Astrael blocks every Nth mace hit (0 = never).");
        put("boss.blockMaceInDebug", "Keep blocking mace hits while debug mode is on.");

        // Sections nested inside a boss keep their own key as the section name, so keys inside a
        // boss's spawnRules object are looked up as "spawnRules.<key>", whichever boss they belong
        // to.
        put("spawnRules.enabled", "Only allow summoning in the biomes listed below.");
        put("spawnRules.allowedBiomes", "Biome ids like \"minecraft:plains\" or tags like \"#minecraft:is_forest\".");

        // Same scheme as spawnRules: keys inside any boss's raidScaling object use these entries.
        put("raidScaling.enabled", "Scale health and damage with the number of players.");
        put("raidScaling.announceChanges", "Tell players when the boss scales up.");
        put("raidScaling.onlyScaleUp", "Never scale back down when players leave.");
        put("raidScaling.basePlayerCount", "Players the base values are made for.");
        put("raidScaling.maxScaledPlayers", "Scale for at most this many players.");
        put("raidScaling.activeParticipantTimeoutSeconds", "A player stops counting after this long without hitting the boss.");
        put("raidScaling.activeParticipantRadius", "Players within this many blocks can count.");
        put("raidScaling.healthPerExtraPlayerPercent", "Extra health for every player above the base count, in percent.");
        put("raidScaling.damagePerExtraPlayerPercent", "Extra damage for every player above the base count, in percent.");

        // Keys inside each boss's phases object resolve here, whichever boss they belong to.
        put("phases.enabled", "Use phases.");
        put("phases.announcePhaseChanges", "Announce a new phase in the chat.");
        put("phases.phase2HealthPercent", "Phase 2 starts below this much health (percent).");
        put("phases.phase3HealthPercent", "Phase 3 starts below this much health (percent).");
        put("phases.phase1BossBarColor", "Boss bar colour: PINK, BLUE, RED, GREEN, YELLOW, PURPLE or WHITE.");
        put("phases.phase2BossBarColor", "Boss bar colour in phase 2.");
        put("phases.phase3BossBarColor", "Boss bar colour in phase 3.");
        put("phases.phase2Message", "Chat message at the start of phase 2.");
        put("phases.phase3Message", "Chat message at the start of phase 3.");
        put("phases.phase2CooldownMultiplier", "Skill cooldowns in phase 2 are multiplied by this (0.8 = 20% faster).");
        put("phases.phase3CooldownMultiplier", "Skill cooldowns in phase 3 are multiplied by this.");
        put("phases.phase2DamageMultiplier", "Skill damage in phase 2 is multiplied by this.");
        put("phases.phase3DamageMultiplier", "Skill damage in phase 3 is multiplied by this.");
        put("phases.phase2ParticleMultiplier", "More particles in phase 2.");
        put("phases.phase3ParticleMultiplier", "More particles in phase 3.");
        put("phases.phaseChangeParticles", "Particles when the phase changes.");
        put("phases.phaseBroadcastRadius", "Players within this many blocks see the phase message.");

        // ---- skills (inner sections of the boss) ----
        put("boss.sporeBurst", "Sylvaron: a burst of spores that poisons and blinds.");
        put("boss.rootPrison", "Sylvaron: a root that shoots at a player and holds them in place.");
        put("boss.thornSlam", "Sylvaron: a slam that damages everyone around him.");
        put("boss.staticStorm", "Aureon: a storm field that pulls players in and weakens them.");
        put("boss.lightningDive", "Aureon: dives down with lightning onto the spot he marked.");
        put("boss.windBurst", "Aureon: a gust of wind that throws players back.");
        put("boss.thunderCage", "Aureon: a ring of lightning that hurts everyone inside.");
        put("boss.sandstormVeil", "Nekhraz: a sandstorm that slows and blinds.");
        put("boss.burrowStrike", "Nekhraz: burrows and bursts out under a player.");
        put("boss.ruinSpikes", "Nekhraz: spikes that shoot out of the ground around players.");
        put("boss.moltenCleave", "Varkhul: a burning swing in front of him.");
        put("boss.lavaEruption", "Varkhul: lava bursts out of the ground under players.");
        put("boss.hellchainPull", "Varkhul: chains that pull a player to him.");
        put("boss.flamePrison", "Varkhul: a ring of fire around a player.");
        put("boss.soulDrain", "Morvath: drains life from a player and heals himself.");
        put("boss.eclipseZone", "Morvath: a dark zone that withers everyone inside.");
        put("boss.soulBarrage", "Morvath: soul shots that rain down on marked spots.");
        put("boss.fearPulse", "Morvath: a wave of fear that pushes players away.");
        put("boss.voidRift", "Elyndra: a rift that throws players into the air.");
        put("boss.gravityCollapse", "Elyndra: a gravity well that hurts and lifts players.");
        put("boss.starfallBlades", "Elyndra: blades of starlight that fall on marked spots.");
        put("boss.primordialSlam", "Astrael: a heavy slam around him.");
        put("boss.elementalBarrage", "Astrael: elemental spikes around players.");
        put("boss.voidSingularity", "Astrael: a black hole that hurts everyone near it.");
        put("boss.worldbreakerBeam", "Astrael: a burning beam in front of him.");
        put("boss.primordialChains", "Astrael: chains that pull players to him.");
        put("boss.cataclysmNova", "Astrael: a huge blast around him.");

        // ---- skill fields (reused by name in every skill section) ----
        put("enabled", "Turn this on or off.");
        put("damage", "Damage per hit (2 = one heart).");
        put("damagePerTick", "Damage each time it ticks.");
        put("radius", "Range of the skill, in blocks.");
        put("hitRadius", "Players this close to the impact are hit.");
        put("scatterRadius", "How far the impacts spread around each player.");
        put("cooldownSeconds", "Seconds before the skill can be used again.");
        put("initialDelaySeconds", "Seconds after the boss appears before it may use this skill.");
        put("warningDelayTicks", "Warning time before the skill hits (20 ticks = 1 second).");
        put("durationSeconds", "How long it lasts.");
        put("tickIntervalSeconds", "Seconds between two ticks of damage.");
        put("particleCount", "Particles shown for it.");
        put("knockbackStrength", "How hard players are thrown back.");
        put("pullStrength", "How hard players are pulled.");
        put("prePullStrength", "Pull while the skill is still winding up.");
        put("pullDuringTelegraph", "Already pull during the warning time.");
        put("pullDuringDrain", "Pull players while draining them.");
        put("pullPlayersToStormCenter", "Pull players to the middle of the storm.");
        put("projectileSpeed", "Speed of the projectile.");
        put("maxTravelSeconds", "The projectile disappears after this long.");
        put("coneAngleDegrees", "Width of the cone in front of the boss, in degrees.");
        put("fireSeconds", "Seconds players burn after a hit.");
        put("healAmount", "Health the boss gets back.");
        put("spikesPerPlayer", "Spikes per player.");
        put("markersPerPlayer", "Marked spots per player.");
        put("chainVisualDensity", "How dense the chain particles are.");
        put("linkRingParticles", "Particles per chain link.");
        put("linkRingRadius", "Size of a chain link.");
        put("wallThickness", "Thickness of the lightning wall.");
        put("innerSafeRadius", "Safe space in the middle of the fire ring.");
        put("poisonDurationSeconds", "Seconds of poison.");
        put("poisonAmplifier", "Poison level (0 = level I).");
        put("slownessDurationSeconds", "Seconds of slowness.");
        put("slownessAmplifier", "Slowness level (0 = level I).");
        put("weaknessDurationSeconds", "Seconds of weakness.");
        put("blindnessDurationSeconds", "Seconds of blindness.");
        put("darknessDurationSeconds", "Seconds of darkness.");
        put("witherDurationSeconds", "Seconds of wither.");
        put("levitationDurationSeconds", "Seconds of levitation.");

        // ---- raid cache ----
        put("displayName", "Name shown when the cache is opened.");
        put("ticksPerReelStep", "Speed of the opening animation: ticks per step (lower = faster).");
        put("reelSteps", "Steps the reel turns before it stops.");
        put("lootPresetVersion", "Version of the default loot. Do not change.");
        put("categoryWeight", "Chance of this rarity compared to the others. Higher = more often.");
        put("rewards", "Possible rewards of this rarity.");
        // A "rewards" list pushes "rewards" as the section, and its element objects start with
        // plain "{" lines that push nothing. Keys inside each element are therefore looked up as
        // "rewards.item", "rewards.weight" and so on.
        put("rewards.item", "Item id, e.g. \"minecraft:diamond\".");
        put("rewards.label", "Name shown in the opening animation.");
        put("rewards.minCount", "Least amount.");
        put("rewards.maxCount", "Most amount.");
        put("rewards.xpBonus", "XP given together with this reward.");
        put("rewards.weight", "Chance compared to the other rewards in this list. Higher = more often.");
        put("rewards.enabled", "Can be won.");
    }

    /**
     * Insert "//" comments above known keys. The document is walked line by line; the
     * current JSON section decides which comment text applies. Unknown keys and other
     * lines are left untouched.
     */
    public static String annotate(String json, String header) {
        // Holds the header comments, then every JSON line with any inserted comment lines placed
        // directly above it.
        StringBuilder out = new StringBuilder();
        // A null header adds nothing. Otherwise each header line becomes its own "// " line; split
        // drops trailing empty strings, so a header ending in "\n" gets no extra blank comment.
        if (header != null) {
            for (String line : header.split("\n")) {
                out.append("// ").append(line).append('\n');
            }
        }
        // Path keeps the section names down to the current nesting.
        Deque<String> path = new ArrayDeque<>();
        // "root" stays at the bottom of the stack: pops happen only while the stack holds more
        // than one entry, so an extra closing bracket can never remove it.
        path.push("root");
        // The limit -1 keeps trailing empty strings, so blank lines are copied through as well.
        // Any surplus trailing newlines are collapsed again at the end.
        for (String line : json.split("\n", -1)) {
            String trimmed = line.trim();
            // The match runs on the untrimmed line so that group 1 captures the indentation for
            // the inserted comment.
            Matcher m = KEY_LINE.matcher(line);
            if (m.matches()) {
                String key = m.group(2);
                // The top of the path is the section the key occurs in. A key line that opens an
                // object is still looked up in its parent section, before its own section is
                // pushed.
                String comment = lookup(path.peek(), key);
                if (comment != null) {
                    // The comment reuses the key's indentation, so the output lines up but is only
                    // readable by a parser that accepts "//" comments, which plain JSON does not.
                    out.append(m.group(1)).append("// ").append(comment).append('\n');
                }
                // The original line is always written after its comment, so annotate only adds
                // lines and never changes or drops any.
                out.append(line).append('\n');
                // The trim removes spaces, so a value such as " {" is still detected as opening an
                // object.
                String value = m.group(3).trim();
                // A non-empty object pushes its section name. Boss keys become "boss"; for example
                // `"aureon": {` pushes "boss" and `"phases": {` pushes "phases". An empty "{}"
                // closes on the same line, so pushing would leave a level that no later line pops.
                // This assumes the object's contents follow on later lines, as in pretty-printed
                // output.
                if (value.startsWith("{") && !value.startsWith("{}")) {
                    path.push(section(key));
                } else if (value.startsWith("[") && !value.startsWith("[]")) {
                    // Lists push their key unchanged, without boss mapping, so isListElementEnd
                    // can recognise "rewards" and "allowedBiomes". An empty "[]" pushes nothing,
                    // for the same reason as "{}".
                    path.push(key);
                }
            } else {
                // Non-key lines, such as brackets, list values, blank lines and lines with
                // unmatched keys, are copied unchanged.
                out.append(line).append('\n');
                // Closing bracket of a nested object / list.
                if ((trimmed.startsWith("}") || trimmed.startsWith("]")) && path.size() > 1) {
                    // "]" always ends a list and pops it. "}" pops its object unless the top is
                    // one of the lists of objects, where it only ends one element and the list's
                    // section must stay for the next element.
                    if (trimmed.startsWith("]") || !isListElementEnd(path)) {
                        // Each pop matches exactly one earlier push, so the stack follows the
                        // nesting as long as opening and closing brackets come on their own lines
                        // as described above.
                        path.pop();
                    }
                }
            }
        }
        // Any run of trailing newlines becomes one. For example, json "{\n}\n" splits into "{",
        // "}" and "", which produce "{\n}\n\n"; this then becomes "{\n}\n".
        return out.toString().replaceAll("\n+$", "\n");
    }

    /** A "}" inside one of these lists only closes a list element, not the list itself. */
    private static boolean isListElementEnd(Deque<String> path) {
        // Only these two list keys are treated as lists whose elements can end with "}". For any
        // other list, a "}" line would pop the list's section itself.
        String top = path.peek();
        return "rewards".equals(top) || "allowedBiomes".equals(top);
    }

    /**
     * Maps the key of an opening object to the section name used for lookups inside it. For
     * example, "shadowKing" gives "boss" and "raidScaling" gives "raidScaling".
     */
    private static String section(String key) {
        return BOSSES.contains(key) ? "boss" : key;
    }

    /**
     * Tries the qualified entry first, then the bare key, and returns null if neither exists. For
     * example, section "sporeBurst" with key "damage" misses "sporeBurst.damage" and returns the
     * "damage" text. Section "boss" with key "sporeBurst" finds "boss.sporeBurst" directly.
     */
    private static String lookup(String section, String key) {
        String full = TEXT.get(section + "." + key);
        return full != null ? full : TEXT.get(key);
    }
}
