/*
 * Builds one mesh holding seven separate boss figures under a shared "boss" part, then at render
 * time shows only the figure for the profile given to the constructor and animates it.
 * createBodyLayer and its seven helpers define every box and pivot on one 128 by 128 texture
 * layout. The constructor looks the same parts up again by string name, so a renamed child must
 * change in both places. Each frame setupAnim zeroes the cached rotations, shows one container,
 * derives shared wave signals from the render state and profile, and hands them to that profile's
 * animate method, which writes absolute rotations.
 */
package com.melrodex.worldbosses.client.render;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The profile is fixed at construction, so one instance only ever draws and animates the one
 * figure that matches its own profile.
 */
public class SylvaronModel extends EntityModel<SylvaronRenderState> {
    /**
     * Never reassigned. setupAnim reads it for timing, the switch uses it to pick an animate
     * method, applyProfileVisibility uses it to choose the visible container, and most animate
     * methods use it for idle amplitudes.
     */
    private final BossVisualProfile profile;

    /**
     * Shared parent of the seven figure containers. Its rotation is zeroed every frame and no
     * animate method changes it, so each figure's motion comes from its own container and child
     * parts.
     */
    private final ModelPart boss;

    /**
     * Each figure keeps a container field plus the child parts its animate method rotates. Child
     * parts not held here, such as trunk_body and root_legs, are never rotated directly and only
     * move with their container.
     */
    private final ModelPart sylvaronModel;
    private final ModelPart sylvaronHead;
    private final ModelPart sylvaronLeftArm;
    private final ModelPart sylvaronRightArm;
    private final ModelPart sylvaronLeftAntler;
    private final ModelPart sylvaronRightAntler;
    private final ModelPart sylvaronRootCrown;
    private final ModelPart sylvaronHangingVines;
    private final ModelPart sylvaronShoulderBranches;

    private final ModelPart aureonModel;
    private final ModelPart aureonHead;
    private final ModelPart aureonLeftWing;
    private final ModelPart aureonRightWing;
    private final ModelPart aureonLeftArm;
    private final ModelPart aureonRightArm;
    private final ModelPart aureonStormCrown;
    private final ModelPart aureonShoulderArmor;
    private final ModelPart aureonStormSigil;

    private final ModelPart nekhrazModel;
    private final ModelPart nekhrazShell;
    private final ModelPart nekhrazLeftLegs;
    private final ModelPart nekhrazRightLegs;
    private final ModelPart nekhrazMandibles;
    private final ModelPart nekhrazTail;
    private final ModelPart nekhrazShellRunes;
    private final ModelPart nekhrazClaws;

    private final ModelPart varkhulModel;
    private final ModelPart varkhulHead;
    private final ModelPart varkhulLeftArm;
    private final ModelPart varkhulRightArm;
    private final ModelPart varkhulHorns;
    private final ModelPart varkhulBackPlates;
    private final ModelPart varkhulCore;
    private final ModelPart varkhulShoulderSpikes;
    private final ModelPart varkhulLavaVents;

    private final ModelPart morvathModel;
    private final ModelPart morvathHead;
    private final ModelPart morvathLeftArm;
    private final ModelPart morvathRightArm;
    private final ModelPart morvathHalo;
    private final ModelPart morvathVeil;
    private final ModelPart morvathFragments;
    private final ModelPart morvathCloakTears;

    private final ModelPart elyndraModel;
    private final ModelPart elyndraHead;
    private final ModelPart elyndraLeftWing;
    private final ModelPart elyndraRightWing;
    private final ModelPart elyndraRunes;
    private final ModelPart elyndraTail;
    private final ModelPart elyndraCrystals;
    private final ModelPart elyndraVoidCrown;

    private final ModelPart astraelModel;
    private final ModelPart astraelHead;
    private final ModelPart astraelLeftWing;
    private final ModelPart astraelRightWing;
    private final ModelPart astraelCrown;
    private final ModelPart astraelTributes;
    private final ModelPart astraelCore;
    private final ModelPart astraelHaloRays;
    private final ModelPart astraelShoulderMantle;

    /**
     * Resolves every animated part from the given root once, so per-frame code writes to fields
     * instead of searching by name. Lookups are scoped to each figure's own container, which is
     * why several figures can all have a child named head without clashing.
     */
    public SylvaronModel(ModelPart root, BossVisualProfile profile) {
        super(root);
        this.profile = profile;
        // This name must match the child added to the mesh root in createBodyLayer. Every
        // container below is looked up under this part, not under root.
        this.boss = root.getChild("boss");

        // Each string here must equal a child name added by the matching create helper below; only
        // the parts this class rotates are looked up.
        this.sylvaronModel = boss.getChild("sylvaron_model");
        this.sylvaronHead = sylvaronModel.getChild("head");
        this.sylvaronLeftArm = sylvaronModel.getChild("left_branch_arm");
        this.sylvaronRightArm = sylvaronModel.getChild("right_branch_arm");
        this.sylvaronLeftAntler = sylvaronModel.getChild("left_antler");
        this.sylvaronRightAntler = sylvaronModel.getChild("right_antler");
        this.sylvaronRootCrown = sylvaronModel.getChild("root_crown");
        this.sylvaronHangingVines = sylvaronModel.getChild("hanging_vines");
        this.sylvaronShoulderBranches = sylvaronModel.getChild("shoulder_branches");

        this.aureonModel = boss.getChild("aureon_model");
        this.aureonHead = aureonModel.getChild("head");
        this.aureonLeftWing = aureonModel.getChild("left_storm_wing");
        this.aureonRightWing = aureonModel.getChild("right_storm_wing");
        this.aureonLeftArm = aureonModel.getChild("left_arm");
        this.aureonRightArm = aureonModel.getChild("right_arm");
        this.aureonStormCrown = aureonModel.getChild("storm_crown");
        this.aureonShoulderArmor = aureonModel.getChild("shoulder_armor");
        this.aureonStormSigil = aureonModel.getChild("storm_sigil");

        this.nekhrazModel = boss.getChild("nekhraz_model");
        this.nekhrazShell = nekhrazModel.getChild("shell");
        this.nekhrazLeftLegs = nekhrazModel.getChild("left_legs");
        this.nekhrazRightLegs = nekhrazModel.getChild("right_legs");
        this.nekhrazMandibles = nekhrazModel.getChild("mandibles");
        this.nekhrazTail = nekhrazModel.getChild("tail_spike");
        this.nekhrazShellRunes = nekhrazModel.getChild("shell_runes");
        this.nekhrazClaws = nekhrazModel.getChild("front_claws");

        this.varkhulModel = boss.getChild("varkhul_model");
        this.varkhulHead = varkhulModel.getChild("head");
        this.varkhulLeftArm = varkhulModel.getChild("left_arm");
        this.varkhulRightArm = varkhulModel.getChild("right_arm");
        this.varkhulHorns = varkhulModel.getChild("horns");
        this.varkhulBackPlates = varkhulModel.getChild("back_plates");
        this.varkhulCore = varkhulModel.getChild("molten_core");
        this.varkhulShoulderSpikes = varkhulModel.getChild("shoulder_spikes");
        this.varkhulLavaVents = varkhulModel.getChild("lava_vents");

        this.morvathModel = boss.getChild("morvath_model");
        this.morvathHead = morvathModel.getChild("head");
        this.morvathLeftArm = morvathModel.getChild("left_arm");
        this.morvathRightArm = morvathModel.getChild("right_arm");
        this.morvathHalo = morvathModel.getChild("eclipse_halo");
        this.morvathVeil = morvathModel.getChild("soul_veil");
        this.morvathFragments = morvathModel.getChild("soul_fragments");
        this.morvathCloakTears = morvathModel.getChild("cloak_tears");

        this.elyndraModel = boss.getChild("elyndra_model");
        this.elyndraHead = elyndraModel.getChild("head");
        this.elyndraLeftWing = elyndraModel.getChild("left_void_wing");
        this.elyndraRightWing = elyndraModel.getChild("right_void_wing");
        this.elyndraRunes = elyndraModel.getChild("void_runes");
        this.elyndraTail = elyndraModel.getChild("void_tail");
        this.elyndraCrystals = elyndraModel.getChild("void_crystals");
        this.elyndraVoidCrown = elyndraModel.getChild("void_crown");

        this.astraelModel = boss.getChild("astrael_model");
        this.astraelHead = astraelModel.getChild("head");
        this.astraelLeftWing = astraelModel.getChild("left_primordial_wing");
        this.astraelRightWing = astraelModel.getChild("right_primordial_wing");
        this.astraelCrown = astraelModel.getChild("primordial_crown");
        this.astraelTributes = astraelModel.getChild("tribute_orbit");
        this.astraelCore = astraelModel.getChild("world_core");
        this.astraelHaloRays = astraelModel.getChild("halo_rays");
        this.astraelShoulderMantle = astraelModel.getChild("shoulder_mantle");
    }

    /**
     * Defines the geometry for all seven figures in one mesh. Each helper adds its own uniquely
     * named container beneath the same boss part. Because addOrReplaceChild is used, a repeated
     * container name would replace the earlier figure rather than add a second one.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Box coordinates are model pixels with y growing downward. Placing boss at y 24 puts each
        // container's origin on the foot line, and the negative y values below build each figure
        // upward from there.
        PartDefinition boss = root.addOrReplaceChild(
            "boss",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, 24.0F, 0.0F)
        );

        createSylvaron(boss);
        createAureon(boss);
        createNekhraz(boss);
        createVarkhul(boss);
        createMorvath(boss);
        createElyndra(boss);
        createAstrael(boss);
        // Every texOffs below addresses this 128 by 128 layout. The figures reuse the same
        // offsets: each figure's main body box starts at (0, 0), and which image is actually
        // sampled is decided by whatever renders this model.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * The Sylvaron container stays at the boss origin with no lift. Its root_legs boxes span y -12
     * to 1, so the figure stands on the foot line.
     */
    private static void createSylvaron(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "sylvaron_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The trunk spans x -11 to 11 and rises 36 pixels from the foot line. The second box forms
        // the upper torso up to y -45. The third box sits on the trunk front, running from z -8 to
        // -5, so it juts 1 pixel past the trunk face at z -7.
        model.addOrReplaceChild(
            "trunk_body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-11.0F, -36.0F, -7.0F, 22.0F, 36.0F, 14.0F)
                .texOffs(0, 52).addBox(-8.0F, -45.0F, -6.0F, 16.0F, 11.0F, 12.0F)
                .texOffs(52, 50).addBox(-5.0F, -24.0F, -8.0F, 10.0F, 12.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Head rotations turn about this pivot, 48 pixels up and 1 pixel forward. Boxes are placed
        // relative to it, so the main block spans y -60 to -47 measured from the container origin.
        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-8.0F, -12.0F, -8.0F, 16.0F, 13.0F, 14.0F)
                .texOffs(84, 30).addBox(-5.0F, -5.0F, -12.0F, 10.0F, 5.0F, 5.0F)
                .texOffs(114, 44).addBox(-2.0F, -15.0F, -3.0F, 4.0F, 5.0F, 6.0F),
            PartPose.offset(0.0F, -48.0F, -1.0F)
        );

        // The pivot at x 11 lines up with the trunk's +x edge, and the first box starts at x 0 and
        // grows outward. As a result, xRot and zRot swing the whole limb from the shoulder at y
        // -34.
        model.addOrReplaceChild(
            "left_branch_arm",
            CubeListBuilder.create()
                .texOffs(0, 76).addBox(0.0F, -4.0F, -4.0F, 7.0F, 31.0F, 8.0F)
                .texOffs(30, 76).addBox(4.0F, 10.0F, -3.0F, 13.0F, 5.0F, 6.0F)
                .texOffs(32, 90).addBox(5.0F, 25.0F, -5.0F, 10.0F, 9.0F, 10.0F),
            PartPose.offset(11.0F, -34.0F, 0.0F)
        );

        // Mirror of left_branch_arm with the same texture offsets and sizes. Each box's x start is
        // negated and shifted by its width; for example, 4 with width 13 becomes -17. Each box
        // therefore grows toward negative x from the pivot at -11.
        model.addOrReplaceChild(
            "right_branch_arm",
            CubeListBuilder.create()
                .texOffs(0, 76).addBox(-7.0F, -4.0F, -4.0F, 7.0F, 31.0F, 8.0F)
                .texOffs(30, 76).addBox(-17.0F, 10.0F, -3.0F, 13.0F, 5.0F, 6.0F)
                .texOffs(32, 90).addBox(-15.0F, 25.0F, -5.0F, 10.0F, 9.0F, 10.0F),
            PartPose.offset(-11.0F, -34.0F, 0.0F)
        );

        // The constructor never looks this part up, so these legs are never rotated directly and
        // only follow the container. Both legs reuse texture offset (74, 66).
        model.addOrReplaceChild(
            "root_legs",
            CubeListBuilder.create()
                .texOffs(74, 66).addBox(-11.0F, -12.0F, -5.0F, 8.0F, 13.0F, 8.0F)
                .texOffs(74, 66).addBox(3.0F, -12.0F, -5.0F, 8.0F, 13.0F, 8.0F)
                .texOffs(0, 116).addBox(-16.0F, -5.0F, -10.0F, 9.0F, 5.0F, 18.0F)
                .texOffs(38, 116).addBox(7.0F, -5.0F, -10.0F, 9.0F, 5.0F, 18.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The pivot at x -9, y -49 sits just above the head. The tines reach out to x -24 from the
        // container origin, so the small zRot applied later moves their tips furthest. The antlers
        // are not children of head, so turning the head does not carry them.
        model.addOrReplaceChild(
            "left_antler",
            CubeListBuilder.create()
                .texOffs(0, 104).addBox(-3.0F, -24.0F, -2.0F, 4.0F, 24.0F, 4.0F)
                .texOffs(16, 104).addBox(-15.0F, -21.0F, -1.5F, 14.0F, 4.0F, 3.0F)
                .texOffs(54, 104).addBox(-12.0F, -12.0F, -1.5F, 11.0F, 4.0F, 3.0F),
            PartPose.offset(-9.0F, -49.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "right_antler",
            CubeListBuilder.create()
                .texOffs(0, 104).addBox(-1.0F, -24.0F, -2.0F, 4.0F, 24.0F, 4.0F)
                .texOffs(16, 112).addBox(1.0F, -21.0F, -1.5F, 14.0F, 4.0F, 3.0F)
                .texOffs(54, 112).addBox(1.0F, -12.0F, -1.5F, 11.0F, 4.0F, 3.0F),
            PartPose.offset(9.0F, -49.0F, 0.0F)
        );

        // With its pivot at the container origin, this crown rotates about the foot line rather
        // than its own centre. The 0.015 rad xRot applied later moves a bar at y -54 by roughly 54
        // × 0.015 ≈ 0.8 pixels.
        model.addOrReplaceChild(
            "root_crown",
            CubeListBuilder.create()
                .texOffs(84, 104).addBox(-18.0F, -54.0F, 5.0F, 36.0F, 4.0F, 4.0F)
                .texOffs(84, 114).addBox(-13.0F, -42.0F, 6.0F, 26.0F, 4.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Four thin strips hang in front of the trunk face, at z -9 and -11. Their pivot is also
        // the container origin, so xRot tilts them about the foot line rather than about where
        // they hang.
        model.addOrReplaceChild(
            "hanging_vines",
            CubeListBuilder.create()
                .texOffs(112, 68).addBox(-9.0F, -42.0F, -9.0F, 3.0F, 20.0F, 2.0F)
                .texOffs(122, 68).addBox(6.0F, -39.0F, -9.0F, 3.0F, 17.0F, 2.0F)
                .texOffs(112, 90).addBox(-3.0F, -49.0F, -11.0F, 2.0F, 15.0F, 2.0F)
                .texOffs(120, 90).addBox(2.0F, -47.0F, -11.0F, 2.0F, 13.0F, 2.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The part spans x -28 to 28 about a centred pivot. Its zRot therefore raises one side
        // while lowering the other.
        model.addOrReplaceChild(
            "shoulder_branches",
            CubeListBuilder.create()
                .texOffs(68, 116).addBox(-24.0F, -43.0F, 3.0F, 13.0F, 4.0F, 4.0F)
                .texOffs(68, 124).addBox(11.0F, -43.0F, 3.0F, 13.0F, 4.0F, 4.0F)
                .texOffs(104, 116).addBox(-28.0F, -47.0F, 4.0F, 4.0F, 10.0F, 4.0F)
                .texOffs(104, 116).addBox(24.0F, -47.0F, 4.0F, 4.0F, 10.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * The Aureon container sits 2 pixels above the foot line. Its legs box ends at y 1 relative to
     * the container, so the feet finish 1 pixel above the ground line.
     */
    private static void createAureon(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "aureon_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, -2.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -32.0F, -5.0F, 16.0F, 32.0F, 10.0F)
                .texOffs(52, 52).addBox(-6.0F, -39.0F, -4.0F, 12.0F, 8.0F, 8.0F)
                .texOffs(96, 40).addBox(-4.0F, -25.0F, -7.0F, 8.0F, 13.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-6.0F, -10.0F, -7.0F, 12.0F, 11.0F, 12.0F)
                .texOffs(112, 54).addBox(-2.0F, -18.0F, -2.0F, 4.0F, 9.0F, 4.0F),
            PartPose.offset(0.0F, -42.0F, -1.0F)
        );

        model.addOrReplaceChild(
            "left_arm",
            CubeListBuilder.create()
                .texOffs(0, 76).addBox(0.0F, -3.0F, -3.0F, 6.0F, 28.0F, 6.0F)
                .texOffs(30, 88).addBox(1.0F, 22.0F, -4.0F, 8.0F, 8.0F, 8.0F),
            PartPose.offset(8.0F, -30.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "right_arm",
            CubeListBuilder.create()
                .texOffs(0, 76).addBox(-6.0F, -3.0F, -3.0F, 6.0F, 28.0F, 6.0F)
                .texOffs(30, 88).addBox(-9.0F, 22.0F, -4.0F, 8.0F, 8.0F, 8.0F),
            PartPose.offset(-8.0F, -30.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "legs",
            CubeListBuilder.create()
                .texOffs(74, 66).addBox(-8.0F, -12.0F, -4.0F, 6.0F, 13.0F, 7.0F)
                .texOffs(74, 66).addBox(2.0F, -12.0F, -4.0F, 6.0F, 13.0F, 7.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The wing pivot at x 9, z 5 lies just beyond the back corner of the 16-wide, 10-deep
        // body. The feathers grow outward from x 0, so the yRot applied later opens the wing away
        // from the back.
        model.addOrReplaceChild(
            "left_storm_wing",
            CubeListBuilder.create()
                .texOffs(0, 106).addBox(0.0F, -28.0F, 0.0F, 5.0F, 36.0F, 4.0F)
                .texOffs(18, 106).addBox(5.0F, -23.0F, 1.0F, 6.0F, 29.0F, 3.0F)
                .texOffs(42, 106).addBox(11.0F, -16.0F, 1.5F, 6.0F, 20.0F, 3.0F)
                .texOffs(64, 106).addBox(2.0F, -34.0F, 0.5F, 18.0F, 5.0F, 3.0F),
            PartPose.offset(9.0F, -34.0F, 5.0F)
        );

        model.addOrReplaceChild(
            "right_storm_wing",
            CubeListBuilder.create()
                .texOffs(0, 106).addBox(-5.0F, -28.0F, 0.0F, 5.0F, 36.0F, 4.0F)
                .texOffs(18, 106).addBox(-11.0F, -23.0F, 1.0F, 6.0F, 29.0F, 3.0F)
                .texOffs(42, 106).addBox(-17.0F, -16.0F, 1.5F, 6.0F, 20.0F, 3.0F)
                .texOffs(64, 106).addBox(-20.0F, -34.0F, 0.5F, 18.0F, 5.0F, 3.0F),
            PartPose.offset(-9.0F, -34.0F, 5.0F)
        );

        // Its pivot at the container origin lies on the figure's vertical centre line, so the
        // continuous yRot spin turns the crown in place around that line. The boxes reach up to y
        // -70.
        model.addOrReplaceChild(
            "storm_crown",
            CubeListBuilder.create()
                .texOffs(112, 22).addBox(-2.0F, -64.0F, -2.0F, 4.0F, 19.0F, 4.0F)
                .texOffs(112, 46).addBox(-9.0F, -56.0F, -2.0F, 18.0F, 4.0F, 4.0F)
                .texOffs(92, 116).addBox(-5.0F, -70.0F, -4.0F, 10.0F, 7.0F, 8.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "shoulder_armor",
            CubeListBuilder.create()
                .texOffs(84, 76).addBox(-17.0F, -35.0F, -5.0F, 9.0F, 7.0F, 10.0F)
                .texOffs(84, 76).addBox(8.0F, -35.0F, -5.0F, 9.0F, 7.0F, 10.0F)
                .texOffs(106, 76).addBox(-15.0F, -39.0F, -3.0F, 5.0F, 5.0F, 6.0F)
                .texOffs(106, 76).addBox(10.0F, -39.0F, -3.0F, 5.0F, 5.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // A cross-shaped plate just in front of the body face, covering z -8.5 to -5. Its zRot
        // about the foot-line pivot rolls it sideways.
        model.addOrReplaceChild(
            "storm_sigil",
            CubeListBuilder.create()
                .texOffs(96, 96).addBox(-11.0F, -28.0F, -8.0F, 22.0F, 3.0F, 3.0F)
                .texOffs(96, 104).addBox(-2.0F, -36.0F, -8.5F, 4.0F, 16.0F, 3.0F)
                .texOffs(112, 104).addBox(-7.0F, -20.0F, -8.0F, 14.0F, 3.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * A wide, low figure, unlike the upright ones. Its legs reach from x -33 to 33 and its front
     * claws reach to z -39. The container is lifted 1 pixel.
     */
    private static void createNekhraz(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "nekhraz_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, -1.0F, 0.0F)
        );

        // The only child given its own offset on top of a lifted container, which raises it 3
        // pixels in total. Because the constructor does not look it up, it moves only with
        // nekhrazModel.
        model.addOrReplaceChild(
            "abdomen",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-15.0F, -19.0F, -8.0F, 30.0F, 18.0F, 24.0F)
                .texOffs(0, 46).addBox(-11.0F, -27.0F, -6.0F, 22.0F, 10.0F, 18.0F),
            PartPose.offset(0.0F, -2.0F, 0.0F)
        );

        // The third box reaches forward to z -24 as the front of the shell. The whole shell tilts
        // about the container origin when its xRot is set.
        model.addOrReplaceChild(
            "shell",
            CubeListBuilder.create()
                .texOffs(0, 76).addBox(-17.0F, -32.0F, -12.0F, 34.0F, 13.0F, 31.0F)
                .texOffs(82, 88).addBox(-2.0F, -35.0F, -13.0F, 4.0F, 6.0F, 33.0F)
                .texOffs(64, 0).addBox(-10.0F, -31.0F, -24.0F, 20.0F, 12.0F, 13.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "mandibles",
            CubeListBuilder.create()
                .texOffs(96, 28).addBox(-15.0F, -26.0F, -31.0F, 7.0F, 5.0F, 13.0F)
                .texOffs(96, 28).addBox(8.0F, -26.0F, -31.0F, 7.0F, 5.0F, 13.0F)
                .texOffs(112, 0).addBox(-4.0F, -23.0F, -34.0F, 8.0F, 4.0F, 11.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Three leg segments and three feet on the +x side, reusing texture offsets (0, 120) and
        // (44, 120). A single zRot on this group lifts or drops all three legs together about the
        // centre line.
        model.addOrReplaceChild(
            "left_legs",
            CubeListBuilder.create()
                .texOffs(0, 120).addBox(12.0F, -24.0F, -15.0F, 17.0F, 4.0F, 4.0F)
                .texOffs(0, 120).addBox(13.0F, -18.0F, -4.0F, 19.0F, 4.0F, 4.0F)
                .texOffs(0, 120).addBox(12.0F, -12.0F, 8.0F, 17.0F, 4.0F, 4.0F)
                .texOffs(44, 120).addBox(25.0F, -21.0F, -17.0F, 5.0F, 12.0F, 5.0F)
                .texOffs(44, 120).addBox(28.0F, -15.0F, -5.0F, 5.0F, 12.0F, 5.0F)
                .texOffs(44, 120).addBox(25.0F, -9.0F, 7.0F, 5.0F, 10.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Mirror of left_legs across x. animateNekhraz gives it the negated zRot, so the two sides
        // bend in mirror image.
        model.addOrReplaceChild(
            "right_legs",
            CubeListBuilder.create()
                .texOffs(0, 120).addBox(-29.0F, -24.0F, -15.0F, 17.0F, 4.0F, 4.0F)
                .texOffs(0, 120).addBox(-32.0F, -18.0F, -4.0F, 19.0F, 4.0F, 4.0F)
                .texOffs(0, 120).addBox(-29.0F, -12.0F, 8.0F, 17.0F, 4.0F, 4.0F)
                .texOffs(44, 120).addBox(-30.0F, -21.0F, -17.0F, 5.0F, 12.0F, 5.0F)
                .texOffs(44, 120).addBox(-33.0F, -15.0F, -5.0F, 5.0F, 12.0F, 5.0F)
                .texOffs(44, 120).addBox(-30.0F, -9.0F, 7.0F, 5.0F, 10.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Extends from z 16 back to z 43, behind the abdomen's rear face at z 16.
        model.addOrReplaceChild(
            "tail_spike",
            CubeListBuilder.create()
                .texOffs(84, 104).addBox(-5.0F, -22.0F, 16.0F, 10.0F, 7.0F, 17.0F)
                .texOffs(112, 22).addBox(-3.0F, -20.0F, 31.0F, 6.0F, 5.0F, 12.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "shell_runes",
            CubeListBuilder.create()
                .texOffs(96, 48).addBox(-11.0F, -36.0F, -12.5F, 22.0F, 3.0F, 3.0F)
                .texOffs(96, 56).addBox(-13.0F, -30.0F, -13.0F, 26.0F, 3.0F, 3.0F)
                .texOffs(96, 64).addBox(-2.0F, -36.5F, -13.5F, 4.0F, 12.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "front_claws",
            CubeListBuilder.create()
                .texOffs(112, 84).addBox(-20.0F, -23.0F, -34.0F, 6.0F, 4.0F, 12.0F)
                .texOffs(112, 84).addBox(14.0F, -23.0F, -34.0F, 6.0F, 4.0F, 12.0F)
                .texOffs(116, 100).addBox(-19.0F, -19.0F, -39.0F, 4.0F, 3.0F, 8.0F)
                .texOffs(116, 100).addBox(15.0F, -19.0F, -39.0F, 4.0F, 3.0F, 8.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * The Varkhul container sits at the boss origin. Its legs box ends at y 1, so the figure
     * stands on the foot line.
     */
    private static void createVarkhul(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "varkhul_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-13.0F, -38.0F, -8.0F, 26.0F, 38.0F, 16.0F)
                .texOffs(0, 56).addBox(-11.0F, -47.0F, -7.0F, 22.0F, 10.0F, 14.0F)
                .texOffs(62, 94).addBox(-7.0F, -31.0F, -10.0F, 14.0F, 16.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The pivot at y -50 sits just above the upper torso, which reaches y -47. The snout box
        // extends forward to z -15.
        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-9.0F, -12.0F, -9.0F, 18.0F, 13.0F, 15.0F)
                .texOffs(88, 32).addBox(-5.0F, -5.0F, -15.0F, 10.0F, 6.0F, 7.0F),
            PartPose.offset(0.0F, -50.0F, -1.0F)
        );

        model.addOrReplaceChild(
            "left_arm",
            CubeListBuilder.create()
                .texOffs(0, 82).addBox(0.0F, -4.0F, -5.0F, 10.0F, 35.0F, 10.0F)
                .texOffs(42, 82).addBox(2.0F, 25.0F, -7.0F, 14.0F, 12.0F, 14.0F),
            PartPose.offset(13.0F, -35.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "right_arm",
            CubeListBuilder.create()
                .texOffs(0, 82).addBox(-10.0F, -4.0F, -5.0F, 10.0F, 35.0F, 10.0F)
                .texOffs(42, 82).addBox(-16.0F, 25.0F, -7.0F, 14.0F, 12.0F, 14.0F),
            PartPose.offset(-13.0F, -35.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "legs",
            CubeListBuilder.create()
                .texOffs(74, 66).addBox(-11.0F, -16.0F, -5.0F, 9.0F, 17.0F, 9.0F)
                .texOffs(74, 66).addBox(2.0F, -16.0F, -5.0F, 9.0F, 17.0F, 9.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The horns span x -25 to 25 at y -56, near the top of the head. They form a separate
        // part, so head rotations do not carry them.
        model.addOrReplaceChild(
            "horns",
            CubeListBuilder.create()
                .texOffs(112, 98).addBox(-25.0F, -56.0F, -3.0F, 16.0F, 7.0F, 7.0F)
                .texOffs(112, 110).addBox(9.0F, -56.0F, -3.0F, 16.0F, 7.0F, 7.0F)
                .texOffs(98, 64).addBox(-4.0F, -61.0F, -8.0F, 8.0F, 12.0F, 7.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "back_plates",
            CubeListBuilder.create()
                .texOffs(84, 104).addBox(-14.0F, -45.0F, 7.0F, 28.0F, 7.0F, 6.0F)
                .texOffs(84, 114).addBox(-12.0F, -34.0F, 8.0F, 24.0F, 7.0F, 6.0F)
                .texOffs(84, 104).addBox(-9.0F, -23.0F, 9.0F, 18.0F, 7.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Sits on the chest plate's front face, reaching z -11. Its zRot rolls it about the
        // foot-line pivot.
        model.addOrReplaceChild(
            "molten_core",
            CubeListBuilder.create()
                .texOffs(96, 40).addBox(-6.0F, -33.0F, -11.0F, 12.0F, 17.0F, 4.0F)
                .texOffs(112, 54).addBox(-4.0F, -38.0F, -10.5F, 8.0F, 5.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "shoulder_spikes",
            CubeListBuilder.create()
                .texOffs(104, 76).addBox(-24.0F, -43.0F, -4.0F, 10.0F, 8.0F, 8.0F)
                .texOffs(104, 76).addBox(14.0F, -43.0F, -4.0F, 10.0F, 8.0F, 8.0F)
                .texOffs(112, 90).addBox(-27.0F, -51.0F, -2.0F, 6.0F, 12.0F, 6.0F)
                .texOffs(112, 90).addBox(21.0F, -51.0F, -2.0F, 6.0F, 12.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "lava_vents",
            CubeListBuilder.create()
                .texOffs(100, 118).addBox(-16.0F, -14.0F, 9.0F, 7.0F, 13.0F, 4.0F)
                .texOffs(100, 118).addBox(9.0F, -14.0F, 9.0F, 7.0F, 13.0F, 4.0F)
                .texOffs(78, 118).addBox(-4.0F, -9.0F, 10.0F, 8.0F, 9.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * The Morvath container is lifted 4 pixels. The cloak body ends at y 1 relative to it, so the
     * robe hangs 3 pixels above the foot line.
     */
    private static void createMorvath(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "morvath_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, -4.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "cloak_body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-10.0F, -38.0F, -6.0F, 20.0F, 30.0F, 12.0F)
                .texOffs(0, 44).addBox(-13.0F, -16.0F, -7.0F, 26.0F, 17.0F, 14.0F)
                .texOffs(60, 56).addBox(-8.0F, -46.0F, -5.0F, 16.0F, 9.0F, 10.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-7.0F, -11.0F, -7.0F, 14.0F, 12.0F, 13.0F)
                .texOffs(96, 40).addBox(-3.0F, -6.0F, -10.0F, 6.0F, 4.0F, 4.0F),
            PartPose.offset(0.0F, -49.0F, -1.0F)
        );

        model.addOrReplaceChild(
            "left_arm",
            CubeListBuilder.create()
                .texOffs(0, 82).addBox(0.0F, -4.0F, -3.0F, 6.0F, 31.0F, 7.0F)
                .texOffs(30, 90).addBox(2.0F, 23.0F, -5.0F, 9.0F, 9.0F, 9.0F),
            PartPose.offset(10.0F, -36.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "right_arm",
            CubeListBuilder.create()
                .texOffs(0, 82).addBox(-6.0F, -4.0F, -3.0F, 6.0F, 31.0F, 7.0F)
                .texOffs(30, 90).addBox(-11.0F, 23.0F, -5.0F, 9.0F, 9.0F, 9.0F),
            PartPose.offset(-10.0F, -36.0F, 0.0F)
        );

        // Four bars form a frame 46 pixels wide behind the body, at z 4 to 8. Its pivot is the
        // container origin, so the steady yRot spin swings the whole frame around the figure's
        // vertical centre line.
        model.addOrReplaceChild(
            "eclipse_halo",
            CubeListBuilder.create()
                .texOffs(0, 106).addBox(-21.0F, -60.0F, 4.0F, 42.0F, 4.0F, 4.0F)
                .texOffs(0, 116).addBox(-21.0F, -46.0F, 4.0F, 42.0F, 4.0F, 4.0F)
                .texOffs(94, 104).addBox(-23.0F, -60.0F, 4.0F, 4.0F, 18.0F, 4.0F)
                .texOffs(112, 104).addBox(19.0F, -60.0F, 4.0F, 4.0F, 18.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "soul_veil",
            CubeListBuilder.create()
                .texOffs(28, 106).addBox(-14.0F, -36.0F, 7.0F, 28.0F, 31.0F, 3.0F)
                .texOffs(28, 116).addBox(-18.0F, -26.0F, 8.0F, 36.0F, 5.0F, 2.0F)
                .texOffs(70, 116).addBox(-6.0F, -7.0F, 8.5F, 12.0F, 8.0F, 2.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Three blocks placed beside and above the body. They share one pivot at the container
        // origin, so animateMorvath turns them together around the centre line.
        model.addOrReplaceChild(
            "soul_fragments",
            CubeListBuilder.create()
                .texOffs(104, 76).addBox(-24.0F, -48.0F, -5.0F, 5.0F, 9.0F, 5.0F)
                .texOffs(104, 90).addBox(19.0F, -45.0F, -4.0F, 5.0F, 8.0F, 5.0F)
                .texOffs(104, 104).addBox(-4.0F, -68.0F, 2.0F, 8.0F, 5.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "cloak_tears",
            CubeListBuilder.create()
                .texOffs(0, 122).addBox(-15.0F, -6.0F, -6.0F, 5.0F, 10.0F, 4.0F)
                .texOffs(20, 122).addBox(-3.0F, -8.0F, -6.0F, 6.0F, 12.0F, 4.0F)
                .texOffs(44, 122).addBox(10.0F, -6.0F, -6.0F, 5.0F, 10.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * The Elyndra container is lifted 6 pixels, the most of any figure. The body's lowest box ends
     * at y -3 relative to it, so the figure hovers well above the foot line.
     */
    private static void createElyndra(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "elyndra_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, -6.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -34.0F, -4.0F, 12.0F, 31.0F, 8.0F)
                .texOffs(44, 52).addBox(-4.0F, -43.0F, -4.0F, 8.0F, 10.0F, 8.0F)
                .texOffs(96, 40).addBox(-3.0F, -24.0F, -6.0F, 6.0F, 12.0F, 3.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-5.0F, -9.0F, -6.0F, 10.0F, 10.0F, 11.0F)
                .texOffs(112, 54).addBox(-2.0F, -16.0F, -2.0F, 4.0F, 8.0F, 4.0F),
            PartPose.offset(0.0F, -45.0F, -1.0F)
        );

        model.addOrReplaceChild(
            "left_void_wing",
            CubeListBuilder.create()
                .texOffs(0, 86).addBox(0.0F, -29.0F, 0.0F, 7.0F, 35.0F, 3.0F)
                .texOffs(22, 86).addBox(7.0F, -23.0F, 1.0F, 7.0F, 27.0F, 3.0F)
                .texOffs(44, 86).addBox(14.0F, -16.0F, 1.5F, 6.0F, 18.0F, 3.0F)
                .texOffs(64, 86).addBox(4.0F, -39.0F, 0.5F, 15.0F, 8.0F, 3.0F),
            PartPose.offset(6.0F, -34.0F, 4.0F)
        );

        model.addOrReplaceChild(
            "right_void_wing",
            CubeListBuilder.create()
                .texOffs(0, 86).addBox(-7.0F, -29.0F, 0.0F, 7.0F, 35.0F, 3.0F)
                .texOffs(22, 86).addBox(-14.0F, -23.0F, 1.0F, 7.0F, 27.0F, 3.0F)
                .texOffs(44, 86).addBox(-20.0F, -16.0F, 1.5F, 6.0F, 18.0F, 3.0F)
                .texOffs(64, 86).addBox(-19.0F, -39.0F, 0.5F, 15.0F, 8.0F, 3.0F),
            PartPose.offset(-6.0F, -34.0F, 4.0F)
        );

        model.addOrReplaceChild(
            "void_runes",
            CubeListBuilder.create()
                .texOffs(108, 86).addBox(-3.0F, -64.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(108, 96).addBox(-20.0F, -31.0F, -9.0F, 5.0F, 5.0F, 5.0F)
                .texOffs(108, 96).addBox(15.0F, -31.0F, -9.0F, 5.0F, 5.0F, 5.0F)
                .texOffs(108, 106).addBox(-3.0F, -13.0F, 7.0F, 6.0F, 6.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Offset 3 pixels further up than the container, which places the tail pivot at y -3. The
        // tail reaches back from there to z 33, and xRot tilts it about that point.
        model.addOrReplaceChild(
            "void_tail",
            CubeListBuilder.create()
                .texOffs(0, 120).addBox(-5.0F, -5.0F, 4.0F, 10.0F, 10.0F, 16.0F)
                .texOffs(44, 120).addBox(-3.0F, -2.0F, 18.0F, 6.0F, 7.0F, 15.0F),
            PartPose.offset(0.0F, -3.0F, 0.0F)
        );

        // Two side crystals and one top crystal share a pivot at the container origin. The reverse
        // spin in animateElyndra carries them around the centre line.
        model.addOrReplaceChild(
            "void_crystals",
            CubeListBuilder.create()
                .texOffs(92, 98).addBox(-17.0F, -50.0F, -5.0F, 5.0F, 13.0F, 5.0F)
                .texOffs(92, 98).addBox(12.0F, -50.0F, -5.0F, 5.0F, 13.0F, 5.0F)
                .texOffs(112, 116).addBox(-4.0F, -66.0F, -3.0F, 8.0F, 7.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "void_crown",
            CubeListBuilder.create()
                .texOffs(86, 76).addBox(-8.0F, -58.0F, -7.0F, 16.0F, 4.0F, 4.0F)
                .texOffs(104, 78).addBox(-2.0F, -67.0F, -5.0F, 4.0F, 10.0F, 4.0F)
                .texOffs(112, 84).addBox(-13.0F, -54.0F, -4.0F, 5.0F, 7.0F, 5.0F)
                .texOffs(112, 84).addBox(8.0F, -54.0F, -4.0F, 5.0F, 7.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * The tallest figure. The crown reaches y -83 and halo_rays spans 68 pixels, while the
     * container stays at the boss origin.
     */
    private static void createAstrael(PartDefinition boss) {
        PartDefinition model = boss.addOrReplaceChild(
            "astrael_model",
            CubeListBuilder.create(),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "titan_body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-15.0F, -45.0F, -9.0F, 30.0F, 45.0F, 18.0F)
                .texOffs(0, 64).addBox(-12.0F, -55.0F, -8.0F, 24.0F, 12.0F, 16.0F)
                .texOffs(96, 40).addBox(-8.0F, -36.0F, -12.0F, 16.0F, 21.0F, 5.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "head",
            CubeListBuilder.create()
                .texOffs(64, 0).addBox(-10.0F, -14.0F, -10.0F, 20.0F, 15.0F, 17.0F)
                .texOffs(96, 64).addBox(-6.0F, -8.0F, -16.0F, 12.0F, 7.0F, 7.0F),
            PartPose.offset(0.0F, -59.0F, -1.0F)
        );

        // Both arms live in one part that the constructor never looks up. Unlike the other upright
        // figures, Astrael's arms therefore never swing on their own.
        model.addOrReplaceChild(
            "arms",
            CubeListBuilder.create()
                .texOffs(0, 92).addBox(15.0F, -43.0F, -6.0F, 11.0F, 38.0F, 12.0F)
                .texOffs(46, 92).addBox(19.0F, -9.0F, -8.0F, 15.0F, 13.0F, 16.0F)
                .texOffs(0, 92).addBox(-26.0F, -43.0F, -6.0F, 11.0F, 38.0F, 12.0F)
                .texOffs(46, 92).addBox(-34.0F, -9.0F, -8.0F, 15.0F, 13.0F, 16.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "legs",
            CubeListBuilder.create()
                .texOffs(74, 66).addBox(-13.0F, -18.0F, -6.0F, 11.0F, 19.0F, 11.0F)
                .texOffs(74, 66).addBox(2.0F, -18.0F, -6.0F, 11.0F, 19.0F, 11.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The pivot at x 15 is the +x edge of the 30-wide body, and the feathers grow outward from
        // x 0. The top box reaches y -49 relative to a pivot at -44.
        model.addOrReplaceChild(
            "left_primordial_wing",
            CubeListBuilder.create()
                .texOffs(0, 104).addBox(0.0F, -40.0F, 0.0F, 7.0F, 46.0F, 5.0F)
                .texOffs(24, 104).addBox(7.0F, -35.0F, 1.0F, 8.0F, 38.0F, 4.0F)
                .texOffs(52, 104).addBox(15.0F, -26.0F, 1.5F, 8.0F, 29.0F, 4.0F)
                .texOffs(80, 104).addBox(5.0F, -49.0F, 0.5F, 24.0F, 6.0F, 4.0F),
            PartPose.offset(15.0F, -44.0F, 6.0F)
        );

        model.addOrReplaceChild(
            "right_primordial_wing",
            CubeListBuilder.create()
                .texOffs(0, 104).addBox(-7.0F, -40.0F, 0.0F, 7.0F, 46.0F, 5.0F)
                .texOffs(24, 104).addBox(-15.0F, -35.0F, 1.0F, 8.0F, 38.0F, 4.0F)
                .texOffs(52, 104).addBox(-23.0F, -26.0F, 1.5F, 8.0F, 29.0F, 4.0F)
                .texOffs(80, 104).addBox(-29.0F, -49.0F, 0.5F, 24.0F, 6.0F, 4.0F),
            PartPose.offset(-15.0F, -44.0F, 6.0F)
        );

        model.addOrReplaceChild(
            "primordial_crown",
            CubeListBuilder.create()
                .texOffs(0, 18).addBox(-15.0F, -69.0F, -11.0F, 30.0F, 8.0F, 7.0F)
                .texOffs(70, 18).addBox(-5.0F, -83.0F, -4.0F, 10.0F, 17.0F, 8.0F)
                .texOffs(98, 18).addBox(-25.0F, -63.0F, -6.0F, 9.0F, 9.0F, 9.0F)
                .texOffs(98, 18).addBox(16.0F, -63.0F, -6.0F, 9.0F, 9.0F, 9.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "tribute_orbit",
            CubeListBuilder.create()
                .texOffs(0, 120).addBox(-31.0F, -35.0F, -13.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(24, 120).addBox(25.0F, -35.0F, -13.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(48, 120).addBox(-31.0F, -20.0F, 8.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(72, 120).addBox(25.0F, -20.0F, 8.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(96, 120).addBox(-3.0F, -54.0F, -15.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(96, 120).addBox(-3.0F, -8.0F, 9.0F, 6.0F, 6.0F, 6.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "world_core",
            CubeListBuilder.create()
                .texOffs(102, 48).addBox(-7.0F, -39.0F, -13.0F, 14.0F, 17.0F, 5.0F)
                .texOffs(112, 54).addBox(-4.0F, -44.0F, -12.5F, 8.0F, 5.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // Bars spanning x -34 to 34 behind the body, at z 5 to 9. Rotating this part by yRot about
        // the centred pivot swings the whole frame around the figure.
        model.addOrReplaceChild(
            "halo_rays",
            CubeListBuilder.create()
                .texOffs(0, 112).addBox(-32.0F, -73.0F, 5.0F, 64.0F, 5.0F, 4.0F)
                .texOffs(0, 122).addBox(-32.0F, -51.0F, 5.0F, 64.0F, 5.0F, 4.0F)
                .texOffs(92, 100).addBox(-34.0F, -73.0F, 5.0F, 5.0F, 27.0F, 4.0F)
                .texOffs(112, 100).addBox(29.0F, -73.0F, 5.0F, 5.0F, 27.0F, 4.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        model.addOrReplaceChild(
            "shoulder_mantle",
            CubeListBuilder.create()
                .texOffs(70, 76).addBox(-24.0F, -50.0F, -7.0F, 10.0F, 10.0F, 14.0F)
                .texOffs(70, 76).addBox(14.0F, -50.0F, -7.0F, 10.0F, 10.0F, 14.0F)
                .texOffs(108, 76).addBox(-20.0F, -57.0F, -4.0F, 6.0F, 10.0F, 8.0F)
                .texOffs(108, 76).addBox(14.0F, -57.0F, -4.0F, 6.0F, 10.0F, 8.0F),
            PartPose.offset(0.0F, 0.0F, 0.0F)
        );
    }

    /**
     * Everything written here is absolute, so each frame's pose depends only on the current render
     * state and the fixed profile, not on earlier frames.
     */
    @Override
    public void setupAnim(SylvaronRenderState state) {
        super.setupAnim(state);
        // Rotations are zeroed first, so parts the chosen animate method does not touch, including
        // the shared boss part, start from the rest angles each frame.
        resetBossPartsPose();
        // Visibility depends only on the fixed profile but is set every frame. Only the matching
        // container is drawn; the hidden containers take their children with them.
        applyProfileVisibility();

        // Scales the motion up as health falls. With bossHealthPercent 1.0 the factor is 1.0; at
        // 0.5 it is 1.0 + 0.5 × 1.45 = 1.725; at 0.0 it is 2.45. Values outside 0 to 1 push it
        // further.
        float healthPressure = 1.0F + (1.0F - state.bossHealthPercent) * 1.45F;
        // Applied only to sway and wingPulse. An enraged boss at zero health therefore sways with
        // amplitude 2.45 × 1.35 ≈ 3.31 instead of 2.45.
        float enragePulse = state.bossEnraged ? 1.35F : 1.0F;
        // The per-entity seed and the profile offset shift each boss along the same waves, and
        // animationSpeed scales how fast they advance. For example, age 40, seed 0, offset 0 and
        // speed 0.1 give time 4.0.
        float time = (state.ageInTicks + state.bossAnimationSeed + profile.animationOffset()) * profile.animationSpeed();
        // The signals below sample the same time value at different frequencies and phases, so the
        // parts they drive do not move in lockstep. sway and wingPulse are the only ones carrying
        // both health and enrage scaling.
        float sway = (float) Math.sin(time) * healthPressure * enragePulse;
        float breathe = (float) Math.sin(time * 1.7F + 0.85F) * healthPressure;
        // counter is the only signal with no healthPressure factor, so motions driven by it keep
        // amplitude 1 at any health.
        float counter = (float) Math.cos(time * 0.72F + 1.35F);
        float armPulse = (float) Math.sin(time * 1.25F + 0.45F) * healthPressure;
        float wingPulse = (float) Math.sin(time * 1.5F) * healthPressure * enragePulse;
        // The fastest wave, at 2.25 times the base frequency. Only Nekhraz uses it, for leg,
        // mandible and claw jitter.
        float fastPulse = (float) Math.sin(time * 2.25F + 0.35F) * healthPressure;

        // Exactly one animate method runs, for the instance's profile. A profile with no case here
        // would write no rotations, leaving every part at zero, and applyProfileVisibility would
        // hide all seven containers.
        switch (profile) {
            case SYLVARON -> animateSylvaron(sway, breathe, counter, armPulse);
            case AUREON -> animateAureon(sway, breathe, armPulse, wingPulse, time);
            case NEKHRAZ -> animateNekhraz(breathe, fastPulse, time);
            case VARKHUL -> animateVarkhul(sway, breathe, armPulse, counter);
            case MORVATH -> animateMorvath(sway, breathe, armPulse, time);
            case ELYNDRA -> animateElyndra(sway, breathe, wingPulse, time);
            case ASTRAEL -> animateAstrael(sway, breathe, wingPulse, time);
        }
    }

    /**
     * Combines the profile's idle yaw and roll on the container with small fixed gains on the
     * child parts. Sylvaron is one of four figures that roll the container rather than pitch it.
     */
    private void animateSylvaron(float sway, float breathe, float counter, float armPulse) {
        sylvaronModel.yRot = sway * profile.idleYaw();
        sylvaronModel.zRot = breathe * profile.idleRoll();
        sylvaronHead.yRot = sway * 0.23F;
        sylvaronHead.xRot = counter * 0.035F;
        // The arms use opposite signs of armPulse, so one lifts while the other lowers. At full
        // health the peak xRot is -0.08 + 0.045 = -0.035 rad; at zero health armPulse peaks at
        // 2.45, giving about 0.030, so the arm swings past neutral.
        sylvaronLeftArm.xRot = -0.08F + armPulse * 0.045F;
        sylvaronRightArm.xRot = -0.08F - armPulse * 0.045F;
        // Both arms add the same sway term, so their side tilts shift together in one direction
        // around the -0.09 and 0.09 rest angles instead of mirroring. The antlers below follow the
        // same pattern with breathe.
        sylvaronLeftArm.zRot = -0.09F + sway * 0.09F;
        sylvaronRightArm.zRot = 0.09F + sway * 0.09F;
        sylvaronLeftAntler.zRot = -0.035F + breathe * 0.025F;
        sylvaronRightAntler.zRot = 0.035F + breathe * 0.025F;
        // Driven by counter, so the crown's tilt stays within ±0.015 rad whatever the health or
        // enrage state.
        sylvaronRootCrown.xRot = counter * 0.015F;
        sylvaronHangingVines.xRot = breathe * 0.03F;
        sylvaronShoulderBranches.zRot = sway * 0.035F;
    }

    /**
     * Unlike Sylvaron, the container here takes the profile's idle pitch rather than roll, and the
     * shoulder armour follows breathe.
     */
    private void animateAureon(float sway, float breathe, float armPulse, float wingPulse, float time) {
        aureonModel.yRot = sway * profile.idleYaw();
        aureonModel.xRot = breathe * profile.idlePitch();
        aureonHead.yRot = sway * 0.28F;
        // Each wing's yaw term has the opposite sign of the other's, so they flap symmetrically
        // around ±0.28 rad. When enraged at zero health, wingPulse reaches about 3.31, so the left
        // yaw peaks near 0.28 + 0.60 = 0.88 rad.
        aureonLeftWing.yRot = 0.28F + wingPulse * 0.18F;
        aureonRightWing.yRot = -0.28F - wingPulse * 0.18F;
        aureonLeftWing.zRot = 0.08F + wingPulse * 0.1F;
        aureonRightWing.zRot = -0.08F - wingPulse * 0.1F;
        aureonLeftArm.xRot = -0.18F + armPulse * 0.06F;
        aureonRightArm.xRot = -0.18F - armPulse * 0.06F;
        // Linear in time, so the crown keeps spinning instead of oscillating. At 0.09 rad per time
        // unit, a full turn takes about 2π / 0.09 ≈ 70 time units.
        aureonStormCrown.yRot = time * 0.09F;
        aureonShoulderArmor.xRot = breathe * 0.018F;
        // Uses its own sine of time with no health or enrage factor, so the sigil's roll stays
        // within ±0.045 rad.
        aureonStormSigil.zRot = (float) Math.sin(time * 1.8F) * 0.045F;
    }

    /**
     * No profile idle values are used; the whole-body motion uses fixed constants. None of its
     * inputs carry the enrage factor, so enrage has no effect on Nekhraz's motion. Only health
     * changes its amplitude.
     */
    private void animateNekhraz(float breathe, float fastPulse, float time) {
        // Leans forward by a steady -0.04 rad, plus a breathe term that reaches ±0.0294 rad at
        // zero health.
        nekhrazModel.xRot = -0.04F + breathe * 0.012F;
        // A slow yaw at 0.45 of the base frequency with a fixed ±0.025 rad range, independent of
        // health.
        nekhrazModel.yRot = (float) Math.sin(time * 0.45F) * 0.025F;
        nekhrazShell.xRot = -0.025F + breathe * 0.018F;
        // The two leg groups take opposite signs of the same pulse, so the sides fold up or down
        // in mirror image.
        nekhrazLeftLegs.zRot = fastPulse * 0.03F;
        nekhrazRightLegs.zRot = -fastPulse * 0.03F;
        nekhrazMandibles.yRot = fastPulse * 0.055F;
        nekhrazTail.xRot = -0.04F + breathe * 0.025F;
        nekhrazShellRunes.xRot = breathe * 0.02F;
        nekhrazClaws.yRot = fastPulse * 0.035F;
    }

    /**
     * The container's pitch is driven by counter rather than breathe. Its lean around -0.035 rad
     * therefore keeps the same amplitude, the profile's idle pitch, at any health.
     */
    private void animateVarkhul(float sway, float breathe, float armPulse, float counter) {
        varkhulModel.yRot = sway * profile.idleYaw();
        varkhulModel.xRot = -0.035F + counter * profile.idlePitch();
        varkhulHead.xRot = breathe * 0.03F;
        // The arms rest at -0.24 rad and move in opposite phase by up to 0.055 × healthPressure.
        // Their zRot below shares one sway term, as Sylvaron's does.
        varkhulLeftArm.xRot = -0.24F + armPulse * 0.055F;
        varkhulRightArm.xRot = -0.24F - armPulse * 0.055F;
        varkhulLeftArm.zRot = -0.09F + sway * 0.05F;
        varkhulRightArm.zRot = 0.09F + sway * 0.05F;
        varkhulHorns.xRot = breathe * 0.02F;
        varkhulBackPlates.xRot = -0.035F + breathe * 0.025F;
        varkhulCore.zRot = breathe * 0.035F;
        varkhulShoulderSpikes.xRot = breathe * 0.018F;
        // Uses counter as well, so the vents' tilt never grows with health loss and stays between
        // -0.05 and 0 rad.
        varkhulLavaVents.xRot = -0.025F + counter * 0.025F;
    }

    /**
     * Rolls the container like Sylvaron. The arms rest at -0.30 rad, the furthest forward of any
     * figure here.
     */
    private void animateMorvath(float sway, float breathe, float armPulse, float time) {
        morvathModel.yRot = sway * profile.idleYaw();
        morvathModel.zRot = breathe * profile.idleRoll();
        morvathHead.yRot = sway * 0.25F;
        morvathLeftArm.xRot = -0.30F + armPulse * 0.055F;
        morvathRightArm.xRot = -0.30F - armPulse * 0.055F;
        morvathLeftArm.zRot = -0.18F + sway * 0.075F;
        morvathRightArm.zRot = 0.18F + sway * 0.075F;
        // Halo and fragments spin in opposite directions, at 0.06 and 0.085 rad per time unit,
        // about fixed centre-line pivots.
        morvathHalo.yRot = time * 0.06F;
        morvathVeil.xRot = breathe * 0.02F;
        morvathFragments.yRot = -time * 0.085F;
        morvathCloakTears.xRot = breathe * 0.03F;
    }

    /**
     * Has the largest wing gains of the three winged figures: rest yaw ±0.35 with 0.23 per unit of
     * wingPulse, and rest roll ±0.10 with 0.12.
     */
    private void animateElyndra(float sway, float breathe, float wingPulse, float time) {
        elyndraModel.yRot = sway * profile.idleYaw();
        elyndraModel.zRot = breathe * profile.idleRoll();
        elyndraHead.yRot = sway * 0.32F;
        elyndraLeftWing.yRot = 0.35F + wingPulse * 0.23F;
        elyndraRightWing.yRot = -0.35F - wingPulse * 0.23F;
        elyndraLeftWing.zRot = 0.10F + wingPulse * 0.12F;
        elyndraRightWing.zRot = -0.10F - wingPulse * 0.12F;
        // The runes spin continuously about the vertical axis while also tilting with breathe;
        // both rotations apply to the same part.
        elyndraRunes.yRot = time * 0.095F;
        elyndraRunes.xRot = breathe * 0.035F;
        elyndraTail.xRot = -0.08F + breathe * 0.025F;
        // Counter-spins against the runes at 0.075 rad per time unit.
        elyndraCrystals.yRot = -time * 0.075F;
        elyndraVoidCrown.xRot = breathe * 0.03F;
    }

    /**
     * The crown and tributes spin the same way at 0.045 and 0.085 rad per time unit, while the
     * halo rays turn the other way at 0.035, the slowest rate.
     */
    private void animateAstrael(float sway, float breathe, float wingPulse, float time) {
        // With sway scaled by both health and enrage, the container's yaw can reach about 3.31
        // times the profile's idle yaw.
        astraelModel.yRot = sway * profile.idleYaw();
        astraelModel.zRot = breathe * profile.idleRoll();
        astraelHead.yRot = sway * 0.20F;
        astraelLeftWing.yRot = 0.25F + wingPulse * 0.14F;
        astraelRightWing.yRot = -0.25F - wingPulse * 0.14F;
        astraelLeftWing.zRot = 0.08F + wingPulse * 0.07F;
        astraelRightWing.zRot = -0.08F - wingPulse * 0.07F;
        astraelCrown.yRot = time * 0.045F;
        astraelTributes.yRot = time * 0.085F;
        astraelCore.zRot = breathe * 0.04F;
        astraelHaloRays.yRot = -time * 0.035F;
        astraelShoulderMantle.xRot = breathe * 0.015F;
    }

    /**
     * Zeroes rotations only. The PartPose offsets set in createBodyLayer are left as they are,
     * since nothing in this class moves a part's position. Any newly cached part needs its own
     * line here to be zeroed by this method.
     */
    private void resetBossPartsPose() {
        setPose(boss, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronModel, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronHead, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronLeftArm, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronRightArm, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronLeftAntler, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronRightAntler, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronRootCrown, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronHangingVines, 0.0F, 0.0F, 0.0F);
        setPose(sylvaronShoulderBranches, 0.0F, 0.0F, 0.0F);
        setPose(aureonModel, 0.0F, 0.0F, 0.0F);
        setPose(aureonHead, 0.0F, 0.0F, 0.0F);
        setPose(aureonLeftWing, 0.0F, 0.0F, 0.0F);
        setPose(aureonRightWing, 0.0F, 0.0F, 0.0F);
        setPose(aureonLeftArm, 0.0F, 0.0F, 0.0F);
        setPose(aureonRightArm, 0.0F, 0.0F, 0.0F);
        setPose(aureonStormCrown, 0.0F, 0.0F, 0.0F);
        setPose(aureonShoulderArmor, 0.0F, 0.0F, 0.0F);
        setPose(aureonStormSigil, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazModel, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazShell, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazLeftLegs, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazRightLegs, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazMandibles, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazTail, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazShellRunes, 0.0F, 0.0F, 0.0F);
        setPose(nekhrazClaws, 0.0F, 0.0F, 0.0F);
        setPose(varkhulModel, 0.0F, 0.0F, 0.0F);
        setPose(varkhulHead, 0.0F, 0.0F, 0.0F);
        setPose(varkhulLeftArm, 0.0F, 0.0F, 0.0F);
        setPose(varkhulRightArm, 0.0F, 0.0F, 0.0F);
        setPose(varkhulHorns, 0.0F, 0.0F, 0.0F);
        setPose(varkhulBackPlates, 0.0F, 0.0F, 0.0F);
        setPose(varkhulCore, 0.0F, 0.0F, 0.0F);
        setPose(varkhulShoulderSpikes, 0.0F, 0.0F, 0.0F);
        setPose(varkhulLavaVents, 0.0F, 0.0F, 0.0F);
        setPose(morvathModel, 0.0F, 0.0F, 0.0F);
        setPose(morvathHead, 0.0F, 0.0F, 0.0F);
        setPose(morvathLeftArm, 0.0F, 0.0F, 0.0F);
        setPose(morvathRightArm, 0.0F, 0.0F, 0.0F);
        setPose(morvathHalo, 0.0F, 0.0F, 0.0F);
        setPose(morvathVeil, 0.0F, 0.0F, 0.0F);
        setPose(morvathFragments, 0.0F, 0.0F, 0.0F);
        setPose(morvathCloakTears, 0.0F, 0.0F, 0.0F);
        setPose(elyndraModel, 0.0F, 0.0F, 0.0F);
        setPose(elyndraHead, 0.0F, 0.0F, 0.0F);
        setPose(elyndraLeftWing, 0.0F, 0.0F, 0.0F);
        setPose(elyndraRightWing, 0.0F, 0.0F, 0.0F);
        setPose(elyndraRunes, 0.0F, 0.0F, 0.0F);
        setPose(elyndraTail, 0.0F, 0.0F, 0.0F);
        setPose(elyndraCrystals, 0.0F, 0.0F, 0.0F);
        setPose(elyndraVoidCrown, 0.0F, 0.0F, 0.0F);
        setPose(astraelModel, 0.0F, 0.0F, 0.0F);
        setPose(astraelHead, 0.0F, 0.0F, 0.0F);
        setPose(astraelLeftWing, 0.0F, 0.0F, 0.0F);
        setPose(astraelRightWing, 0.0F, 0.0F, 0.0F);
        setPose(astraelCrown, 0.0F, 0.0F, 0.0F);
        setPose(astraelTributes, 0.0F, 0.0F, 0.0F);
        setPose(astraelCore, 0.0F, 0.0F, 0.0F);
        setPose(astraelHaloRays, 0.0F, 0.0F, 0.0F);
        setPose(astraelShoulderMantle, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Writes absolute Euler angles in radians. Every caller in this class passes zeros.
     */
    private void setPose(ModelPart part, float xRot, float yRot, float zRot) {
        part.xRot = xRot;
        part.yRot = yRot;
        part.zRot = zRot;
    }

    /**
     * For each of the seven profiles exactly one comparison is true. Hiding a container hides
     * every part beneath it, including children the constructor never looked up.
     */
    private void applyProfileVisibility() {
        sylvaronModel.visible = profile == BossVisualProfile.SYLVARON;
        aureonModel.visible = profile == BossVisualProfile.AUREON;
        nekhrazModel.visible = profile == BossVisualProfile.NEKHRAZ;
        varkhulModel.visible = profile == BossVisualProfile.VARKHUL;
        morvathModel.visible = profile == BossVisualProfile.MORVATH;
        elyndraModel.visible = profile == BossVisualProfile.ELYNDRA;
        astraelModel.visible = profile == BossVisualProfile.ASTRAEL;
    }
}
