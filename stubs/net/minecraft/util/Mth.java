// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

/** Small maths helpers; angles in sin/cos are radians, the *Degrees helpers take degrees. */
public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = PI / 2.0F;
    public static final float TWO_PI = PI * 2.0F;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;
    public static final float EPSILON = 1.0E-5F;
    public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

    /**
     * Exact Math.sin and Math.cos here; Minecraft reads a precomputed sine table, so its results
     * can differ slightly.
     */
    public static float sin(double radians) { return (float) Math.sin(radians); }
    public static float cos(double radians) { return (float) Math.cos(radians); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    /**
     * Exact Math.atan2 here; Minecraft's own atan2 is a table-based approximation, so angles can
     * differ slightly.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double invSqrt(double v) { return 1.0 / Math.sqrt(v); }
    public static float invSqrt(float v) { return (float) (1.0 / Math.sqrt(v)); }

    public static int floor(float v) { return (int) Math.floor(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static long lfloor(double v) { return (long) Math.floor(v); }
    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static long ceilLong(double v) { return (long) Math.ceil(v); }

    public static int abs(int v) { return Math.abs(v); }
    public static float abs(float v) { return Math.abs(v); }
    public static int sign(double v) { return v == 0.0 ? 0 : v > 0.0 ? 1 : -1; }
    public static int square(int v) { return v * v; }
    public static long square(long v) { return v * v; }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static double length(double x, double y) { return Math.sqrt(x * x + y * y); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static double lengthSquared(double x, double y) { return x * x + y * y; }
    public static double lengthSquared(double x, double y, double z) { return x * x + y * y + z * z; }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static int lerpInt(float t, int a, int b) { return a + floor(t * (b - a)); }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }

    public static double clampedLerp(double a, double b, double t) {
        return t < 0.0 ? a : t > 1.0 ? b : lerp(t, a, b);
    }

    public static float clampedLerp(float t, float a, float b) {
        return lerp(clamp(t, 0.0F, 1.0F), a, b);
    }

    public static double map(double v, double fromA, double fromB, double toA, double toB) {
        return lerp(inverseLerp(v, fromA, fromB), toA, toB);
    }

    public static float map(float v, float fromA, float fromB, float toA, float toB) {
        return lerp(inverseLerp(v, fromA, fromB), toA, toB);
    }

    public static double clampedMap(double v, double fromA, double fromB, double toA, double toB) {
        return clampedLerp(toA, toB, inverseLerp(v, fromA, fromB));
    }

    public static float clampedMap(float v, float fromA, float fromB, float toA, float toB) {
        return clampedLerp(inverseLerp(v, fromA, fromB), toA, toB);
    }

    public static float frac(float v) { return v - floor(v); }
    public static double frac(double v) { return v - lfloor(v); }
    public static int positiveModulo(int v, int m) { return Math.floorMod(v, m); }
    public static float positiveModulo(float v, float m) { return (v % m + m) % m; }
    public static double positiveModulo(double v, double m) { return (v % m + m) % m; }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < EPSILON; }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < EPSILON; }

    /** Wraps an angle into [-180, 180). */
    public static int wrapDegrees(int degrees) {
        int d = Math.floorMod(degrees, 360);
        return d >= 180 ? d - 360 : d;
    }

    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** The signed shortest turn from a to b, in degrees. */
    public static float degreesDifference(float a, float b) {
        return wrapDegrees(b - a);
    }

    public static float degreesDifferenceAbs(float a, float b) {
        return Math.abs(degreesDifference(a, b));
    }

    /** Moves from current towards target by at most step. */
    public static float approach(float current, float target, float step) {
        step = Math.abs(step);
        return current < target ? Math.min(current + step, target) : Math.max(current - step, target);
    }

    /** Turns from current towards target (degrees) by at most step, the short way round. */
    public static float approachDegrees(float current, float target, float step) {
        float diff = degreesDifference(current, target);
        return approach(current, current + diff, step);
    }

    public static float rotLerp(float t, float a, float b) {
        return a + t * wrapDegrees(b - a);
    }

    public static double rotLerp(double t, double a, double b) {
        return a + t * wrapDegrees(b - a);
    }

    public static int nextInt(RandomSource random, int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    public static float nextFloat(RandomSource random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }

    public static double nextDouble(RandomSource random, double min, double max) {
        return min >= max ? min : random.nextDouble() * (max - min) + min;
    }

    public static float randomBetween(RandomSource random, float min, float max) {
        return random.nextFloat() * (max - min) + min;
    }

    public static int randomBetweenInclusive(RandomSource random, int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    public static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    /** HSV in 0..1 to 0xRRGGBB. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h;
        float f = h - sector;
        float p = value * (1.0F - saturation), q = value * (1.0F - f * saturation), t = value * (1.0F - (1.0F - f) * saturation);
        return switch (sector) {
            case 0 -> color(value, t, p);
            case 1 -> color(q, value, p);
            case 2 -> color(p, value, t);
            case 3 -> color(p, q, value);
            case 4 -> color(t, p, value);
            default -> color(value, p, q);
        };
    }

    public static int color(float r, float g, float b) {
        return (Math.round(r * 255.0F) & 0xFF) << 16 | (Math.round(g * 255.0F) & 0xFF) << 8 | Math.round(b * 255.0F) & 0xFF;
    }
}
