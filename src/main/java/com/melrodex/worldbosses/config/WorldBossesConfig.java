/*
 * Holds the mod's settings as a tree of public-field sections under one static INSTANCE, and reads
 * and writes them as worldbosses.json in the Fabric config directory. load() parses the file with
 * Gson, or builds fresh defaults when the file is missing or unreadable; sanitize() then walks the
 * tree, replacing any null section and clamping or replacing out-of-range numbers; save() writes
 * the corrected tree back as pretty JSON run through ConfigComments.annotate. Boss sections start
 * from per-boss defaultX() factories, and the same factories supply the fallback values handed
 * down through sanitize(defaults). Skill sections extend SkillConfig, which shares delay,
 * cooldown, radius and particle fields plus seconds-to-ticks helpers. Callers read INSTANCE fields
 * directly, so they see new values only after load() has swapped in a new object.
 */
package com.melrodex.worldbosses.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodex.worldbosses.WorldBosses;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gson turns the instance fields below into the top-level keys of the file. The static fields
 * GSON, PATH, INSTANCE and HEADER are left out because Gson skips static fields by default. The
 * implicit no-argument constructor runs every field initializer, so a key that is absent from the
 * JSON keeps its initializer value after parsing.
 */
public class WorldBossesConfig {
    /**
     * One shared Gson instance is used for both reading and writing; pretty printing puts each
     * setting on its own line in the written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class is first loaded, against the loader's config directory, so
     * load() and save() always read and write the same file.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("worldbosses.json");

    /**
     * Public and not final: load() assigns a brand-new object here on every call. Code should
     * fetch INSTANCE each time it needs a value rather than caching it or one of its sections
     * across a reload.
     */
    public static WorldBossesConfig INSTANCE = new WorldBossesConfig();

    /**
     * The three sections here hold switches for version checks, debug output and chat messages;
     * only DebugConfig has a range to check.
     */
    public VersionCheck versionCheck = new VersionCheck();
    public DebugConfig debug = new DebugConfig();
    public MessageConfig messages = new MessageConfig();

    /**
     * General sections for world generation, shrine effects and the shared boss behaviour rules;
     * each has its own private sanitize() that the root sanitize() calls after replacing a null
     * section.
     */
    public WorldGenerationConfig worldGeneration = new WorldGenerationConfig();
    public ShrineAtmosphereConfig shrineAtmosphere = new ShrineAtmosphereConfig();
    public BossVisualConfig bossVisuals = new BossVisualConfig();
    public BossIntroConfig bossIntro = new BossIntroConfig();
    public BossSelfHealConfig bossSelfHeal = new BossSelfHealConfig();
    public BossCombatPressureConfig bossCombatPressure = new BossCombatPressureConfig();
    public BossScalingConfig bossScaling = new BossScalingConfig();

    public LoyalCompanionsCompatibilityConfig loyalCompanionsCompatibility = new LoyalCompanionsCompatibilityConfig();
    public ShrineLocatorConfig shrineLocator = new ShrineLocatorConfig();

    public WorldbreakerPortalConfig worldbreakerPortal = new WorldbreakerPortalConfig();
    public RealmSpawningConfig realmSpawning = new RealmSpawningConfig();

    public RecipeConfig recipes = new RecipeConfig();
    public CodexConfig codex = new CodexConfig();

    public PartyLinkCompatibilityConfig partyLinkCompatibility = new PartyLinkCompatibilityConfig();

    /**
     * When a boss key exists in the file, Gson swaps this default object for one built by that
     * class's no-argument constructor and fills in the keys it finds. Keys missing inside such a
     * section therefore take the plain field initializer values (for example maxHealth 450.0
     * inside an aureon section) rather than the defaultX() values; sanitize() only changes values
     * that fail its range checks.
     */
    public BossConfig sylvaron = BossConfig.defaultSylvaron();
    public AureonBossConfig aureon = AureonBossConfig.defaultAureon();
    public NekhrazBossConfig nekhraz = NekhrazBossConfig.defaultNekhraz();
    public VarkhulBossConfig varkhul = VarkhulBossConfig.defaultVarkhul();
    public MorvathBossConfig morvath = MorvathBossConfig.defaultMorvath();
    public ElyndraBossConfig elyndra = ElyndraBossConfig.defaultElyndra();
    public AstraelBossConfig astrael = AstraelBossConfig.defaultAstrael();
    /**
     * The four realm bosses use the plain BossConfig type with values from realmBoss(), so they
     * carry no extra skill sections and their spawn-rule lists start empty.
     */
    public BossConfig shadowKing = BossConfig.defaultShadowKing();
    public BossConfig dragonMother = BossConfig.defaultDragonMother();
    public BossConfig stormGriffin = BossConfig.defaultStormGriffin();
    public BossConfig shadowWeaver = BossConfig.defaultShadowWeaver();

    /**
     * Handed to ConfigComments.annotate together with the serialized JSON on every save(), so any
     * change to this text appears in the file the next time it is written.
     */
    private static final String HEADER =
            "World Bosses settings. Lines starting with // explain the setting below them.\n"
                    + "After changes, use /worldbosses reload or restart the server.\n"
                    + "Delete this file to get the defaults back.\n"
                    + "Times: \"ticks\" are 1/20 of a second. Damage and health: 2 = one heart.";

    /**
     * Every call replaces INSTANCE with a new object. Code that kept the old INSTANCE, or one of
     * its sections, goes on reading the old values after a reload. The file is rewritten at the end
     * unless it exists but could not be read, so clamped and defaulted values show up in it.
     */
    public static void load() {
        // A missing file skips parsing entirely and goes straight to the defaults path below,
        // which also writes a new file.
        if (Files.exists(PATH)) {
            // Files.newBufferedReader reads the file as UTF-8, and try-with-resources closes it
            // before the method returns, whether by the return below or by the catch.
            try (Reader reader = Files.newBufferedReader(PATH)) {
                // Gson returns null for a file that holds no JSON value at all, for example an
                // empty file; the next line turns that case into a default object instead of
                // letting sanitize() run on null.
                INSTANCE = GSON.fromJson(reader, WorldBossesConfig.class);
                if (INSTANCE == null) INSTANCE = new WorldBossesConfig();
                // Runs before save() so the rewritten file shows the corrected values rather than
                // the ones that were read. If sanitize() throws, the catch below logs it and the
                // defaults path takes over.
                INSTANCE.sanitize();
                // Writing back also adds any key the file lacked, with the value it now holds, so
                // a file from an older layout gains the new settings after one load.
                save();
                return;
            } catch (Exception exception) {
                // Catches any exception, not just I/O errors, so malformed JSON, a wrong value
                // type or a runtime error in sanitize() all end here with a warning and continue
                // to the defaults below.
                WorldBosses.LOGGER.warn("Could not read worldbosses.json. Using defaults.", exception);
            }
        }

        // Reached when the file is missing or could not be read. Sanitize runs on the fresh
        // defaults too, so a new file gets the same checked shape. An unreadable file is left on
        // disk as it is, so the user's settings can be corrected.
        INSTANCE = new WorldBossesConfig();
        INSTANCE.sanitize();
        if (!Files.exists(PATH)) save();
    }

    /**
     * Serializes whatever INSTANCE holds at the moment of the call, so values changed in code at
     * runtime are written too. Failures are only logged; the caller gets no signal that the file
     * was not written.
     */
    public static void save() {
        try {
            // Creates the config directory when it does not exist yet; when it already exists this
            // call does nothing.
            Files.createDirectories(PATH.getParent());
            // Files.newBufferedWriter creates the file or truncates an existing one and writes
            // UTF-8, the same encoding load() reads with.
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                writer.write(ConfigComments.annotate(GSON.toJson(INSTANCE), HEADER));
            }
        } catch (IOException exception) {
            WorldBosses.LOGGER.warn("Could not save worldbosses.json.", exception);
        }
    }

    /**
     * Each section is first replaced when null and then, where it has one, asked to sanitize
     * itself, because a section's own sanitize() cannot run on a null reference. VersionCheck,
     * RecipeConfig and CodexConfig hold only booleans, so they are only null-checked.
     */
    private void sanitize() {
        if (versionCheck == null) versionCheck = new VersionCheck();
        if (debug == null) debug = new DebugConfig();
        // DebugConfig only needs its broadcast radius checked; its switches are booleans and
        // accept any value.
        debug.sanitize();
        if (messages == null) messages = new MessageConfig();
        messages.sanitize();

        if (worldGeneration == null) worldGeneration = new WorldGenerationConfig();
        worldGeneration.sanitize();

        if (shrineAtmosphere == null) shrineAtmosphere = new ShrineAtmosphereConfig();
        shrineAtmosphere.sanitize();

        if (bossVisuals == null) bossVisuals = new BossVisualConfig();
        bossVisuals.sanitize();

        if (bossIntro == null) bossIntro = new BossIntroConfig();
        bossIntro.sanitize();

        if (bossSelfHeal == null) bossSelfHeal = new BossSelfHealConfig();
        bossSelfHeal.sanitize();

        if (bossCombatPressure == null) bossCombatPressure = new BossCombatPressureConfig();
        bossCombatPressure.sanitize();

        if (bossScaling == null) bossScaling = new BossScalingConfig();
        bossScaling.sanitize();

        if (loyalCompanionsCompatibility == null) loyalCompanionsCompatibility = new LoyalCompanionsCompatibilityConfig();
        loyalCompanionsCompatibility.sanitize();

        if (shrineLocator == null) shrineLocator = new ShrineLocatorConfig();
        shrineLocator.sanitize();

        if (worldbreakerPortal == null) worldbreakerPortal = new WorldbreakerPortalConfig();
        worldbreakerPortal.sanitize();

        if (realmSpawning == null) realmSpawning = new RealmSpawningConfig();
        realmSpawning.sanitize();

        // Both sections contain only boolean switches and have no sanitize() method, so replacing
        // a null section is all that is needed.
        if (recipes == null) recipes = new RecipeConfig();
        if (codex == null) codex = new CodexConfig();

        if (partyLinkCompatibility == null) partyLinkCompatibility = new PartyLinkCompatibilityConfig();
        partyLinkCompatibility.sanitize();

        // Each boss gets a freshly built default object to compare against, so sanitize() never
        // changes the objects used as fallbacks by another boss.
        if (sylvaron == null) sylvaron = BossConfig.defaultSylvaron();
        sylvaron.sanitize(BossConfig.defaultSylvaron());

        // The realm bosses use BossConfig.sanitize(BossConfig) directly; their fallbacks come from
        // realmBoss() values through the matching defaultX() call.
        if (shadowKing == null) shadowKing = BossConfig.defaultShadowKing();
        shadowKing.sanitize(BossConfig.defaultShadowKing());
        if (dragonMother == null) dragonMother = BossConfig.defaultDragonMother();
        dragonMother.sanitize(BossConfig.defaultDragonMother());
        if (stormGriffin == null) stormGriffin = BossConfig.defaultStormGriffin();
        stormGriffin.sanitize(BossConfig.defaultStormGriffin());
        if (shadowWeaver == null) shadowWeaver = BossConfig.defaultShadowWeaver();
        shadowWeaver.sanitize(BossConfig.defaultShadowWeaver());

        // The argument's static type is AureonBossConfig, so Java picks the
        // sanitize(AureonBossConfig) overload, which also checks the Aureon skill sections. These
        // subclass methods overload rather than override BossConfig.sanitize(BossConfig); a call
        // made through a BossConfig-typed argument would only run the base checks.
        if (aureon == null) aureon = AureonBossConfig.defaultAureon();
        aureon.sanitize(AureonBossConfig.defaultAureon());

        if (nekhraz == null) nekhraz = NekhrazBossConfig.defaultNekhraz();
        nekhraz.sanitize(NekhrazBossConfig.defaultNekhraz());

        if (varkhul == null) varkhul = VarkhulBossConfig.defaultVarkhul();
        varkhul.sanitize(VarkhulBossConfig.defaultVarkhul());

        if (morvath == null) morvath = MorvathBossConfig.defaultMorvath();
        morvath.sanitize(MorvathBossConfig.defaultMorvath());

        if (elyndra == null) elyndra = ElyndraBossConfig.defaultElyndra();
        elyndra.sanitize(ElyndraBossConfig.defaultElyndra());

        if (astrael == null) astrael = AstraelBossConfig.defaultAstrael();
        astrael.sanitize(AstraelBossConfig.defaultAstrael());
    }

    /**
     * Looks up a recipe switch by name. For example, recipeEnabled("shrines") returns
     * recipes.shrines, while any name not in the switch returns true. A null option throws a
     * NullPointerException, because a switch on a null String does. INSTANCE is read on each call,
     * so the answer follows the last load().
     */
    public static boolean recipeEnabled(String option) {
        RecipeConfig recipes = INSTANCE.recipes;
        // After load() has run, sanitize() has replaced a null recipes section, so this branch
        // only matters before the first load or if code sets the section to null.
        if (recipes == null) return true;
        return switch (option) {
            case "shrine_locator_compass" -> recipes.shrineLocatorCompass;
            case "shrines" -> recipes.shrines;
            default -> true;
        };
    }

    public static class VersionCheck {
        public boolean enabled = true;
    }

    /**
     * Switches for debug output; only broadcastRadius has a rule, checked in sanitize() below.
     */
    public static class DebugConfig {
        public boolean enabled = false;
        public boolean broadcastToPlayers = true;
        public boolean logToConsole = true;
        public int broadcastRadius = 96;
        public boolean showRootImpactResults = true;

        private void sanitize() {
            // A zero or negative radius is replaced by 96 rather than clamped, so 0 becomes 96,
            // not 1.
            broadcastRadius = positiveInt(broadcastRadius, 96);
        }
    }

    /**
     * Chat message switches; every field is a boolean, so any value read from the file is accepted
     * as it is.
     */
    public static class MessageConfig {
        public boolean validationMessages = true;
        public boolean shrineMessages = true;
        public boolean ritualCountdownMessages = true;
        public boolean phaseMessages = true;
        public boolean raidScalingMessages = true;
        public boolean rewardMessages = true;
        public boolean raidCacheMessages = true;
        public boolean versionCheckMessages = true;
        public boolean locatorMessages = true;
        public boolean worldGenerationMessages = false;

        private void sanitize() {
            // No ranges to clamp.
        }
    }

    /**
     * Settings for shrine placement. The four ShrineGenerationEntry fields pair a chunk spacing
     * with a salt for each dimension's shrine; the same pairs are repeated in sanitize() as
     * fallbacks.
     */
    public static class WorldGenerationConfig {
        public boolean enabled = true;

        public int checkIntervalTicks = 80;
        public int playerChunkRadius = 7;
        public int shrineClearRadius = 6;
        public int shrineClearHeight = 9;

        public boolean stabilizeShrineTerrain = true;
        public int shrineTerrainSearchRadius = 8;
        public int maxShrineTerrainHeightDifference = 4;
        public boolean buildShrineFoundations = true;
        public int shrineFoundationDepth = 10;
        public int fallbackShrineTerrainSearchRadius = 32;
        public int fallbackMaxShrineTerrainHeightDifference = 10;
        public int maxPlacementAttemptsPerRegion = 4;
        public boolean ignoreBiomeRulesForGeneratedShrines = true;

        public boolean generateOverworldShrines = true;
        public boolean generateNetherShrines = true;
        public boolean generateEndShrines = true;
        public boolean generatePrimordialNexusShrines = true;

        public ShrineGenerationEntry overworldShrine = new ShrineGenerationEntry(34, 925813);
        public ShrineGenerationEntry netherShrine = new ShrineGenerationEntry(38, 492271);
        public ShrineGenerationEntry endShrine = new ShrineGenerationEntry(52, 823111);
        public ShrineGenerationEntry primordialNexusShrine = new ShrineGenerationEntry(118, 1289971);

        /**
         * The ints split into three groups: some must be positive and fall back to their defaults,
         * some only have negative values raised to zero, and the two fallback terrain limits plus
         * the attempt count are clamped into fixed ranges.
         */
        private void sanitize() {
            checkIntervalTicks = positiveInt(checkIntervalTicks, 80);
            playerChunkRadius = positiveInt(playerChunkRadius, 7);
            shrineClearRadius = positiveInt(shrineClearRadius, 6);
            shrineClearHeight = positiveInt(shrineClearHeight, 9);
            // Zero is a valid value for these two limits and there is no upper bound, unlike their
            // fallback counterparts below.
            shrineTerrainSearchRadius = Math.max(0, shrineTerrainSearchRadius);
            maxShrineTerrainHeightDifference = Math.max(0, maxShrineTerrainHeightDifference);
            shrineFoundationDepth = positiveInt(shrineFoundationDepth, 10);
            // Clamped into 0..48, so 100 becomes 48 and -3 becomes 0. The height difference below
            // is clamped the same way into 0..24.
            fallbackShrineTerrainSearchRadius = Math.max(0, Math.min(48, fallbackShrineTerrainSearchRadius));
            fallbackMaxShrineTerrainHeightDifference = Math.max(0, Math.min(24, fallbackMaxShrineTerrainHeightDifference));
            // Clamped into 1..16, so 0 becomes 1 and 40 becomes 16; unlike positiveInt, an
            // out-of-range value is moved to the nearest bound, not to the default of 4.
            maxPlacementAttemptsPerRegion = Math.max(1, Math.min(16, maxPlacementAttemptsPerRegion));

            // A null entry is rebuilt with the same pair as its field initializer; the entry is
            // then sanitized with that same pair, so a present entry with a zero spacing or zero
            // salt also receives the default.
            if (overworldShrine == null) overworldShrine = new ShrineGenerationEntry(34, 925813);
            if (netherShrine == null) netherShrine = new ShrineGenerationEntry(38, 492271);
            if (endShrine == null) endShrine = new ShrineGenerationEntry(52, 823111);
            if (primordialNexusShrine == null) primordialNexusShrine = new ShrineGenerationEntry(118, 1289971);
            overworldShrine.sanitize(34, 925813);
            netherShrine.sanitize(38, 492271);
            endShrine.sanitize(52, 823111);
            primordialNexusShrine.sanitize(118, 1289971);
        }
    }

    /**
     * One shrine's placement grid: a spacing in chunks and a salt. sanitize() keeps the spacing at
     * 8 or more and never leaves the salt at zero.
     */
    public static class ShrineGenerationEntry {
        public int spacingChunks;
        public int salt;

        /**
         * Used by Gson when an entry is present in the file; any key missing from the entry leaves
         * its field at 0, which sanitize() then replaces with the defaults passed in.
         */
        public ShrineGenerationEntry() {
        }

        public ShrineGenerationEntry(int spacingChunks, int salt) {
            this.spacingChunks = spacingChunks;
            this.salt = salt;
        }

        private void sanitize(int defaultSpacing, int defaultSalt) {
            // A positive value is kept but raised to at least 8; zero or a negative value takes
            // the default first. For example, 3 becomes 8, 50 stays 50, and -5 becomes the default
            // (34 for the overworld entry).
            spacingChunks = Math.max(8, spacingChunks > 0 ? spacingChunks : defaultSpacing);
            // Only exactly zero counts as missing; any other value, negative ones included, is
            // kept as it is.
            if (salt == 0) salt = defaultSalt;
        }
    }

    /**
     * Shrine ambience settings: how often and how far around to scan, and how many particles and
     * sounds to use per pulse.
     */
    public static class ShrineAtmosphereConfig {
        public boolean enabled = true;
        public int scanIntervalTicks = 20;
        public int scanHorizontalRadius = 14;
        public int scanVerticalRadius = 5;
        public int particlesPerPulse = 14;
        public boolean ambientSounds = true;
        public int soundChancePerPulse = 14;

        /**
         * All five ints must be positive; zero or a negative value is replaced by the matching
         * default rather than clamped.
         */
        private void sanitize() {
            scanIntervalTicks = positiveInt(scanIntervalTicks, 20);
            scanHorizontalRadius = positiveInt(scanHorizontalRadius, 14);
            scanVerticalRadius = positiveInt(scanVerticalRadius, 5);
            particlesPerPulse = positiveInt(particlesPerPulse, 14);
            soundChancePerPulse = positiveInt(soundChancePerPulse, 14);
        }
    }

    /**
     * Boss particle settings, including the extra pulse that starts once health drops below
     * enrageHealthPercent.
     */
    public static class BossVisualConfig {
        public boolean enabled = true;
        public int particleIntervalTicks = 10;
        public int playerScanRadius = 96;
        public int particlesPerPulse = 4;
        public int secondaryParticleChance = 4;
        public boolean enragePulse = true;
        public double enrageHealthPercent = 0.34;
        public int enrageExtraParticles = 4;

        private void sanitize() {
            particleIntervalTicks = positiveInt(particleIntervalTicks, 10);
            playerScanRadius = positiveInt(playerScanRadius, 96);
            particlesPerPulse = positiveInt(particlesPerPulse, 4);
            secondaryParticleChance = positiveInt(secondaryParticleChance, 4);
            // enrageHealthPercent is a fraction of max health, not a 0..100 percentage; it is
            // clamped into 0.05..0.95, so 2.0 becomes 0.95 and 0.0 becomes 0.05.
            enrageHealthPercent = Math.max(0.05, Math.min(0.95, enrageHealthPercent));
            // Zero is accepted here, so extra enrage particles can be turned off, while a negative
            // value falls back to 4.
            enrageExtraParticles = nonNegativeInt(enrageExtraParticles, 4);
        }
    }

    /**
     * Settings for the boss intro effects and who receives them.
     */
    public static class BossIntroConfig {
        public boolean enabled = true;
        public int broadcastRadius = 96;
        public double particleMultiplier = 1.0;
        public boolean playSounds = true;
        public boolean playSecondaryParticles = true;

        private void sanitize() {
            // Raised to at least 16 instead of falling back to 96, so 5 becomes 16 and a negative
            // value also becomes 16.
            broadcastRadius = Math.max(16, broadcastRadius);
            // Clamped into 0..5; zero is allowed here, unlike the positive() checks used
            // elsewhere.
            particleMultiplier = Math.max(0.0, Math.min(5.0, particleMultiplier));
        }
    }

    /**
     * Boss self-heal settings: a base heal per second plus an amount per active player, counted
     * within activeParticipantRadius and up to maxScaledPlayers.
     */
    public static class BossSelfHealConfig {
        public boolean enabled = true;
        public double baseHealPerSecond = 1.0;
        public double healPerActivePlayerPerSecond = 0.5;
        public int activeParticipantRadius = 96;
        public int minActivePlayers = 1;
        public int maxScaledPlayers = 8;
        public boolean requireCombatTarget = true;
        public boolean pauseWhenNoPlayersNearby = true;
        public int startDelaySeconds = 10;
        public int tickIntervalSeconds = 2;
        public double maxHealPercentPerSecond = 1.0;

        /**
         * The heal rates and the delay only have negative values raised to zero, so zero is a
         * valid setting for each; the radius and tick interval must be positive and fall back to
         * their defaults otherwise.
         */
        private void sanitize() {
            baseHealPerSecond = Math.max(0.0, baseHealPerSecond);
            healPerActivePlayerPerSecond = Math.max(0.0, healPerActivePlayerPerSecond);
            activeParticipantRadius = positiveInt(activeParticipantRadius, 96);
            minActivePlayers = Math.max(0, minActivePlayers);
            // Raised to at least 1, so 0 becomes 1; no relation to minActivePlayers is enforced.
            maxScaledPlayers = Math.max(1, maxScaledPlayers);
            startDelaySeconds = Math.max(0, startDelaySeconds);
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 2);
            // Clamped into 0..100, so 250 becomes 100 and -1 becomes 0.
            maxHealPercentPerSecond = Math.max(0.0, Math.min(100.0, maxHealPercentPerSecond));
        }
    }

    /**
     * Settings for the damage and effects applied near a boss at a fixed interval, scaled with
     * active players up to maxScaledPlayers.
     */
    public static class BossCombatPressureConfig {
        public boolean enabled = true;
        public int tickIntervalSeconds = 6;
        public int radius = 10;
        public double damage = 1.5;
        public double damagePerActivePlayer = 0.35;
        public int maxScaledPlayers = 8;
        public int effectDurationSeconds = 4;
        public boolean enableDebuffs = true;
        public boolean enableDamageOverTime = true;
        public boolean enableParticles = true;
        public boolean enableSounds = true;
        public double particleMultiplier = 1.0;
        public double morvathLifeStealMultiplier = 1.0;

        /**
         * The interval and radius must be positive; damage values only have negatives raised to
         * zero, so zero damage is a valid setting.
         */
        private void sanitize() {
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 6);
            radius = positiveInt(radius, 10);
            damage = Math.max(0.0, damage);
            damagePerActivePlayer = Math.max(0.0, damagePerActivePlayer);
            maxScaledPlayers = Math.max(1, maxScaledPlayers);
            // Zero is accepted as a duration; only negative values fall back to 4.
            effectDurationSeconds = nonNegativeInt(effectDurationSeconds, 4);
            // Both multipliers are clamped into 0..5, so 7.5 becomes 5.0 and -1 becomes 0.0.
            particleMultiplier = Math.max(0.0, Math.min(5.0, particleMultiplier));
            morvathLifeStealMultiplier = Math.max(0.0, Math.min(5.0, morvathLifeStealMultiplier));
        }
    }

    /**
     * Global boss scaling and arena rules: stat multipliers, arena radius and leash, heal rates,
     * teleport and warning timers, lifetime, mace cap and despawn settings.
     */
    public static class BossScalingConfig {
        public boolean enabled = true;

        public double globalHealthMultiplier = 1.0;
        public double globalDamageMultiplier = 1.0;
        public double globalXpMultiplier = 1.0;
        public int extraRaidCaches = 0;
        public int maxAliveBossesPerWorld = 5;

        public boolean enableAntiCheese = true;
        public int arenaRadius = 64;
        public int bossLeashExtraRadius = 32;
        public double outOfArenaHealPerSecond = 1.0;
        public double bossOutsideArenaHealPerSecond = 0.5;
        public boolean teleportBossBackToArena = true;
        public int teleportBackAfterSeconds = 20;
        public int warningIntervalSeconds = 10;
        public int activeBossSearchRadius = 8192;
        public int maxBossLifetimeSeconds = 86400;
        public boolean enableMaceDamageCap = true;
        public double maxMaceDamage = 18.0;
        public boolean countCreativePlayersAsArenaParticipants = true;
        public boolean despawnWhenNoPlayersNearby = false;
        public int despawnAfterNoPlayersSeconds = 1800;
        public boolean warningMessages = true;
        public boolean dropRewardsWhenNoEligiblePlayers = true;
        public boolean allowAnyDimension = false;

        private void sanitize() {
            // Zero or negative multipliers fall back to 1.0 rather than being clamped, so 0.0
            // gives normal values and 2.5 stays 2.5.
            globalHealthMultiplier = positive(globalHealthMultiplier, 1.0);
            globalDamageMultiplier = positive(globalDamageMultiplier, 1.0);
            globalXpMultiplier = positive(globalXpMultiplier, 1.0);
            extraRaidCaches = nonNegativeInt(extraRaidCaches, 0);
            // Only negatives are raised to zero; zero itself is kept.
            maxAliveBossesPerWorld = Math.max(0, maxAliveBossesPerWorld);
            arenaRadius = positiveInt(arenaRadius, 64);
            // The leash and both heal rates accept zero; only negative values are raised to zero.
            bossLeashExtraRadius = Math.max(0, bossLeashExtraRadius);
            outOfArenaHealPerSecond = Math.max(0.0, outOfArenaHealPerSecond);
            bossOutsideArenaHealPerSecond = Math.max(0.0, bossOutsideArenaHealPerSecond);
            teleportBackAfterSeconds = positiveInt(teleportBackAfterSeconds, 8);
            warningIntervalSeconds = positiveInt(warningIntervalSeconds, 10);
            activeBossSearchRadius = positiveInt(activeBossSearchRadius, 8192);
            // Only negatives are raised to zero, so zero is kept as a value here.
            maxBossLifetimeSeconds = Math.max(0, maxBossLifetimeSeconds);
            maxMaceDamage = Math.max(0.0, maxMaceDamage);
            despawnAfterNoPlayersSeconds = positiveInt(despawnAfterNoPlayersSeconds, 300);
        }
    }

    /**
     * Damage limits for companion hits on bosses, plus whether the companion's owner is recorded
     * as a participant.
     */
    public static class LoyalCompanionsCompatibilityConfig {
        public boolean enabled = true;
        public double maxCompanionDamagePercentOfBossMaxHealth = 0.5;
        public double maxCompanionDamagePerHit = 0.0;
        public double minimumCompanionDamagePerHit = 1.0;
        public boolean recordCompanionOwnerAsParticipant = true;
        public boolean debugDamageCaps = false;

        private void sanitize() {
            // Clamped into 0.05..25.0, so 0.0 becomes 0.05 and 40.0 becomes 25.0.
            maxCompanionDamagePercentOfBossMaxHealth = Math.max(0.05, Math.min(25.0, maxCompanionDamagePercentOfBossMaxHealth));
            // Both per-hit values accept zero; only negatives are raised to zero.
            maxCompanionDamagePerHit = Math.max(0.0, maxCompanionDamagePerHit);
            minimumCompanionDamagePerHit = Math.max(0.0, minimumCompanionDamagePerHit);
        }
    }

    /**
     * Settings for the shrine locator: search radius, what to show, and whether predicted
     * world-gen candidates are included or generated.
     */
    public static class ShrineLocatorConfig {
        public int locateRadiusBlocks = 4096;
        public boolean includePredictedWorldgenCandidates = true;
        public boolean showShrineType = true;
        public boolean showCoordinates = true;
        public boolean showDistance = true;
        public boolean playSound = true;
        public boolean spawnParticles = true;
        /**
         * A boxed Boolean, unlike the other switches: an explicit null in the JSON is stored as
         * null here, whereas Gson leaves a primitive field at its initializer value when it reads
         * null. sanitize() turns that null back into true.
         */
        public Boolean generatePredictedShrinesOnLocate = true;

        private void sanitize() {
            locateRadiusBlocks = positiveInt(locateRadiusBlocks, 4096);
            if (generatePredictedShrinesOnLocate == null) generatePredictedShrinesOnLocate = true;
        }
    }

    /**
     * How much dust each boss gives and how many sparks an Astrael kill gives; the dust amount is
     * a min..max range.
     */
    public static class WorldbreakerPortalConfig {
        public int dustPerBossMin = 2;
        public int dustPerBossMax = 4;
        public int sparksPerAstraelKill = 1;

        private void sanitize() {
            dustPerBossMin = nonNegativeInt(dustPerBossMin, 2);
            // Keeps max at least min. For example min 5 and max 3 gives max 5; min -1 and max -1
            // gives min 2, then max 4.
            dustPerBossMax = Math.max(dustPerBossMin, nonNegativeInt(dustPerBossMax, 4));
            sparksPerAstraelKill = nonNegativeInt(sparksPerAstraelKill, 1);
        }
    }

    /**
     * Monster cap and storm spirit spawn settings for the realm.
     */
    public static class RealmSpawningConfig {
        public int monsterCap = 50;
        public double stormSpiritSpawnChance = 0.25;
        public int stormSpiritMaxNearby = 3;
        public int stormSpiritPortalSafeRadius = 64;

        private void sanitize() {
            monsterCap = nonNegativeInt(monsterCap, 50);
            // A chance clamped into 0.0..1.0, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
            stormSpiritSpawnChance = Math.max(0.0, Math.min(1.0, stormSpiritSpawnChance));
            // Zero is allowed for the cap and both storm spirit counts; only negatives take their
            // defaults.
            stormSpiritMaxNearby = nonNegativeInt(stormSpiritMaxNearby, 3);
            stormSpiritPortalSafeRadius = nonNegativeInt(stormSpiritPortalSafeRadius, 64);
        }
    }

    /**
     * The two switches read by recipeEnabled("shrine_locator_compass") and
     * recipeEnabled("shrines").
     */
    public static class RecipeConfig {
        public boolean shrineLocatorCompass = true;
        public boolean shrines = true;
    }

    public static class CodexConfig {
        public boolean giveOnFirstJoin = true;
    }

    /**
     * Party sharing settings; only the reward radius has a range, and it must be positive.
     */
    public static class PartyLinkCompatibilityConfig {
        public boolean enabled = true;
        public boolean shareRewardsWithParty = true;
        public int partyRewardRadius = 96;
        public boolean announceSummonsToParty = true;

        private void sanitize() {
            partyRewardRadius = positiveInt(partyRewardRadius, 96);
        }
    }

    /**
     * Biome rules for a boss. Entries are plain ids or ids starting with '#', as in the default
     * lists below.
     */
    public static class BossSpawnRulesConfig {
        public boolean enabled = true;
        public List<String> allowedBiomes = new ArrayList<>();

        public BossSpawnRulesConfig() {
        }

        /**
         * Copies into a new ArrayList so the list can be changed later; the List.of lists passed
         * by the default factories reject removeIf, which sanitize() calls.
         */
        public BossSpawnRulesConfig(List<String> allowedBiomes) {
            this.allowedBiomes = new ArrayList<>(allowedBiomes);
        }

        /**
         * A null list takes a copy of the defaults, so this object and the defaults never share a
         * list. An empty list is kept empty and is not refilled from the defaults.
         */
        private void sanitize(BossSpawnRulesConfig defaults) {
            if (allowedBiomes == null) {
                allowedBiomes = defaults.allowedBiomes == null ? new ArrayList<>() : new ArrayList<>(defaults.allowedBiomes);
            }
            // Drops null and blank entries, so [" ", "minecraft:desert", null] becomes
            // ["minecraft:desert"].
            allowedBiomes.removeIf(value -> value == null || value.isBlank());
        }
    }

    /**
     * Settings shared by every boss: base stats, shrine and reward values, spawn rules, raid
     * scaling, phases, and three skill sections. The subclasses below add their own skill sections
     * on top of these.
     */
    public static class BossConfig {
        public double maxHealth = 450.0;
        public double attackDamage = 12.0;
        public double armor = 12.0;
        public double followRange = 48.0;
        public double movementSpeed = 0.24;
        public double knockbackResistance = 0.85;
        public int shrineCooldownSeconds = 30;
        public int participantRewardRadius = 96;
        public int xpReward = 250;
        public int ritualDurationSeconds = 5;
        public boolean enableVisionEffects = true;
        public BossSpawnRulesConfig spawnRules = new BossSpawnRulesConfig();
        public RaidScalingConfig raidScaling = new RaidScalingConfig();
        public PhaseConfig phases = new PhaseConfig();
        public SporeBurstConfig sporeBurst = new SporeBurstConfig();
        public RootPrisonConfig rootPrison = new RootPrisonConfig();
        public ThornSlamConfig thornSlam = new ThornSlamConfig();

        /**
         * Used by Gson and by the subclasses, so every field keeps its initializer, including the
         * PhaseConfig default messages naming Sylvaron.
         */
        public BossConfig() {
        }

        /**
         * Sets only the five given stats; armor, speed, range, knockback resistance, ritual time
         * and all sub-sections keep their initializer values.
         */
        public BossConfig(double maxHealth, double attackDamage, int shrineCooldownSeconds, int participantRewardRadius, int xpReward) {
            this.maxHealth = maxHealth;
            this.attackDamage = attackDamage;
            this.shrineCooldownSeconds = shrineCooldownSeconds;
            this.participantRewardRadius = participantRewardRadius;
            this.xpReward = xpReward;
        }

        /**
         * Sylvaron keeps the class defaults and adds a forest biome list; the last entry starts
         * with '#'.
         */
        public static BossConfig defaultSylvaron() {
            BossConfig config = new BossConfig(450.0, 12.0, 30, 96, 250);
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:forest",
                    "minecraft:dark_forest",
                    "minecraft:old_growth_pine_taiga",
                    "minecraft:old_growth_spruce_taiga",
                    "minecraft:old_growth_birch_forest",
                    "#minecraft:is_forest"
            ));
            return config;
        }

        /**
         * Shared shape for the four realm bosses: shrine cooldown 0, reward radius 96, knockback
         * resistance 0.9, with the given stats and empty spawn rules. For example
         * defaultShadowKing() gives 1000 health, 18 damage, 18 armor, speed 0.27 and 600 XP.
         */
        private static BossConfig realmBoss(double maxHealth, double attackDamage, double armor, double movementSpeed, int xpReward) {
            BossConfig config = new BossConfig(maxHealth, attackDamage, 0, 96, xpReward);
            config.armor = armor;
            config.movementSpeed = movementSpeed;
            config.knockbackResistance = 0.9;
            return config;
        }

        public static BossConfig defaultShadowKing() {
            return realmBoss(1000.0, 18.0, 18.0, 0.27, 600);
        }

        public static BossConfig defaultDragonMother() {
            return realmBoss(1000.0, 17.0, 16.0, 0.25, 600);
        }

        public static BossConfig defaultStormGriffin() {
            return realmBoss(1000.0, 16.0, 14.0, 0.28, 600);
        }

        public static BossConfig defaultShadowWeaver() {
            // The strongest of the four realm defaults: twice the health and twice the XP of the
            // other three.
            return realmBoss(2000.0, 20.0, 20.0, 0.28, 1200);
        }

        /**
         * The base stats are checked against the given defaults, so a zero maxHealth in an aureon
         * section becomes 520.0, not 450.0. Sub-sections that are null are rebuilt first and then
         * sanitized. Phases and the three base skills use the boss's own default sections as
         * fallbacks, while raid scaling always compares against fresh RaidScalingConfig values.
         */
        protected void sanitize(BossConfig defaults) {
            // positive() rejects zero, so maxHealth, attackDamage, followRange and movementSpeed
            // can never be zero after this, while armor and knockback resistance can be zero.
            maxHealth = positive(maxHealth, defaults.maxHealth);
            attackDamage = positive(attackDamage, defaults.attackDamage);
            armor = nonNegative(armor, defaults.armor);
            followRange = positive(followRange, defaults.followRange);
            movementSpeed = positive(movementSpeed, defaults.movementSpeed);
            knockbackResistance = nonNegative(knockbackResistance, defaults.knockbackResistance);
            // The shrine cooldown may be zero, which the realm bosses use as their default.
            shrineCooldownSeconds = nonNegativeInt(shrineCooldownSeconds, defaults.shrineCooldownSeconds);
            participantRewardRadius = positiveInt(participantRewardRadius, defaults.participantRewardRadius);
            xpReward = nonNegativeInt(xpReward, defaults.xpReward);
            ritualDurationSeconds = positiveInt(ritualDurationSeconds, defaults.ritualDurationSeconds);
            if (spawnRules == null) spawnRules = new BossSpawnRulesConfig();
            // Guards against a defaults object whose spawnRules is null, so the fallback list is
            // never read from a null reference.
            spawnRules.sanitize(defaults.spawnRules == null ? new BossSpawnRulesConfig() : defaults.spawnRules);
            if (raidScaling == null) raidScaling = new RaidScalingConfig();
            raidScaling.sanitize(new RaidScalingConfig());
            if (phases == null) phases = new PhaseConfig();
            if (sporeBurst == null) sporeBurst = new SporeBurstConfig();
            if (rootPrison == null) rootPrison = new RootPrisonConfig();
            if (thornSlam == null) thornSlam = new ThornSlamConfig();
            // Passing the boss's own default phases keeps its colors and messages as fallbacks;
            // for example a blank phase2Message in the aureon section becomes the Aureon text, not
            // the Sylvaron one.
            phases.sanitize(defaults.phases == null ? new PhaseConfig() : defaults.phases);
            sporeBurst.sanitize(defaults.sporeBurst == null ? new SporeBurstConfig() : defaults.sporeBurst);
            rootPrison.sanitize(defaults.rootPrison == null ? new RootPrisonConfig() : defaults.rootPrison);
            thornSlam.sanitize(defaults.thornSlam == null ? new ThornSlamConfig() : defaults.thornSlam);
        }
    }

    /**
     * Adds four skill sections to the base boss; defaultAureon() changes only the base stats,
     * phases and spawn rules, not these sections.
     */
    public static class AureonBossConfig extends BossConfig {
        public StaticStormConfig staticStorm = new StaticStormConfig();
        public LightningDiveConfig lightningDive = new LightningDiveConfig();
        public WindBurstConfig windBurst = new WindBurstConfig();
        public ThunderCageConfig thunderCage = new ThunderCageConfig();

        /**
         * Stats are set field by field after the no-argument constructor, so anything not listed
         * keeps its BossConfig initializer value.
         */
        public static AureonBossConfig defaultAureon() {
            AureonBossConfig config = new AureonBossConfig();
            config.maxHealth = 520.0;
            config.attackDamage = 10.0;
            config.armor = 10.0;
            config.followRange = 56.0;
            config.movementSpeed = 0.30;
            config.knockbackResistance = 0.70;
            config.shrineCooldownSeconds = 30;
            config.participantRewardRadius = 96;
            config.xpReward = 320;
            config.ritualDurationSeconds = 5;
            // These lines change the PhaseConfig object that the field initializer created for
            // this instance, so no other boss's phases are affected.
            config.phases.phase1BossBarColor = "BLUE";
            config.phases.phase2BossBarColor = "YELLOW";
            config.phases.phase3BossBarColor = "PURPLE";
            config.phases.phase2Message = "Aureon enters Phase 2: The Stormfront Rises!";
            config.phases.phase3Message = "Aureon enters Phase 3: Thunderforged Enrage!";
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:windswept_hills",
                    "minecraft:windswept_gravelly_hills",
                    "minecraft:windswept_forest",
                    "minecraft:jagged_peaks",
                    "minecraft:frozen_peaks",
                    "minecraft:stony_peaks",
                    "minecraft:meadow",
                    "#minecraft:is_mountain"
            ));
            return config;
        }

        /**
         * The four skill sections are compared against freshly built objects, which hold the same
         * values as their field initializers.
         */
        protected void sanitize(AureonBossConfig defaults) {
            // Runs the base checks first, with the Aureon defaults passed as a BossConfig, before
            // the Aureon skill sections are checked.
            super.sanitize(defaults);
            if (staticStorm == null) staticStorm = new StaticStormConfig();
            if (lightningDive == null) lightningDive = new LightningDiveConfig();
            if (windBurst == null) windBurst = new WindBurstConfig();
            if (thunderCage == null) thunderCage = new ThunderCageConfig();
            staticStorm.sanitize(new StaticStormConfig());
            lightningDive.sanitize(new LightningDiveConfig());
            windBurst.sanitize(new WindBurstConfig());
            thunderCage.sanitize(new ThunderCageConfig());
        }
    }

    /**
     * A skill with a damage-over-time phase; seconds fields are converted to ticks by the helpers
     * below, and the constructor sets the four inherited fields.
     */
    public static class ThunderCageConfig extends SkillConfig {
        public float damagePerTick = 2.5F;
        public int weaknessDurationSeconds = 3;
        public int slownessDurationSeconds = 3;
        public int durationSeconds = 6;
        public int tickIntervalSeconds = 1;
        public int warningDelayTicks = 34;
        public double wallThickness = 1.0;

        public ThunderCageConfig() {
            this.initialDelaySeconds = 8;
            this.cooldownSeconds = 15;
            this.radius = 4.5;
            this.particleCount = 160;
        }

        /**
         * Each helper floors its result, so even an unsanitized value cannot yield a zero or
         * negative count. With the defaults, durationTicks() is 6 × 20 = 120 and
         * tickIntervalTicks() is 1 × 20 = 20.
         */
        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }
        public int durationTicks() { return Math.max(20, durationSeconds * 20); }
        public int tickIntervalTicks() { return Math.max(1, tickIntervalSeconds * 20); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            // Inherited fields fall back to the passed defaults; the fields below fall back to the
            // literals written here, whatever defaults are passed.
            super.sanitize(defaults);
            // A float check written inline because positive() takes doubles; zero or negative
            // falls back to 2.5.
            damagePerTick = damagePerTick > 0.0F ? damagePerTick : 2.5F;
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 3);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 3);
            durationSeconds = positiveInt(durationSeconds, 6);
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 1);
            warningDelayTicks = positiveInt(warningDelayTicks, 34);
            wallThickness = positive(wallThickness, 1.0);
        }
    }

    /**
     * Adds three skill sections; they are checked against fresh objects in sanitize().
     */
    public static class NekhrazBossConfig extends BossConfig {
        public SandstormVeilConfig sandstormVeil = new SandstormVeilConfig();
        public BurrowStrikeConfig burrowStrike = new BurrowStrikeConfig();
        public RuinSpikesConfig ruinSpikes = new RuinSpikesConfig();

        public static NekhrazBossConfig defaultNekhraz() {
            NekhrazBossConfig config = new NekhrazBossConfig();
            config.maxHealth = 620.0;
            config.attackDamage = 13.0;
            config.armor = 16.0;
            config.followRange = 52.0;
            config.movementSpeed = 0.23;
            config.knockbackResistance = 0.92;
            config.shrineCooldownSeconds = 30;
            config.participantRewardRadius = 96;
            config.xpReward = 360;
            config.ritualDurationSeconds = 5;
            config.phases.phase1BossBarColor = "YELLOW";
            config.phases.phase2BossBarColor = "PURPLE";
            config.phases.phase3BossBarColor = "RED";
            config.phases.phase2Message = "Nekhraz enters Phase 2: The Dunes Collapse!";
            config.phases.phase3Message = "Nekhraz enters Phase 3: Devouring Sandstorm!";
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:desert",
                    "minecraft:badlands",
                    "minecraft:eroded_badlands",
                    "minecraft:wooded_badlands",
                    "#minecraft:is_badlands"
            ));
            return config;
        }

        /**
         * Base checks run first with the Nekhraz defaults, then null skill sections are rebuilt
         * and each is sanitized.
         */
        protected void sanitize(NekhrazBossConfig defaults) {
            super.sanitize(defaults);
            if (sandstormVeil == null) sandstormVeil = new SandstormVeilConfig();
            if (burrowStrike == null) burrowStrike = new BurrowStrikeConfig();
            if (ruinSpikes == null) ruinSpikes = new RuinSpikesConfig();
            sandstormVeil.sanitize(new SandstormVeilConfig());
            burrowStrike.sanitize(new BurrowStrikeConfig());
            ruinSpikes.sanitize(new RuinSpikesConfig());
        }
    }

    /**
     * Adds four skill sections; defaultVarkhul() raises the shrine cooldown to 45 and the ritual
     * to 6 seconds.
     */
    public static class VarkhulBossConfig extends BossConfig {
        public MoltenCleaveConfig moltenCleave = new MoltenCleaveConfig();
        public LavaEruptionConfig lavaEruption = new LavaEruptionConfig();
        public HellchainPullConfig hellchainPull = new HellchainPullConfig();
        public FlamePrisonConfig flamePrison = new FlamePrisonConfig();

        public static VarkhulBossConfig defaultVarkhul() {
            VarkhulBossConfig config = new VarkhulBossConfig();
            config.maxHealth = 780.0;
            config.attackDamage = 15.0;
            config.armor = 18.0;
            config.followRange = 56.0;
            config.movementSpeed = 0.25;
            config.knockbackResistance = 0.95;
            config.shrineCooldownSeconds = 45;
            config.participantRewardRadius = 96;
            config.xpReward = 440;
            config.ritualDurationSeconds = 6;
            config.phases.phase1BossBarColor = "RED";
            config.phases.phase2BossBarColor = "YELLOW";
            config.phases.phase3BossBarColor = "PURPLE";
            config.phases.phase2Message = "Varkhul enters Phase 2: The Forge Burns Hotter!";
            config.phases.phase3Message = "Varkhul enters Phase 3: Infernal Warpath!";
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:nether_wastes",
                    "minecraft:basalt_deltas",
                    "minecraft:crimson_forest"
            ));
            return config;
        }

        /**
         * Same order as the other bosses: base checks with the Varkhul defaults, null skill
         * sections rebuilt, then each skill sanitized.
         */
        protected void sanitize(VarkhulBossConfig defaults) {
            super.sanitize(defaults);
            if (moltenCleave == null) moltenCleave = new MoltenCleaveConfig();
            if (lavaEruption == null) lavaEruption = new LavaEruptionConfig();
            if (hellchainPull == null) hellchainPull = new HellchainPullConfig();
            if (flamePrison == null) flamePrison = new FlamePrisonConfig();
            moltenCleave.sanitize(new MoltenCleaveConfig());
            lavaEruption.sanitize(new LavaEruptionConfig());
            hellchainPull.sanitize(new HellchainPullConfig());
            flamePrison.sanitize(new FlamePrisonConfig());
        }
    }

    /**
     * Adds four skill sections; defaultMorvath() restricts spawns to a single biome.
     */
    public static class MorvathBossConfig extends BossConfig {
        public SoulDrainConfig soulDrain = new SoulDrainConfig();
        public EclipseZoneConfig eclipseZone = new EclipseZoneConfig();
        public SoulBarrageConfig soulBarrage = new SoulBarrageConfig();
        public FearPulseConfig fearPulse = new FearPulseConfig();

        public static MorvathBossConfig defaultMorvath() {
            MorvathBossConfig config = new MorvathBossConfig();
            config.maxHealth = 720.0;
            config.attackDamage = 13.0;
            config.armor = 14.0;
            config.followRange = 58.0;
            config.movementSpeed = 0.27;
            config.knockbackResistance = 0.82;
            config.shrineCooldownSeconds = 45;
            config.participantRewardRadius = 96;
            config.xpReward = 460;
            config.ritualDurationSeconds = 6;
            config.phases.phase1BossBarColor = "PURPLE";
            config.phases.phase2BossBarColor = "BLUE";
            config.phases.phase3BossBarColor = "PINK";
            config.phases.phase2Message = "Morvath enters Phase 2: The Eclipse Deepens!";
            config.phases.phase3Message = "Morvath enters Phase 3: Soul Devouring Ascension!";
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:soul_sand_valley"
            ));
            return config;
        }

        /**
         * Base checks with the Morvath defaults, then each of the four skill sections is rebuilt
         * when null and sanitized.
         */
        protected void sanitize(MorvathBossConfig defaults) {
            super.sanitize(defaults);
            if (soulDrain == null) soulDrain = new SoulDrainConfig();
            if (eclipseZone == null) eclipseZone = new EclipseZoneConfig();
            if (soulBarrage == null) soulBarrage = new SoulBarrageConfig();
            if (fearPulse == null) fearPulse = new FearPulseConfig();
            soulDrain.sanitize(new SoulDrainConfig());
            eclipseZone.sanitize(new EclipseZoneConfig());
            soulBarrage.sanitize(new SoulBarrageConfig());
            fearPulse.sanitize(new FearPulseConfig());
        }
    }

    /**
     * A burst skill with knockback and three effect durations; its constructor sets the four
     * inherited fields.
     */
    public static class FearPulseConfig extends SkillConfig {
        public float damage = 4.0F;
        public double knockbackStrength = 1.10;
        public int weaknessDurationSeconds = 5;
        public int darknessDurationSeconds = 3;
        public int witherDurationSeconds = 3;
        public int warningDelayTicks = 30;

        /**
         * Constructors set the four inherited fields, so a fresh object also serves as the
         * fallback for those fields in sanitize().
         */
        public FearPulseConfig() {
            this.initialDelaySeconds = 10;
            this.cooldownSeconds = 16;
            this.radius = 9.0;
            this.particleCount = 150;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            // Zero or negative damage falls back to 4.0 and knockback must be positive; the effect
            // durations accept zero.
            damage = damage > 0.0F ? damage : 4.0F;
            knockbackStrength = positive(knockbackStrength, 1.10);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 5);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 3);
            witherDurationSeconds = nonNegativeInt(witherDurationSeconds, 3);
            warningDelayTicks = positiveInt(warningDelayTicks, 30);
        }
    }

    /**
     * Adds three skill sections; defaultElyndra() also widens the reward radius to 112.
     */
    public static class ElyndraBossConfig extends BossConfig {
        public VoidRiftConfig voidRift = new VoidRiftConfig();
        public GravityCollapseConfig gravityCollapse = new GravityCollapseConfig();
        public StarfallBladesConfig starfallBlades = new StarfallBladesConfig();

        public static ElyndraBossConfig defaultElyndra() {
            ElyndraBossConfig config = new ElyndraBossConfig();
            config.maxHealth = 980.0;
            config.attackDamage = 16.0;
            config.armor = 16.0;
            config.followRange = 64.0;
            config.movementSpeed = 0.29;
            config.knockbackResistance = 0.88;
            config.shrineCooldownSeconds = 60;
            config.participantRewardRadius = 112;
            config.xpReward = 620;
            config.ritualDurationSeconds = 7;
            config.phases.phase1BossBarColor = "PURPLE";
            config.phases.phase2BossBarColor = "PINK";
            config.phases.phase3BossBarColor = "WHITE";
            config.phases.phase2Message = "Elyndra enters Phase 2: The Void Opens!";
            config.phases.phase3Message = "Elyndra enters Phase 3: Celestial Collapse!";
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:end_highlands",
                    "minecraft:end_midlands",
                    "minecraft:small_end_islands"
            ));
            return config;
        }

        /**
         * Base checks with the Elyndra defaults, then the three skill sections are rebuilt when
         * null and sanitized.
         */
        protected void sanitize(ElyndraBossConfig defaults) {
            super.sanitize(defaults);
            if (voidRift == null) voidRift = new VoidRiftConfig();
            if (gravityCollapse == null) gravityCollapse = new GravityCollapseConfig();
            if (starfallBlades == null) starfallBlades = new StarfallBladesConfig();
            voidRift.sanitize(new VoidRiftConfig());
            gravityCollapse.sanitize(new GravityCollapseConfig());
            starfallBlades.sanitize(new StarfallBladesConfig());
        }
    }

    /**
     * The final boss reuses four existing skill classes under new field names, adds two skills of
     * its own, and adds settings for elemental shifts, a final enrage and mace blocking.
     */
    public static class AstraelBossConfig extends BossConfig {
        /**
         * These field initializers build plain skill objects; the custom Astrael values come only
         * from defaultAstrael().
         */
        public ThornSlamConfig primordialSlam = new ThornSlamConfig();
        public RuinSpikesConfig elementalBarrage = new RuinSpikesConfig();
        public GravityCollapseConfig voidSingularity = new GravityCollapseConfig();
        public MoltenCleaveConfig worldbreakerBeam = new MoltenCleaveConfig();
        public PrimordialChainsConfig primordialChains = new PrimordialChainsConfig();
        public CataclysmNovaConfig cataclysmNova = new CataclysmNovaConfig();

        public boolean enableElementalShift = true;
        public int elementalShiftIntervalSeconds = 20;
        public boolean finalEnrage = true;
        public double finalEnrageCooldownMultiplier = 0.65;

        /**
         * Sanitized only to be zero or more; how the value is used is decided by code that reads
         * it.
         */
        public int blockEveryNthMaceHit = 3;
        public boolean blockMaceInDebug = false;

        /**
         * Besides the stats, this factory sets phase multipliers, raid scaling and every skill's
         * values, so the returned object is both the starting config and the fallback source in
         * sanitize().
         */
        public static AstraelBossConfig defaultAstrael() {
            AstraelBossConfig config = new AstraelBossConfig();
            config.maxHealth = 1800.0;
            config.attackDamage = 22.0;
            config.armor = 24.0;
            config.followRange = 72.0;
            config.movementSpeed = 0.28;
            config.knockbackResistance = 0.98;
            config.shrineCooldownSeconds = 120;
            config.participantRewardRadius = 128;
            config.xpReward = 1200;
            config.ritualDurationSeconds = 10;
            config.phases.phase1BossBarColor = "WHITE";
            config.phases.phase2BossBarColor = "YELLOW";
            config.phases.phase3BossBarColor = "PURPLE";
            config.phases.phase2Message = "Astrael enters Phase 2: Elemental Fusion!";
            config.phases.phase3Message = "Astrael enters Phase 3: Worldbreaker Ascension!";
            // Lower cooldown multipliers and higher damage and particle multipliers than the
            // PhaseConfig defaults (0.80/0.60, 1.10/1.25, 1.20/1.50).
            config.phases.phase2CooldownMultiplier = 0.75;
            config.phases.phase3CooldownMultiplier = 0.55;
            config.phases.phase2DamageMultiplier = 1.15;
            config.phases.phase3DamageMultiplier = 1.35;
            config.phases.phase2ParticleMultiplier = 1.35;
            config.phases.phase3ParticleMultiplier = 1.75;
            config.phases.phaseChangeParticles = 180;
            // Only used for the starting config: RaidScalingConfig.sanitize() compares against
            // fresh RaidScalingConfig values, so an invalid value here falls back to the generic
            // 8, 45.0 or 8.0.
            config.raidScaling.maxScaledPlayers = 10;
            config.raidScaling.healthPerExtraPlayerPercent = 55.0;
            config.raidScaling.damagePerExtraPlayerPercent = 10.0;
            config.spawnRules = new BossSpawnRulesConfig(List.of(
                    "minecraft:plains",
                    "minecraft:forest",
                    "minecraft:dark_forest",
                    "minecraft:meadow",
                    "minecraft:old_growth_pine_taiga",
                    "minecraft:old_growth_spruce_taiga",
                    "#minecraft:is_forest"
            ));
            // Each skill's values are written onto the object the field initializer already
            // created.
            config.primordialSlam.initialDelaySeconds = 4;
            config.primordialSlam.cooldownSeconds = 9;
            config.primordialSlam.radius = 8.5;
            config.primordialSlam.damage = 12.0F;
            config.primordialSlam.darknessDurationSeconds = 3;
            config.primordialSlam.warningDelayTicks = 34;
            config.primordialSlam.particleCount = 170;

            config.elementalBarrage.initialDelaySeconds = 6;
            config.elementalBarrage.cooldownSeconds = 11;
            config.elementalBarrage.radius = 16.0;
            config.elementalBarrage.damage = 8.5F;
            config.elementalBarrage.hitRadius = 1.90;
            config.elementalBarrage.scatterRadius = 5.5;
            config.elementalBarrage.spikesPerPlayer = 4;
            config.elementalBarrage.weaknessDurationSeconds = 3;
            config.elementalBarrage.warningDelayTicks = 36;
            config.elementalBarrage.particleCount = 135;

            config.voidSingularity.initialDelaySeconds = 8;
            config.voidSingularity.cooldownSeconds = 14;
            config.voidSingularity.radius = 18.0;
            config.voidSingularity.hitRadius = 4.40;
            config.voidSingularity.damagePerTick = 4.0F;
            config.voidSingularity.durationSeconds = 5;
            config.voidSingularity.levitationDurationSeconds = 1;
            config.voidSingularity.blindnessDurationSeconds = 1;
            config.voidSingularity.darknessDurationSeconds = 4;
            config.voidSingularity.warningDelayTicks = 44;
            config.voidSingularity.particleCount = 160;

            config.worldbreakerBeam.initialDelaySeconds = 10;
            config.worldbreakerBeam.cooldownSeconds = 16;
            config.worldbreakerBeam.radius = 18.0;
            config.worldbreakerBeam.damage = 14.0F;
            config.worldbreakerBeam.coneAngleDegrees = 42.0;
            config.worldbreakerBeam.fireSeconds = 5;
            config.worldbreakerBeam.weaknessDurationSeconds = 3;
            config.worldbreakerBeam.blindnessDurationSeconds = 2;
            config.worldbreakerBeam.warningDelayTicks = 42;
            config.worldbreakerBeam.particleCount = 180;

            config.primordialChains.initialDelaySeconds = 7;
            config.primordialChains.cooldownSeconds = 13;
            config.primordialChains.radius = 20.0;
            config.primordialChains.damage = 9.0F;
            config.primordialChains.pullStrength = 2.20;
            config.primordialChains.warningDelayTicks = 38;
            config.primordialChains.particleCount = 170;
            config.primordialChains.weaknessDurationSeconds = 4;
            config.primordialChains.witherDurationSeconds = 4;
            config.primordialChains.darknessDurationSeconds = 4;

            config.cataclysmNova.initialDelaySeconds = 14;
            config.cataclysmNova.cooldownSeconds = 24;
            config.cataclysmNova.radius = 18.0;
            config.cataclysmNova.damage = 18.0F;
            config.cataclysmNova.knockbackStrength = 2.25;
            config.cataclysmNova.warningDelayTicks = 60;
            config.cataclysmNova.particleCount = 240;
            config.cataclysmNova.darknessDurationSeconds = 5;
            config.cataclysmNova.weaknessDurationSeconds = 5;
            return config;
        }

        /**
         * Unlike the other bosses, the skill sections are checked against the sections of the
         * passed defaults, so inherited fields such as cooldownSeconds fall back to the Astrael
         * values. Fields declared in each skill class still fall back to that class's literals;
         * for example a zero primordialSlam damage becomes 7.0, not 12.0.
         */
        protected void sanitize(AstraelBossConfig defaults) {
            super.sanitize(defaults);
            if (primordialSlam == null) primordialSlam = new ThornSlamConfig();
            if (elementalBarrage == null) elementalBarrage = new RuinSpikesConfig();
            if (voidSingularity == null) voidSingularity = new GravityCollapseConfig();
            if (worldbreakerBeam == null) worldbreakerBeam = new MoltenCleaveConfig();
            if (primordialChains == null) primordialChains = new PrimordialChainsConfig();
            if (cataclysmNova == null) cataclysmNova = new CataclysmNovaConfig();
            // Must be positive; zero or negative falls back to 20 seconds.
            elementalShiftIntervalSeconds = positiveInt(elementalShiftIntervalSeconds, 20);
            finalEnrageCooldownMultiplier = positive(finalEnrageCooldownMultiplier, 0.65);
            // Only negatives are raised to zero.
            blockEveryNthMaceHit = Math.max(0, blockEveryNthMaceHit);
            // Guards against a defaults object whose skill section is null by using a fresh object
            // in that case.
            primordialSlam.sanitize(defaults.primordialSlam == null ? new ThornSlamConfig() : defaults.primordialSlam);
            elementalBarrage.sanitize(defaults.elementalBarrage == null ? new RuinSpikesConfig() : defaults.elementalBarrage);
            voidSingularity.sanitize(defaults.voidSingularity == null ? new GravityCollapseConfig() : defaults.voidSingularity);
            worldbreakerBeam.sanitize(defaults.worldbreakerBeam == null ? new MoltenCleaveConfig() : defaults.worldbreakerBeam);
            primordialChains.sanitize(defaults.primordialChains == null ? new PrimordialChainsConfig() : defaults.primordialChains);
            cataclysmNova.sanitize(defaults.cataclysmNova == null ? new CataclysmNovaConfig() : defaults.cataclysmNova);
        }

        /**
         * Converts the interval to ticks at 20 per second, with a floor of 20; the default 20
         * seconds gives 400 ticks.
         */
        public int elementalShiftIntervalTicks() {
            return Math.max(20, elementalShiftIntervalSeconds * 20);
        }
    }

    /**
     * A pull skill with three effect durations and a chain visual density setting; its constructor
     * matches the Astrael values for the inherited fields.
     */
    public static class PrimordialChainsConfig extends SkillConfig {
        public float damage = 9.0F;
        public double pullStrength = 2.20;
        public int weaknessDurationSeconds = 4;
        public int witherDurationSeconds = 4;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 38;
        public int chainVisualDensity = 5;

        public PrimordialChainsConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 13;
            this.radius = 20.0;
            this.particleCount = 170;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            // Inherited fields fall back to the passed defaults; pull strength, density and the
            // warning delay must be positive and the effect durations accept zero.
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 9.0F;
            pullStrength = positive(pullStrength, 2.20);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 4);
            witherDurationSeconds = nonNegativeInt(witherDurationSeconds, 4);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 38);
            chainVisualDensity = positiveInt(chainVisualDensity, 5);
        }
    }

    /**
     * The largest burst skill, with knockback and two effect durations; its constructor sets the
     * four inherited fields.
     */
    public static class CataclysmNovaConfig extends SkillConfig {
        public float damage = 18.0F;
        public double knockbackStrength = 2.25;
        public int darknessDurationSeconds = 5;
        public int weaknessDurationSeconds = 5;
        public int warningDelayTicks = 60;

        public CataclysmNovaConfig() {
            this.initialDelaySeconds = 14;
            this.cooldownSeconds = 24;
            this.radius = 18.0;
            this.particleCount = 240;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            // Zero or negative damage falls back to 18.0 and knockback must be positive; both
            // effect durations accept zero.
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 18.0F;
            knockbackStrength = positive(knockbackStrength, 2.25);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 5);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 5);
            warningDelayTicks = positiveInt(warningDelayTicks, 60);
        }
    }

    /**
     * Raid scaling rules: players above basePlayerCount, up to maxScaledPlayers, add a percentage
     * of health and damage each.
     */
    public static class RaidScalingConfig {
        public boolean enabled = true;
        public boolean announceChanges = true;
        public boolean onlyScaleUp = true;
        public int basePlayerCount = 1;
        public int maxScaledPlayers = 8;
        public int activeParticipantTimeoutSeconds = 45;
        public int activeParticipantRadius = 96;
        public double healthPerExtraPlayerPercent = 45.0;
        public double damagePerExtraPlayerPercent = 8.0;

        /**
         * Every int must be positive and both percentages non-negative, each falling back to the
         * matching field of the passed defaults.
         */
        private void sanitize(RaidScalingConfig defaults) {
            basePlayerCount = positiveInt(basePlayerCount, defaults.basePlayerCount);
            maxScaledPlayers = positiveInt(maxScaledPlayers, defaults.maxScaledPlayers);
            // Keeps the cap at or above the base count; base 4 and max 2 gives max 4.
            if (maxScaledPlayers < basePlayerCount) maxScaledPlayers = basePlayerCount;
            activeParticipantTimeoutSeconds = positiveInt(activeParticipantTimeoutSeconds, defaults.activeParticipantTimeoutSeconds);
            activeParticipantRadius = positiveInt(activeParticipantRadius, defaults.activeParticipantRadius);
            healthPerExtraPlayerPercent = nonNegative(healthPerExtraPlayerPercent, defaults.healthPerExtraPlayerPercent);
            damagePerExtraPlayerPercent = nonNegative(damagePerExtraPlayerPercent, defaults.damagePerExtraPlayerPercent);
        }
    }

    /**
     * Boss phase rules: health percentages that start phases 2 and 3, boss bar colors, messages,
     * and per-phase cooldown, damage and particle multipliers.
     */
    public static class PhaseConfig {
        public boolean enabled = true;
        public boolean announcePhaseChanges = true;
        public int phase2HealthPercent = 70;
        public int phase3HealthPercent = 35;
        public String phase1BossBarColor = "GREEN";
        public String phase2BossBarColor = "YELLOW";
        public String phase3BossBarColor = "RED";
        public String phase2Message = "Sylvaron enters Phase 2: The Grove Awakens!";
        public String phase3Message = "Sylvaron enters Phase 3: Rootbound Enrage!";
        public double phase2CooldownMultiplier = 0.80;
        public double phase3CooldownMultiplier = 0.60;
        public double phase2DamageMultiplier = 1.10;
        public double phase3DamageMultiplier = 1.25;
        public double phase2ParticleMultiplier = 1.20;
        public double phase3ParticleMultiplier = 1.50;
        public int phaseChangeParticles = 120;
        public int phaseBroadcastRadius = 96;

        /**
         * All checks fall back to the passed defaults, so each boss keeps its own colors and
         * messages when a value is blank or invalid.
         */
        private void sanitize(PhaseConfig defaults) {
            // percent() accepts only 1..99; 0 and 100 both take the default.
            phase2HealthPercent = percent(phase2HealthPercent, defaults.phase2HealthPercent);
            phase3HealthPercent = percent(phase3HealthPercent, defaults.phase3HealthPercent);
            // Moves phase 3 below phase 2 when the order is wrong. For example phase2 40 and
            // phase3 50 gives phase3 20; phase2 70 and phase3 70 gives 35.
            if (phase3HealthPercent >= phase2HealthPercent) phase3HealthPercent = Math.max(1, phase2HealthPercent / 2);
            // Colors are trimmed and upper-cased before checking, so " blue " is stored as "BLUE";
            // unknown names take the boss's default color.
            phase1BossBarColor = bossBarColorOrFallback(phase1BossBarColor, defaults.phase1BossBarColor);
            phase2BossBarColor = bossBarColorOrFallback(phase2BossBarColor, defaults.phase2BossBarColor);
            phase3BossBarColor = bossBarColorOrFallback(phase3BossBarColor, defaults.phase3BossBarColor);
            // A null or blank message is replaced by the boss's own default text; any other string
            // is kept as it is.
            if (phase2Message == null || phase2Message.isBlank()) phase2Message = defaults.phase2Message;
            if (phase3Message == null || phase3Message.isBlank()) phase3Message = defaults.phase3Message;
            // Each multiplier must be positive; zero or negative takes the matching default.
            phase2CooldownMultiplier = positive(phase2CooldownMultiplier, defaults.phase2CooldownMultiplier);
            phase3CooldownMultiplier = positive(phase3CooldownMultiplier, defaults.phase3CooldownMultiplier);
            phase2DamageMultiplier = positive(phase2DamageMultiplier, defaults.phase2DamageMultiplier);
            phase3DamageMultiplier = positive(phase3DamageMultiplier, defaults.phase3DamageMultiplier);
            phase2ParticleMultiplier = positive(phase2ParticleMultiplier, defaults.phase2ParticleMultiplier);
            phase3ParticleMultiplier = positive(phase3ParticleMultiplier, defaults.phase3ParticleMultiplier);
            phaseChangeParticles = positiveInt(phaseChangeParticles, defaults.phaseChangeParticles);
            phaseBroadcastRadius = positiveInt(phaseBroadcastRadius, defaults.phaseBroadcastRadius);
        }
    }

    /**
     * Base of every skill section: an enabled switch, an initial delay, a cooldown, a radius and a
     * particle count. Subclass constructors replace these four values, and subclass sanitize()
     * methods call super first.
     */
    public static class SkillConfig {
        public boolean enabled = true;
        public int initialDelaySeconds = 4;
        public int cooldownSeconds = 10;
        public double radius = 8.0;
        public int particleCount = 80;

        /**
         * Seconds times 20 ticks, floored at 20. The default 10 seconds gives 200 ticks; a sum
         * that overflows int to a negative value also ends at 20.
         */
        public int cooldownTicks() {
            return Math.max(20, cooldownSeconds * 20);
        }

        /**
         * Converted the same way as the cooldown; the default 4 seconds gives 80 ticks.
         */
        public int initialDelayTicks() {
            return Math.max(20, initialDelaySeconds * 20);
        }

        /**
         * All four values must be positive and fall back to the matching field of the passed
         * defaults, which is why callers pass a fresh object of the same subclass or the boss's
         * own section.
         */
        protected void sanitize(SkillConfig defaults) {
            initialDelaySeconds = positiveInt(initialDelaySeconds, defaults.initialDelaySeconds);
            cooldownSeconds = positiveInt(cooldownSeconds, defaults.cooldownSeconds);
            radius = positive(radius, defaults.radius);
            particleCount = positiveInt(particleCount, defaults.particleCount);
        }
    }

    /**
     * A poison burst with blindness and darkness; the poison amplifier may be zero.
     */
    public static class SporeBurstConfig extends SkillConfig {
        public int poisonDurationSeconds = 5;
        public int poisonAmplifier = 0;
        public int blindnessDurationSeconds = 3;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 40;

        public SporeBurstConfig() {
            this.initialDelaySeconds = 4;
            this.cooldownSeconds = 9;
            this.radius = 8.0;
            this.particleCount = 100;
        }

        /**
         * Floored at 1 so even an unsanitized zero or negative value gives at least one tick.
         */
        public int warningDelayTicks() {
            return Math.max(1, warningDelayTicks);
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            // Inherited fields are checked first; the own fields below use fixed literals as
            // fallbacks and accept zero durations.
            super.sanitize(defaults);
            poisonDurationSeconds = nonNegativeInt(poisonDurationSeconds, 5);
            poisonAmplifier = nonNegativeInt(poisonAmplifier, 0);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 3);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 40);
        }
    }

    /**
     * A travelling root attack: speed and hit radius describe the projectile, and maxTravelSeconds
     * limits its flight.
     */
    public static class RootPrisonConfig extends SkillConfig {
        public int slownessDurationSeconds = 4;
        public int slownessAmplifier = 3;
        public int blindnessDurationSeconds = 2;
        public double projectileSpeed = 0.45;
        public double hitRadius = 1.35;
        public int maxTravelSeconds = 5;

        public RootPrisonConfig() {
            this.initialDelaySeconds = 8;
            this.cooldownSeconds = 12;
            this.radius = 10.0;
            this.particleCount = 80;
        }

        /**
         * The default 5 seconds gives 100 ticks; the floor keeps at least 20.
         */
        public int maxTravelTicks() {
            return Math.max(20, maxTravelSeconds * 20);
        }

        /**
         * Returns the smaller of speed and hit radius, floored at 0.05. With defaults 0.45 and
         * 1.35 the result is 0.45; with speed 0.01 it is 0.05.
         */
        public double rootHitRadiusOrSpeed() {
            return Math.max(0.05, Math.min(projectileSpeed, hitRadius));
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            // Speed, hit radius and travel time must be positive; the effect durations and
            // slowness amplifier accept zero.
            super.sanitize(defaults);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 4);
            slownessAmplifier = nonNegativeInt(slownessAmplifier, 3);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 2);
            projectileSpeed = positive(projectileSpeed, 0.45);
            hitRadius = positive(hitRadius, 1.35);
            maxTravelSeconds = positiveInt(maxTravelSeconds, 5);
        }
    }

    /**
     * A slam attack with damage and darkness; Astrael reuses this class for its primordialSlam
     * section.
     */
    public static class ThornSlamConfig extends SkillConfig {
        public float damage = 7.0F;
        public int darknessDurationSeconds = 2;
        public int warningDelayTicks = 30;

        public ThornSlamConfig() {
            this.initialDelaySeconds = 6;
            this.cooldownSeconds = 8;
            this.radius = 7.0;
            this.particleCount = 140;
        }

        public int warningDelayTicks() {
            return Math.max(1, warningDelayTicks);
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            // Zero or negative damage falls back to 7.0 even when a different default object is
            // passed, as Astrael does.
            damage = damage > 0.0F ? damage : 7.0F;
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 30);
        }
    }

    /**
     * A storm attack with pull, three effect durations and a chain visual density;
     * pullPlayersToStormCenter is a plain switch.
     */
    public static class StaticStormConfig extends SkillConfig {
        public float damage = 4.5F;
        public double pullStrength = 0.85;
        public int slownessDurationSeconds = 4;
        public int weaknessDurationSeconds = 4;
        public int blindnessDurationSeconds = 1;
        public int warningDelayTicks = 35;
        public int chainVisualDensity = 3;
        public boolean pullPlayersToStormCenter = true;

        public StaticStormConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 10;
            this.radius = 9.0;
            this.particleCount = 170;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 4.5F;
            // Zero is accepted, which turns the pull off; only negatives are raised to zero.
            pullStrength = Math.max(0.0, pullStrength);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 4);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 4);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 1);
            warningDelayTicks = positiveInt(warningDelayTicks, 35);
            chainVisualDensity = positiveInt(chainVisualDensity, 3);
        }
    }

    /**
     * A dive attack with damage and blindness; its constructor sets the four inherited fields.
     */
    public static class LightningDiveConfig extends SkillConfig {
        public float damage = 8.0F;
        public int blindnessDurationSeconds = 2;
        public int warningDelayTicks = 40;

        public LightningDiveConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 12;
            this.radius = 12.0;
            this.particleCount = 130;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 8.0F;
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 40);
        }
    }

    /**
     * A close burst with knockback and slowness; knockback must be positive.
     */
    public static class WindBurstConfig extends SkillConfig {
        public float damage = 5.0F;
        public double knockbackStrength = 1.35;
        public int slownessDurationSeconds = 2;
        public int warningDelayTicks = 25;

        public WindBurstConfig() {
            this.initialDelaySeconds = 4;
            this.cooldownSeconds = 9;
            this.radius = 7.5;
            this.particleCount = 100;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 5.0F;
            knockbackStrength = positive(knockbackStrength, 1.35);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 25);
        }
    }

    /**
     * An effects-only skill with no damage field: slowness, weakness, blindness and darkness
     * durations, each accepting zero.
     */
    public static class SandstormVeilConfig extends SkillConfig {
        public int slownessDurationSeconds = 4;
        public int slownessAmplifier = 1;
        public int weaknessDurationSeconds = 3;
        public int blindnessDurationSeconds = 3;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 40;

        public SandstormVeilConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 11;
            this.radius = 9.0;
            this.particleCount = 130;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 4);
            slownessAmplifier = nonNegativeInt(slownessAmplifier, 1);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 3);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 3);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 40);
        }
    }

    /**
     * A strike with its own hit radius and knockback, both required to be positive.
     */
    public static class BurrowStrikeConfig extends SkillConfig {
        public float damage = 9.0F;
        public double hitRadius = 2.25;
        public double knockbackStrength = 1.15;
        public int blindnessDurationSeconds = 2;
        public int slownessDurationSeconds = 2;
        public int warningDelayTicks = 38;

        public BurrowStrikeConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 12;
            this.radius = 13.0;
            this.particleCount = 120;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 9.0F;
            hitRadius = positive(hitRadius, 2.25);
            knockbackStrength = positive(knockbackStrength, 1.15);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 2);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 38);
        }
    }

    /**
     * A scattered-spike attack: spikesPerPlayer markers placed within scatterRadius, each hitting
     * within hitRadius. Astrael reuses it as elementalBarrage.
     */
    public static class RuinSpikesConfig extends SkillConfig {
        public float damage = 6.5F;
        public double hitRadius = 1.45;
        public double scatterRadius = 4.0;
        public int spikesPerPlayer = 3;
        public int weaknessDurationSeconds = 2;
        public int warningDelayTicks = 32;

        public RuinSpikesConfig() {
            this.initialDelaySeconds = 6;
            this.cooldownSeconds = 10;
            this.radius = 14.0;
            this.particleCount = 90;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 6.5F;
            hitRadius = positive(hitRadius, 1.45);
            scatterRadius = positive(scatterRadius, 4.0);
            // At least one spike per player; zero or negative falls back to 3.
            spikesPerPlayer = positiveInt(spikesPerPlayer, 3);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 32);
        }
    }

    /**
     * A cone attack; coneAngleDegrees must be positive. Astrael reuses this class for
     * worldbreakerBeam with a 42-degree cone.
     */
    public static class MoltenCleaveConfig extends SkillConfig {
        public float damage = 10.0F;
        public double coneAngleDegrees = 80.0;
        public int fireSeconds = 5;
        public int weaknessDurationSeconds = 3;
        public int blindnessDurationSeconds = 1;
        public int warningDelayTicks = 30;

        public MoltenCleaveConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 9;
            this.radius = 8.5;
            this.particleCount = 130;
        }

        public int warningDelayTicks() {
            return Math.max(1, warningDelayTicks);
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 10.0F;
            coneAngleDegrees = positive(coneAngleDegrees, 80.0);
            fireSeconds = nonNegativeInt(fireSeconds, 5);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 3);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 1);
            warningDelayTicks = positiveInt(warningDelayTicks, 30);
        }
    }

    /**
     * An eruption with its own hit radius, fire time and darkness.
     */
    public static class LavaEruptionConfig extends SkillConfig {
        public float damage = 8.0F;
        public double hitRadius = 2.35;
        public int fireSeconds = 6;
        public int darknessDurationSeconds = 2;
        public int warningDelayTicks = 40;

        public LavaEruptionConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 12;
            this.radius = 14.0;
            this.particleCount = 130;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 8.0F;
            hitRadius = positive(hitRadius, 2.35);
            fireSeconds = nonNegativeInt(fireSeconds, 6);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 40);
        }
    }

    /**
     * A chain pull with an optional weaker pull during the telegraph and settings for the chain
     * visual rings.
     */
    public static class HellchainPullConfig extends SkillConfig {
        public float damage = 7.5F;
        public double pullStrength = 2.15;
        public double prePullStrength = 0.12;
        public int fireSeconds = 5;
        public int slownessDurationSeconds = 4;
        public int warningDelayTicks = 36;
        public int chainVisualDensity = 5;
        public int linkRingParticles = 8;
        public double linkRingRadius = 0.16;
        public boolean pullDuringTelegraph = true;

        public HellchainPullConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 9;
            this.radius = 18.0;
            this.particleCount = 150;
        }

        public int warningDelayTicks() {
            return Math.max(1, warningDelayTicks);
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 7.5F;
            pullStrength = positive(pullStrength, 2.15);
            // Zero is accepted here, unlike pullStrength above, which must be positive.
            prePullStrength = Math.max(0.0, prePullStrength);
            fireSeconds = nonNegativeInt(fireSeconds, 5);
            slownessDurationSeconds = nonNegativeInt(slownessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 36);
            chainVisualDensity = positiveInt(chainVisualDensity, 5);
            linkRingParticles = positiveInt(linkRingParticles, 8);
            linkRingRadius = positive(linkRingRadius, 0.16);
        }
    }

    /**
     * A ring hazard that deals damage at an interval for durationSeconds; innerSafeRadius may be
     * zero.
     */
    public static class FlamePrisonConfig extends SkillConfig {
        public float damagePerTick = 3.0F;
        public int fireSeconds = 4;
        public int weaknessDurationSeconds = 3;
        public int durationSeconds = 5;
        public int tickIntervalSeconds = 1;
        public int warningDelayTicks = 36;
        public double innerSafeRadius = 1.60;

        public FlamePrisonConfig() {
            this.initialDelaySeconds = 8;
            this.cooldownSeconds = 16;
            this.radius = 4.0;
            this.particleCount = 150;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }
        /**
         * With defaults, durationTicks() is 5 × 20 = 100 and tickIntervalTicks() is 20.
         */
        public int durationTicks() { return Math.max(20, durationSeconds * 20); }
        public int tickIntervalTicks() { return Math.max(1, tickIntervalSeconds * 20); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damagePerTick = damagePerTick > 0.0F ? damagePerTick : 3.0F;
            fireSeconds = nonNegativeInt(fireSeconds, 4);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 3);
            durationSeconds = positiveInt(durationSeconds, 5);
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 1);
            warningDelayTicks = positiveInt(warningDelayTicks, 36);
            // Only negatives are raised to zero, so the safe inner area can be removed entirely.
            innerSafeRadius = Math.max(0.0, innerSafeRadius);
        }
    }

    /**
     * A drain that damages, heals the boss by healAmount, and can pull players while draining.
     */
    public static class SoulDrainConfig extends SkillConfig {
        public float damage = 8.0F;
        public double healAmount = 18.0;
        public double pullStrength = 0.35;
        public int witherDurationSeconds = 5;
        public int blindnessDurationSeconds = 2;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 38;
        public int chainVisualDensity = 4;
        public boolean pullDuringDrain = true;

        public SoulDrainConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 10;
            this.radius = 16.0;
            this.particleCount = 150;
        }

        public int warningDelayTicks() {
            return Math.max(1, warningDelayTicks);
        }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 8.0F;
            healAmount = positive(healAmount, 18.0);
            // Zero turns the pull off; only negatives are raised to zero.
            pullStrength = Math.max(0.0, pullStrength);
            witherDurationSeconds = nonNegativeInt(witherDurationSeconds, 5);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 2);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 38);
            chainVisualDensity = positiveInt(chainVisualDensity, 4);
        }
    }

    /**
     * A zone that deals damage at an interval within hitRadius for durationSeconds.
     */
    public static class EclipseZoneConfig extends SkillConfig {
        public float damagePerTick = 3.0F;
        public double hitRadius = 3.0;
        public int durationSeconds = 5;
        public int tickIntervalSeconds = 1;
        public int witherDurationSeconds = 3;
        public int blindnessDurationSeconds = 2;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 40;

        public EclipseZoneConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 13;
            this.radius = 15.0;
            this.particleCount = 120;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }
        /**
         * With defaults, durationTicks() is 100 and tickIntervalTicks() is 20; both have floors so
         * unsanitized values still give usable counts.
         */
        public int durationTicks() { return Math.max(20, durationSeconds * 20); }
        public int tickIntervalTicks() { return Math.max(1, tickIntervalSeconds * 20); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damagePerTick = damagePerTick > 0.0F ? damagePerTick : 3.0F;
            hitRadius = positive(hitRadius, 3.0);
            durationSeconds = positiveInt(durationSeconds, 5);
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 1);
            witherDurationSeconds = nonNegativeInt(witherDurationSeconds, 3);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 2);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 40);
        }
    }

    /**
     * Places markersPerPlayer markers within scatterRadius, each hitting within hitRadius.
     */
    public static class SoulBarrageConfig extends SkillConfig {
        public float damage = 6.0F;
        public double hitRadius = 1.75;
        public double scatterRadius = 5.0;
        public int markersPerPlayer = 4;
        public int weaknessDurationSeconds = 2;
        public int darknessDurationSeconds = 2;
        public int warningDelayTicks = 32;

        public SoulBarrageConfig() {
            this.initialDelaySeconds = 6;
            this.cooldownSeconds = 10;
            this.radius = 15.0;
            this.particleCount = 100;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 6.0F;
            hitRadius = positive(hitRadius, 1.75);
            scatterRadius = positive(scatterRadius, 5.0);
            markersPerPlayer = positiveInt(markersPerPlayer, 4);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 2);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 32);
        }
    }

    /**
     * A rift attack with levitation, blindness and darkness; every duration accepts zero.
     */
    public static class VoidRiftConfig extends SkillConfig {
        public float damage = 9.0F;
        public int levitationDurationSeconds = 2;
        public int blindnessDurationSeconds = 1;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 38;

        public VoidRiftConfig() {
            this.initialDelaySeconds = 5;
            this.cooldownSeconds = 11;
            this.radius = 15.0;
            this.particleCount = 120;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 9.0F;
            levitationDurationSeconds = nonNegativeInt(levitationDurationSeconds, 2);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 1);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 38);
        }
    }

    /**
     * A damage-over-time area with levitation, blindness and darkness. Astrael reuses it as
     * voidSingularity with a larger radius.
     */
    public static class GravityCollapseConfig extends SkillConfig {
        public float damagePerTick = 3.5F;
        public double hitRadius = 3.40;
        public int durationSeconds = 5;
        public int tickIntervalSeconds = 1;
        public int levitationDurationSeconds = 1;
        public int blindnessDurationSeconds = 1;
        public int darknessDurationSeconds = 4;
        public int warningDelayTicks = 42;

        public GravityCollapseConfig() {
            this.initialDelaySeconds = 7;
            this.cooldownSeconds = 13;
            this.radius = 16.0;
            this.particleCount = 135;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }
        /**
         * With defaults, durationTicks() is 100 and tickIntervalTicks() is 20.
         */
        public int durationTicks() { return Math.max(20, durationSeconds * 20); }
        public int tickIntervalTicks() { return Math.max(1, tickIntervalSeconds * 20); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damagePerTick = damagePerTick > 0.0F ? damagePerTick : 3.5F;
            hitRadius = positive(hitRadius, 3.40);
            durationSeconds = positiveInt(durationSeconds, 5);
            tickIntervalSeconds = positiveInt(tickIntervalSeconds, 1);
            levitationDurationSeconds = nonNegativeInt(levitationDurationSeconds, 1);
            blindnessDurationSeconds = nonNegativeInt(blindnessDurationSeconds, 1);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 4);
            warningDelayTicks = positiveInt(warningDelayTicks, 42);
        }
    }

    /**
     * Scattered marker attack with the same shape as SoulBarrageConfig but different defaults.
     */
    public static class StarfallBladesConfig extends SkillConfig {
        public float damage = 7.5F;
        public double hitRadius = 1.85;
        public double scatterRadius = 5.5;
        public int markersPerPlayer = 4;
        public int weaknessDurationSeconds = 2;
        public int darknessDurationSeconds = 2;
        public int warningDelayTicks = 34;

        public StarfallBladesConfig() {
            this.initialDelaySeconds = 6;
            this.cooldownSeconds = 10;
            this.radius = 16.0;
            this.particleCount = 125;
        }

        public int warningDelayTicks() { return Math.max(1, warningDelayTicks); }

        @Override
        protected void sanitize(SkillConfig defaults) {
            super.sanitize(defaults);
            damage = damage > 0.0F ? damage : 7.5F;
            hitRadius = positive(hitRadius, 1.85);
            scatterRadius = positive(scatterRadius, 5.5);
            markersPerPlayer = positiveInt(markersPerPlayer, 4);
            weaknessDurationSeconds = nonNegativeInt(weaknessDurationSeconds, 2);
            darknessDurationSeconds = nonNegativeInt(darknessDurationSeconds, 2);
            warningDelayTicks = positiveInt(warningDelayTicks, 34);
        }
    }

    /**
     * Accepts only 1..99; 0, 100 and anything outside fall back. For example 0 → fallback, 50 →
     * 50, 100 → fallback.
     */
    private static int percent(int value, int fallback) {
        return value > 0 && value < 100 ? value : fallback;
    }

    /**
     * Returns the upper-cased name when it is one of seven boss bar color names, otherwise the
     * fallback. The fallback is returned as given, without trimming or upper-casing.
     */
    private static String bossBarColorOrFallback(String value, String fallback) {
        if (value == null || value.isBlank()) return fallback;
        // Locale.ROOT keeps upper-casing independent of the server's language setting.
        String color = value.trim().toUpperCase(Locale.ROOT);
        return switch (color) {
            case "PINK", "BLUE", "RED", "GREEN", "YELLOW", "PURPLE", "WHITE" -> color;
            default -> fallback;
        };
    }

    /**
     * NaN fails the comparison too, so it also gets the fallback.
     */
    private static double positive(double value, double fallback) {
        return value > 0.0 ? value : fallback;
    }

    private static double nonNegative(double value, double fallback) {
        return value >= 0.0 ? value : fallback;
    }

    /**
     * Replaces zero and negative values with the fallback; it does not clamp, so -5 becomes the
     * fallback, not 1.
     */
    private static int positiveInt(int value, int fallback) {
        return value > 0 ? value : fallback;
    }

    /**
     * Keeps zero and replaces only negative values with the fallback.
     */
    private static int nonNegativeInt(int value, int fallback) {
        return value >= 0 ? value : fallback;
    }
}
