// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

/** One criterion of an advancement: its trigger id and conditions as written (kept as data). */
public record Criterion(String trigger, JsonObject conditions) {
}
