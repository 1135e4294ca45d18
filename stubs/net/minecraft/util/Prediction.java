// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

/** Whether an action is done by the server alone or also predicted on the client. */
public enum Prediction {
    SERVER_ONLY,
    PREDICTED
}
