package com.melrodex.worldbosses.update;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up the newest release of a mod in a shared version file and logs when the installed
 * version is older. The check runs once, on a daemon thread, so it never holds up loading; when
 * the file cannot be read it says nothing above debug level.
 *
 * <p>The version file is one JSON object for several mods, keyed by mod id and then by loader,
 * each holding the newest version as a string:
 * <pre>{ "worldbosses": { "fabric": "1.4.0", "neoforge": "1.3.2" } }</pre>
 * The system property {@value #URL_PROPERTY} replaces the url (http, https or file), e.g. for
 * tests.
 */
public final class MkiUpdateChecker {
    public static final String URL_PROPERTY = "worldbosses.updateUrl";

    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private MkiUpdateChecker() {
    }

    /**
     * Starts the background check for modId on the given loader. name is the display name used
     * in the log line.
     */
    public static void register(String modId, String name, String loader, String url) {
        String source = System.getProperty(URL_PROPERTY, url);
        String installed = FabricLoader.getInstance().getModContainer(modId)
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
        Logger logger = LoggerFactory.getLogger(name);

        Thread thread = new Thread(() -> check(logger, modId, name, loader, source, installed),
                modId + "-update-check");
        thread.setDaemon(true);
        thread.start();
    }

    private static void check(Logger logger, String modId, String name, String loader, String source,
            String installed) {
        try {
            String latest = latestVersion(read(source), modId, loader);
            if (latest == null) {
                logger.debug("No {} version for {} in {}.", loader, modId, source);
            } else if (compare(latest, installed) > 0) {
                logger.info("{} {} is available for {} (installed: {}).", name, latest, loader, installed);
            } else {
                logger.debug("{} {} is up to date.", name, installed);
            }
        } catch (Exception exception) {
            // Offline, unreachable or a broken file: the check simply does not happen.
            logger.debug("Update check for {} failed: {}", name, exception.toString());
        }
    }

    private static String read(String source) throws IOException, InterruptedException {
        URI uri = URI.create(source);
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return Files.readString(Path.of(uri));
        }
        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(TIMEOUT)
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();
        HttpResponse<String> response = client.send(
                HttpRequest.newBuilder(uri).timeout(TIMEOUT).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("HTTP " + response.statusCode());
        }
        return response.body();
    }

    /** The newest version for modId and loader, or null when the file has none. */
    static String latestVersion(String json, String modId, String loader) {
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) {
            return null;
        }
        JsonElement mod = root.getAsJsonObject().get(modId);
        if (mod == null || !mod.isJsonObject()) {
            return null;
        }
        JsonObject loaders = mod.getAsJsonObject();
        JsonElement version = loaders.get(loader);
        return version != null && version.isJsonPrimitive() ? version.getAsString() : null;
    }

    /**
     * Compares two versions the semantic-versioning way: "1.10.0" is newer than "1.9.2", a
     * missing part counts as 0, build data after "+" is ignored and a pre-release ("1.2.0-beta")
     * is older than its release. An unknown version is never older or newer.
     */
    static int compare(String a, String b) {
        if ("unknown".equals(a) || "unknown".equals(b)) {
            return 0;
        }
        String[] left = split(a);
        String[] right = split(b);
        List<String> leftParts = parts(left[0]);
        List<String> rightParts = parts(right[0]);
        for (int i = 0; i < Math.max(leftParts.size(), rightParts.size()); i++) {
            String l = i < leftParts.size() ? leftParts.get(i) : "0";
            String r = i < rightParts.size() ? rightParts.get(i) : "0";
            int result = isNumber(l) && isNumber(r)
                    ? Long.compare(Long.parseLong(l), Long.parseLong(r))
                    : l.compareTo(r);
            if (result != 0) {
                return result;
            }
        }
        // Same release: no pre-release beats any pre-release, two pre-releases compare as text.
        if (left[1].isEmpty() || right[1].isEmpty()) {
            return Boolean.compare(left[1].isEmpty(), right[1].isEmpty());
        }
        return left[1].compareTo(right[1]);
    }

    /** "1.2.0-beta.1+26.1" gives { "1.2.0", "beta.1" }. */
    private static String[] split(String version) {
        String core = version.trim();
        int build = core.indexOf('+');
        if (build >= 0) {
            core = core.substring(0, build);
        }
        int pre = core.indexOf('-');
        return pre >= 0
                ? new String[] {core.substring(0, pre), core.substring(pre + 1)}
                : new String[] {core, ""};
    }

    private static List<String> parts(String release) {
        List<String> parts = new ArrayList<>();
        for (String part : release.split("\\.")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private static boolean isNumber(String part) {
        return !part.isEmpty() && part.length() < 19 && part.chars().allMatch(Character::isDigit);
    }
}
