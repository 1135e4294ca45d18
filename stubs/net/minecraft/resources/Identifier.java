// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.UnaryOperator;

/**
 * A namespaced id "namespace:path". Namespaces allow [a-z0-9_.-], paths also allow '/'.
 * Bad ids throw IllegalArgumentException.
 */
public final class Identifier implements Comparable<Identifier> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            // Minecraft throws its own identifier exception type here, which is a RuntimeException
            // but not an IllegalArgumentException; in this stub, tryParse, tryBySeparator and read
            // catch IllegalArgumentException instead.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of identifier: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of identifier: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", or "path" (and ":path") in the minecraft namespace. */
    public static Identifier parse(String id) {
        return bySeparator(id, NAMESPACE_SEPARATOR);
    }

    public static Identifier bySeparator(String id, char separator) {
        int i = id.indexOf(separator);
        if (i < 0) return withDefaultNamespace(id);
        String path = id.substring(i + 1);
        return i == 0 ? withDefaultNamespace(path) : fromNamespaceAndPath(id.substring(0, i), path);
    }

    public static Identifier tryParse(String id) {
        try {
            return id == null ? null : parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Identifier tryBuild(String namespace, String path) {
        return isValidNamespace(namespace) && isValidPath(path) ? new Identifier(namespace, path) : null;
    }

    public static Identifier tryBySeparator(String id, char separator) {
        try {
            return bySeparator(id, separator);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static DataResult<Identifier> read(String id) {
        try {
            return DataResult.success(parse(id));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Not a valid identifier: " + id + " " + e.getMessage());
        }
    }

    public static boolean isValidNamespace(String namespace) {
        if (namespace == null || namespace.isEmpty()) return false;
        for (int i = 0; i < namespace.length(); i++) {
            if (!validNamespaceChar(namespace.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isValidPath(String path) {
        if (path == null) return false;
        for (int i = 0; i < path.length(); i++) {
            if (!validPathChar(path.charAt(i))) return false;
        }
        return true;
    }

    public static boolean validNamespaceChar(char c) {
        return c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    public static boolean validPathChar(char c) {
        return validNamespaceChar(c) || c == '/';
    }

    public static boolean isAllowedInIdentifier(char c) {
        return validPathChar(c) || c == NAMESPACE_SEPARATOR;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public Identifier withPath(String newPath) {
        return fromNamespaceAndPath(namespace, newPath);
    }

    public Identifier withPath(UnaryOperator<String> f) {
        return withPath(f.apply(path));
    }

    public Identifier withPrefix(String prefix) {
        return withPath(prefix + path);
    }

    public Identifier withSuffix(String suffix) {
        return withPath(path + suffix);
    }

    /** "namespace.path" with '/' turned into '.'. */
    public String toLanguageKey() {
        return namespace + "." + path.replace('/', '.');
    }

    public String toLanguageKey(String prefix) {
        return prefix + "." + toLanguageKey();
    }

    public String toLanguageKey(String prefix, String suffix) {
        return prefix + "." + toLanguageKey() + "." + suffix;
    }

    public String toShortLanguageKey() {
        return namespace.equals(DEFAULT_NAMESPACE) ? path : toLanguageKey();
    }

    public String toDebugFileName() {
        return toString().replace('/', '_').replace(':', '_');
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(Identifier o) {
        // Orders by namespace first, then path. Minecraft's identifier compares the path first and
        // uses the namespace only to break ties, so sorted orders differ: b:a sorts after a:z here
        // but before it in Minecraft.
        int c = namespace.compareTo(o.namespace);
        return c != 0 ? c : path.compareTo(o.path);
    }

    @Override
    public String toString() {
        return namespace + NAMESPACE_SEPARATOR + path;
    }
}
