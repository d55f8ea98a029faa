/*
 * Checks each job of the mod end to end. Most tests write a TOML config with config(), feed
 * console lines to a fresh server through run(), and read chunk listings back with chunk() or
 * lastChunk(), which counts() turns into sorted id-to-count maps. A chunk is untouched when its
 * map equals FRESH, and rewritten when only air, bedrock and the block drawn() picks remain.
 * launch() runs a separate JVM for the tests where an exit code matters.
 */
package com.norrivio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.MinecraftServer;

/**
 * The jobs of the mod, each driven through the stand-in server the way a user does: console lines in,
 * printed text and chunk counts out.
 */
class ChunksModTest {

    /** Block counts of a fresh flat chunk. */
    private static final Map<String, Integer> FRESH = Map.of("minecraft:air", 65536, "minecraft:bedrock", 256,
            "minecraft:stone", 31488, "minecraft:dirt", 768, "minecraft:grass_block", 256);

    /**
     * Fresh for each test; tests that need separate worlds use its subfolders a, b and c.
     */
    @TempDir
    Path dir;

    @Test
    void configIsWrittenWithDefaultsAndReadAtStart() throws Exception {
        run(this.dir, "stop");
        String written = Files.readString(this.dir.resolve("run/config/chunks-common.toml"));
        assertTrue(written.contains("spawn_radius = 0") && written.contains("#Highest rewritten height."), written);

        // Replaces that file with the radius alone, which makes chunk 2, 2 count as near spawn.
        config(this.dir, "[protection]\nspawn_radius = 3");
        // x = 40, z = 40 is chunk 2, 2, as 40 >> 4 = 2.
        String out = run(this.dir, "join alex", "tp alex 40 64 40", "as alex chunks info", "chunk 2 2");
        assertTrue(out.contains("Chunk 2, 2: spared: it is near the world spawn."), out);
        assertEquals(FRESH, lastChunk(out));
    }

    @Test
    void walkingIntoAnotherChunkRewritesIt() throws Exception {
        config(this.dir, "[protection]\nspare_spawn_chunk = false");
        // alex starts in 0, 0, a spectator goes to 6, 6, then alex moves into 2, 2; only that move
        // should rewrite a chunk.
        String out = run(this.dir, "join alex", "tp alex 5 64 5", "join spec", "gamemode spectator spec",
                "tp spec 100 64 100", "tp alex 40 64 40", "chunk 2 2", "leave alex", "join alex", "chunk 6 6",
                "chunk 0 0");
        // 6, 6 saw only a spectator, and 0, 0 only alex joining and moving inside it.
        assertEquals(FRESH, chunk(out, "[6, 6]"));
        assertEquals(FRESH, lastChunk(out));

        Map<String, Integer> after = chunk(out, "[2, 2]");
        // Of the 32768 non-air blocks, the 256 bedrock stay and the other 32512 become the drawn
        // block.
        assertEquals(Map.of("minecraft:air", 65536, "minecraft:bedrock", 256, drawn(after), 32512), after);
        assertTrue(out.contains("[alex] (packet) chunk [2, 2]"), out);
        assertTrue(out.contains("[alex] (action bar) This chunk became "), out);
        assertTrue(out.contains("[alex] (sound) minecraft:block.amethyst_block.chime at 40 64 40"), out);
    }

    @Test
    void theDrawDependsOnlyOnSeedAndChunk() throws Exception {
        // Same seed in both worlds; in the second, carl enters after bob joined, yet the draw must
        // match.
        String first = drawn(lastChunk(run(this.dir.resolve("a"), "join alex", "tp alex 40 64 40", "chunk 2 2")));
        String second = drawn(lastChunk(run(this.dir.resolve("b"), "join bob", "join carl", "tp carl 40 64 40",
                "chunk 2 2")));
        assertEquals(first, second);

        config(this.dir.resolve("c"), "[transformation]\nblocked_blocks = [\"" + first + "\"]");
        String blocked = drawn(lastChunk(run(this.dir.resolve("c"), "join alex", "tp alex 40 64 40", "chunk 2 2")));
        assertNotEquals(first, blocked);
    }

    @Test
    void protectedChunksStayAsTheyWere() throws Exception {
        config(this.dir, "[protection]\nexcluded_dimensions = [\"minecraft:the_nether\"]\n"
                + "ignored_structures = [\"minecraft:mineshaft\"]");
        // Cases: 0, 0 near spawn entered from 1, 1, a village in 6, 6, an ignored mineshaft in 7,
        // 6, a spawner in 12, 12, and 2, 2 in the excluded nether.
        String out = run(this.dir, "join alex", "tp alex 20 64 20", "tp alex 5 64 5",
                "place structure minecraft:village_plains 100 100", "tp alex 100 64 100",
                "place structure minecraft:mineshaft 120 100", "tp alex 120 64 100",
                "setblock 200 -60 200 minecraft:spawner", "tp alex 200 64 200",
                "tp alex 40 64 40 minecraft:the_nether", "chunk 2 2 minecraft:the_nether",
                "chunk 0 0", "chunk 6 6", "chunk 7 6", "chunk 12 12");
        assertEquals(FRESH, chunk(out, "[0, 0]"));
        assertEquals(FRESH, chunk(out, "[2, 2]"));
        assertEquals(FRESH, chunk(out, "[6, 6]"));
        // Only the mineshaft chunk is rewritten: air, bedrock and the drawn block.
        assertEquals(3, chunk(out, "[7, 6]").size());
        // Untouched but for the stone the spawner took: 31488 - 1 = 31487.
        assertEquals(31487, chunk(out, "[12, 12]").get("minecraft:stone"));
    }

    @Test
    void theMemoryOutlivesARestart() throws Exception {
        // A second server on the same folder must still know 2, 2: no action bar, and one
        // transformed chunk.
        run(this.dir, "join alex", "tp alex 40 64 40", "stop");
        String out = run(this.dir, "join alex", "tp alex 40 64 40", "as alex chunks info");
        assertTrue(out.contains("Chunk 2, 2: already transformed. Transformed chunks: 1."), out);
        assertFalse(out.contains("(action bar)"), out);
    }

    @Test
    void commandsInfoForceAndForget() throws Exception {
        // The console has no player; force stays unknown until alex is op, as a failed requirement
        // reads as an unknown word; forget runs twice to get both replies.
        String out = run(this.dir, "join alex", "chunks info", "as alex chunks force", "as alex chunks info",
                "op alex", "as alex chunks force", "chunk 0 0", "as alex chunks forget", "as alex chunks forget");
        assertTrue(out.contains("[Server] A player is required to run this command here"), out);
        assertTrue(out.contains("[alex] Unknown or incomplete command: chunks force"), out);
        assertTrue(out.contains("[alex] Chunk 0, 0: spared: it is near the world spawn. Transformed chunks: 0. "
                + "Drawable blocks: 6."), out);
        assertTrue(out.contains("blocks replaced)."), out);
        assertEquals(3, lastChunk(out).size());
        assertTrue(out.contains("[alex] This chunk is forgotten: it transforms again on the next entry."), out);
        assertTrue(out.contains("[alex] This chunk was never transformed."), out);
    }

    @Test
    void badProtectingIdsAreWarnedAndSkipped() throws Exception {
        config(this.dir, "[protection]\nprotecting_blocks = [\"Not An Id!\", \"minecraft:no_such_block\", "
                + "\"minecraft:spawner\"]");
        // The id warnings go to System.err, so it is swapped for a buffer and always put back.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String out;
        try {
            System.setErr(new PrintStream(log, true, UTF_8));
            out = run(this.dir, "join alex", "setblock 40 -60 40 minecraft:spawner", "tp alex 40 64 40", "chunk 2 2");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString(UTF_8).contains("[chunks] invalid protecting block id: Not An Id!"), log.toString(UTF_8));
        assertTrue(log.toString(UTF_8).contains("[chunks] unknown protecting block: minecraft:no_such_block"));
        assertEquals(31487, lastChunk(out).get("minecraft:stone"));
    }

    @Test
    void bedrockAndHeightSettings() throws Exception {
        config(this.dir.resolve("a"), "[transformation]\nkeep_bedrock = false");
        Map<String, Integer> noBedrock = lastChunk(run(this.dir.resolve("a"), "join alex", "tp alex 40 64 40",
                "chunk 2 2"));
        assertEquals(Map.of("minecraft:air", 65536, drawn(noBedrock), 32768), noBedrock);

        // y 0 to 62 is 63 layers: all 3 dirt layers and 60 of the 123 stone layers are redrawn, so
        // 63 × 256 stone and the grass remain.
        config(this.dir.resolve("b"), "[transformation]\ny_min = 0\ny_max = 62");
        Map<String, Integer> range = lastChunk(run(this.dir.resolve("b"), "join alex", "tp alex 40 64 40",
                "chunk 2 2"));
        Map<String, Integer> expected = new TreeMap<>(Map.of("minecraft:air", 65536, "minecraft:bedrock", 256,
                "minecraft:stone", 63 * 256, "minecraft:grass_block", 256));
        // The same seed and chunk draw the same block, so folder a's is reused; merge sums the
        // counts should it be stone or grass.
        expected.merge(drawn(noBedrock), 63 * 256, Integer::sum);
        assertEquals(expected, range);
    }

    @Test
    void selfCheckExitsZeroOnlyWhenAllPass() throws Exception {
        // The flag comes before the main class, so it becomes a system property; Main rejects
        // unknown program arguments.
        String out = launch("-Dchunks.check", "net.minecraft.server.Main");
        assertTrue(out.contains("[check] OK") && !out.contains("FAIL"), out);
        assertTrue(out.endsWith("exit 0"), out);

        // On the same world the chunks it rewrote are remembered, so checks fail and the exit code is 1.
        out = launch("-Dchunks.check", "net.minecraft.server.Main");
        assertTrue(out.contains("[check] FAIL") && out.endsWith("exit 1"), out);
    }

    @Test
    void gameTestsPass() throws Exception {
        String out = launch("net.minecraft.server.Main", "--gametest");
        assertTrue(out.contains("[gametest] chunks:BootstrapTest.bootstrap passed"), out);
        assertTrue(out.endsWith("exit 0"), out);
    }

    /** Starts a server on {@code root}/run, types {@code lines} into it and returns what it printed. */
    private static String run(Path root, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MinecraftServer server = new MinecraftServer(root.resolve("run"), 0L, new PrintStream(out, true, UTF_8));
        server.start();
        // Returns when the lines run out, so stop is typed only where a test needs it.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    /** Starts the server in its own JVM on this test's folder; returns its output and exit code. */
    private String launch(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(args));
        // Running in the temp folder puts Main's run folder there, so both launches in a test
        // share one world.
        Process process = new ProcessBuilder(command).directory(this.dir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        // Reading to the end first drains the pipe, so the child never stalls on full output.
        String out = new String(process.getInputStream().readAllBytes(), UTF_8);
        assertTrue(process.waitFor(150, TimeUnit.SECONDS), out);
        return out + "exit " + process.exitValue();
    }

    private static void config(Path root, String toml) throws Exception {
        Files.createDirectories(root.resolve("run/config"));
        Files.writeString(root.resolve("run/config/chunks-common.toml"), toml);
    }

    /** The block counts printed by {@code chunk} for the chunk named {@code pos}, e.g. "[2, 2]". */
    private static Map<String, Integer> chunk(String out, String pos) {
        // The trailing " of" skips "(packet) chunk [x, z]" lines; with no listing, indexOf gives
        // -1 and substring throws.
        return counts(out.substring(out.indexOf("chunk " + pos + " of")));
    }

    private static Map<String, Integer> lastChunk(String out) {
        return counts(out.substring(out.lastIndexOf("] chunk [")));
    }

    /**
     * Skips the header, then reads "[Server]   id count" lines until the indent stops, so
     * "[Server]   minecraft:stone 31488" gives stone → 31488; the TreeMap sorts the ids for
     * drawn().
     */
    private static Map<String, Integer> counts(String listing) {
        Map<String, Integer> counts = new TreeMap<>();
        for (String line : listing.lines().skip(1).toList()) {
            if (!line.startsWith("[Server]   ")) {
                break;
            }
            String[] words = line.split("\\s+");
            counts.put(words[1], Integer.parseInt(words[2]));
        }
        return counts;
    }

    /** The first block in the counts besides air and bedrock: in a rewritten chunk, the drawn one. */
    private static String drawn(Map<String, Integer> counts) {
        // The alphabetically first other id; throws when only air and bedrock remain.
        return counts.keySet().stream().filter(id -> !id.equals("minecraft:air") && !id.equals("minecraft:bedrock"))
                .findFirst().orElseThrow();
    }
}
