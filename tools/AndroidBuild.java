/*
 * Drives the Android build step. `main` runs its stages in a fixed order, each writing to
 * `target`: stage sources, clear and refill `target/android` from the AARs, merge the manifest,
 * run aapt, check the kept R ids, then write the Robolectric config. It builds three things as it
 * goes (resource dirs, extra R packages, library activities) that feed the aapt call and the
 * merged manifest. The remaining static methods are file-tree and text helpers with no shared
 * state.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom (exec-maven-plugin, generate-sources), with no compile step of its own.
 * Args: project dir, then the pom's list of sources left out of the build.
 * 1. Stages src/main/java, less that list, into target/src-main (what kotlinc and javac compile).
 * 2. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 *    target/test-classes), and its res/ and manifest for aapt.
 * 3. Runs Debian's aapt over src/main/res and the AARs' res: the resource apk, the R classes of the
 *    libraries and of com.prideza.sdk2 (target/generated-sources/aapt), and checks every id of the
 *    hand-kept com/obvenex/app/R.java against aapt's.
 * 4. Writes com/android/tools/test_config.properties for Robolectric.
 * With "compose-check" as the second arg (process-classes), it proves that the Compose compiler plugin ran:
 * the app's compiled composables take a Composer parameter.
 */
public class AndroidBuild {
    /**
     * Passed to aapt as `-I` so that `android:` resource references resolve against the framework.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_R_PACKAGE = "com.obvenex.app";
    /**
     * Seeds the `--extra-packages` set, so aapt emits R classes for these packages whatever the
     * AARs declare.
     */
    static final List<String> OWN_R_PACKAGES = List.of("com.prideza.sdk2");

    public static void main(String[] args) throws Exception {
        // `args[0]` is required: with no arguments this throws `ArrayIndexOutOfBoundsException`.
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        // The mode check runs before exclusions are parsed, so the second argument is either the
        // keyword or the exclusion list, never both.
        if (args.length > 1 && args[1].equals("compose-check")) { composeCheck(target.resolve("classes/com/obvenex")); return; }
        Set<String> excluded = new HashSet<>();
        if (args.length > 1) {
            // Splits on runs of whitespace or commas, so `"a/B.java, c/D.kt"` gives two entries,
            // each relative to `src/main/java`.
            for (String s : args[1].split("[\\s,]+")) if (!s.isBlank()) excluded.add(s.trim());
        }
        stageSources(base.resolve("src/main/java"), target.resolve("src-main"), excluded);

        Path android = target.resolve("android");
        // Clearing the tree first keeps resources of AARs removed since the last run out of aapt's
        // input.
        deleteTree(android);
        Files.createDirectories(android);
        // AARs are read from `aar/test`. Any name absent here is test-only: with `x.aar` and
        // `y.aar` in test but only `x.aar` in main, `y` goes to `test-classes`.
        Set<String> mainAars = names(target.resolve("aar/main"));
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        Set<String> extraPackages = new TreeSet<>(OWN_R_PACKAGES);
        List<String> activities = new ArrayList<>();
        for (Path aar : list(target.resolve("aar/test"))) {
            // The bare name serves as the resource subdirectory and as the `.kotlin_module` prefix
            // in `unpackJar`.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            boolean testOnly = !mainAars.contains(aar.getFileName().toString());
            Path classes = target.resolve(testOnly ? "test-classes" : "classes");
            Path res = android.resolve("aar-res").resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String manifest = null;
                boolean hasR = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // All jars of all AARs land in one tree, so a class path present in two AARs
                    // keeps the copy from the later AAR in sorted order.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes, name);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // `substring(4)` drops the `res/` prefix, so `res/values/values.xml`
                        // becomes `aar-res/<name>/values/values.xml`.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only values XML (`values`, `values-v21` and so on) is rewritten. Layouts
                        // and drawables are copied byte for byte.
                        if (n.endsWith(".xml") && n.contains("/values")) data = fixValues(new String(data, "UTF-8")).getBytes("UTF-8");
                        Files.write(out, data);
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    } else if (n.equals("R.txt")) {
                        // An empty `R.txt` leaves `hasR` false, so that library gets no R class of
                        // its own.
                        hasR = zip.getInputStream(e).readAllBytes().length > 0;
                    }
                }
                // The directory exists only if at least one `res/` file was written, so AARs
                // without resources add no `-S`.
                if (Files.isDirectory(res)) resDirs.add(res);
                if (manifest != null) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    // Only the first `package` attribute is taken, and only when the library has a
                    // non-empty `R.txt`.
                    if (hasR && m.find()) extraPackages.add(m.group(1));
                    // Matches both self-closing and paired activity elements. The lazy `.*?` ends
                    // each paired match at its first `</activity>`, and matches are copied
                    // verbatim.
                    Matcher a = Pattern.compile("<activity\\b[^>]*/>|<activity\\b[^>]*[^/]>.*?</activity>", Pattern.DOTALL).matcher(manifest);
                    while (a.find()) activities.add(a.group());
                }
            }
        }

        // The manifest aapt and Robolectric read: the app's, with the libraries' activities merged in.
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // With no `</application>` in the app manifest, `close` is -1 and `substring` throws.
        int close = manifest.lastIndexOf("</application>");
        Path merged = android.resolve("AndroidManifest.xml");
        Files.writeString(merged, manifest.substring(0, close) + String.join("\n", activities) + "\n" + manifest.substring(close));

        Path gen = android.resolve("r");
        Files.createDirectories(gen);
        Path apk = android.resolve("resources.ap_");
        // `-m` writes R.java under package directories in `gen`, and `--auto-add-overlay` lets
        // library res dirs add resources the app's res lacks. The `TreeSet` makes the colon list
        // sorted and free of duplicates.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", FRAMEWORK, "-F", apk.toString(), "-J", gen.toString(),
                "--custom-package", APP_R_PACKAGE, "--extra-packages", String.join(":", extraPackages)));
        // App resources come first, then the AAR dirs in sorted file-name order.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // `inheritIO` sends aapt's output to the build log. Any nonzero exit stops the build
        // before R files are copied.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The hand-kept R.java stays the app's R class: each of its ids must be aapt's.
        Path appR = gen.resolve(APP_R_PACKAGE.replace('.', '/')).resolve("R.java");
        Map<String, String> aaptIds = ids(Files.readString(appR));
        Map<String, String> keptIds = ids(Files.readString(base.resolve("src/main/java/com/obvenex/app/R.java")));
        List<String> drift = new ArrayList<>();
        // `equalsIgnoreCase` accepts `0x7F0A0001` against `0x7f0a0001`. An id aapt lacks compares
        // against `"missing"` and is reported with `aapt null`. Ids only aapt has are not checked.
        keptIds.forEach((k, v) -> { if (!v.equalsIgnoreCase(aaptIds.getOrDefault(k, "missing"))) drift.add(k + " " + v + " aapt " + aaptIds.get(k)); });
        if (!drift.isEmpty()) throw new IllegalStateException("R.java ids differ from aapt's: " + drift);
        // Dropping aapt's copy leaves the kept R.java as the only class of that name once
        // `generated-sources` and `src-main` are compiled together.
        Files.delete(appR);
        Path rOut = target.resolve("generated-sources/aapt");
        deleteTree(rOut);
        copyTree(gen, rOut, Set.of());

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths let Robolectric find the manifest and apk whatever the test's working
        // directory.
        Files.writeString(config, "android_merged_manifest=" + merged.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_R_PACKAGE + "\n");
    }

    /**
     * Counts compiled classes under `classes` whose bytes contain the Composer type descriptor
     * anywhere. A missing directory makes `Files.walk` throw.
     */
    static void composeCheck(Path classes) throws IOException {
        byte[] composer = "Landroidx/compose/runtime/Composer;".getBytes("UTF-8");
        long n;
        try (Stream<Path> s = Files.walk(classes)) {
            n = s.filter(f -> f.toString().endsWith(".class")).filter(f -> {
                // `UncheckedIOException` carries a read failure out of the lambda and aborts the
                // count.
                try { return indexOf(Files.readAllBytes(f), composer) >= 0; } catch (IOException e) { throw new UncheckedIOException(e); }
            }).count();
        }
        if (n == 0) throw new IllegalStateException("Compose compiler plugin not applied: no class takes a Composer");
        System.out.println("Compose compiler plugin applied: " + n + " classes of the app take a Composer parameter");
    }

    /**
     * Naive byte search returning the first offset of `part`, or -1. An empty `part` yields 0
     * whenever `data` is non-empty.
     */
    static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** aapt 1 reads neither `<id name>` nor attrs newer than framework-res (API 29). */
    static String fixValues(String xml) {
        // Turns `<id name="foo"/>` into `<item type="id" name="foo"/>`.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Removes only the self-closing declaration of this one attribute. Other attributes pass
        // through unchanged.
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        return xml;
    }

    /**
     * Parses R.java line by line, keyed by the most recent `class` name, so `int button =
     * 0x7f0a0001;` inside `class id` becomes `id.button`. Arrays and decimal values are skipped.
     */
    static Map<String, String> ids(String java) {
        Map<String, String> ids = new TreeMap<>();
        String cls = "";
        for (String line : java.split("\n")) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            if (c.find()) cls = c.group(1);
            Matcher m = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);").matcher(line);
            if (m.find()) ids.put(cls + "." + m.group(1), m.group(2));
        }
        return ids;
    }

    static void unpackJar(InputStream in, Path dir, String aar) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            // Every jar writes into one `META-INF`, so module files are prefixed with the AAR name
            // to stop clashes. For example, `META-INF/core.kotlin_module` from `lib-1.0` becomes
            // `META-INF/lib-1.0-core.kotlin_module`.
            if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) n = "META-INF/" + aar + "-" + n.substring(9);
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            Files.write(out, zip.readAllBytes());
        }
    }

    /**
     * The copy happens before validation, so an unknown exclusion fails the build after `out` is
     * already staged.
     */
    static void stageSources(Path src, Path out, Set<String> excluded) throws IOException {
        deleteTree(out);
        Set<String> missing = new TreeSet<>(excluded);
        copyTree(src, out, excluded);
        try (Stream<Path> s = Files.walk(src)) {
            s.filter(Files::isRegularFile).forEach(f -> missing.remove(src.relativize(f).toString()));
        }
        if (!missing.isEmpty()) throw new IllegalStateException("not.in.build names files that don't exist: " + missing);
    }

    static void copyTree(Path from, Path to, Set<String> skip) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // The paths are collected before copying, so files written into `to` are never walked,
            // even when `to` lies under `from`.
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = from.relativize(f).toString();
                if (skip.contains(rel)) continue;
                Path o = to.resolve(rel);
                Files.createDirectories(o.getParent());
                Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Set<String> names(Path dir) throws IOException {
        return list(dir).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    }

    /**
     * A missing directory counts as empty. Sorting makes the AAR order, and with it which
     * duplicate files win, stable.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child before its parent, so every directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
