// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Finds files under "root/<namespace>/<dir>/" in every classpath entry (directories and jars). */
public final class ClasspathResources {
    /** One found file: namespace, path below dir (with its suffix cut off) and where to read it. */
    public record Entry(String namespace, String path, URL url) {
        public String read() {
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private ClasspathResources() {
    }

    public static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathResources.class.getClassLoader();
    }

    /** Files under root/&lt;ns&gt;/dir/ (dir may be nested, e.g. "lang" or "advancement") ending in suffix. */
    public static List<Entry> find(String root, String dir, String suffix) {
        List<Entry> out = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    scanDirectory(Path.of(url.toURI()), dir, suffix, out);
                } else if ("jar".equals(url.getProtocol())) {
                    scanJar(((JarURLConnection) url.openConnection()).getJarFile(), root, dir, suffix, out);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan classpath for " + root + "/*/" + dir, e);
        }
        return out;
    }

    private static void scanDirectory(Path base, String dir, String suffix, List<Entry> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path sub = ns.resolve(dir);
                if (!Files.isDirectory(sub)) continue;
                try (Stream<Path> files = Files.walk(sub)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String rel = sub.relativize(file).toString().replace('\\', '/');
                        if (!rel.endsWith(suffix)) continue;
                        out.add(new Entry(ns.getFileName().toString(), rel.substring(0, rel.length() - suffix.length()),
                                file.toUri().toURL()));
                    }
                }
            }
        }
    }

    private static void scanJar(JarFile jar, String root, String dir, String suffix, List<Entry> out) throws IOException {
        String prefix = root + "/";
        for (JarEntry e : jar.stream().sorted((a, b) -> a.getName().compareTo(b.getName())).toList()) {
            String name = e.getName();
            if (e.isDirectory() || !name.startsWith(prefix) || !name.endsWith(suffix)) continue;
            String rest = name.substring(prefix.length());
            int slash = rest.indexOf('/');
            if (slash <= 0) continue;
            String ns = rest.substring(0, slash);
            String inNs = rest.substring(slash + 1);
            if (!inNs.startsWith(dir + "/")) continue;
            String rel = inNs.substring(dir.length() + 1);
            out.add(new Entry(ns, rel.substring(0, rel.length() - suffix.length()),
                    java.net.URI.create("jar:" + Path.of(jar.getName()).toUri() + "!/" + name).toURL()));
        }
    }
}
