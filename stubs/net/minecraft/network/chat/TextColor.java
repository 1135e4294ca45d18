// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** An RGB text colour, remembering the ChatFormatting name when it came from one. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format != null && format.isColor() ? new TextColor(format.getColor(), format.getName()) : null;
    }

    public int getValue() { return value; }

    public String serialize() {
        return name != null ? name : String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value && Objects.equals(t.name, name);
    }

    @Override
    public int hashCode() { return Objects.hash(value, name); }

    @Override
    public String toString() { return serialize(); }
}
