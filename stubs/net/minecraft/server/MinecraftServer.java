// Stand-in for Minecraft's MinecraftServer as Forge runs it: loads the mods, holds the levels of
// run/world and the players, and runs console lines, one tick after each.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class MinecraftServer {

    /** The name the console's messages are printed with. */
    public static final String CONSOLE = "Server";

    private final Path runFolder;
    private final long seed;
    private final PrintStream out;
    private final Registry<Structure> structures = new Registry<>();
    private final RegistryAccess registryAccess = new RegistryAccess().with(Registries.STRUCTURE, this.structures);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private List<Class<?>> modClasses = List.of();
    private Thread runningThread;
    private volatile boolean running = true;
    private volatile boolean halted;

    /** A server keeping its config and world under {@code runFolder}, printing to {@code out}. */
    public MinecraftServer(Path runFolder, long seed, PrintStream out) {
        this.runFolder = runFolder;
        this.seed = seed;
        this.out = out;
        for (String id : List.of("village_plains", "mineshaft", "desert_pyramid")) {
            // Only these three structures are registered here, while the game registers all of its
            // built-in structures.
            this.structures.register(new ResourceLocation("minecraft", id), new Structure());
        }
    }

    /** Loads the mods and their config, makes the levels, then posts the start events. */
    public void start() throws Exception {
        this.runningThread = Thread.currentThread();
        this.modClasses = FMLJavaModLoadingContext.loadMods(this.runFolder.resolve("config"));
        Path world = this.runFolder.resolve("world");
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            // The nether and end are kept under world/dimensions/minecraft/<path> here, whereas
            // the game keeps them in the DIM-1 and DIM1 folders and uses
            // dimensions/<namespace>/<path> only for other dimensions.
            Path folder = key == Level.OVERWORLD ? world
                    : world.resolve("dimensions").resolve(key.location().namespace()).resolve(key.location().path());
            this.levels.put(key, new ServerLevel(this, key, folder, this.seed));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** Runs console lines until {@code stop}, a halt or the end of input; then the players leave and the world is saved. */
    public void run(BufferedReader console) throws IOException {
        String line;
        while (this.running && (line = console.readLine()) != null) {
            if (!line.isBlank()) {
                this.handleConsoleInput(line.trim());
            }
            // Players tick once for each console line here, not twenty times a second as in the
            // game.
            for (ServerPlayer player : this.getPlayers()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
        for (ServerPlayer player : this.getPlayers()) {
            this.leave(player);
        }
        this.save();
    }

    private void handleConsoleInput(String line) throws IOException {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> {
                    ServerLevel overworld = this.overworld();
                    // No PlayerLoggedInEvent is posted when a player joins here, unlike Forge,
                    // which posts one at every login.
                    this.players.put(words[1], new ServerPlayer(this, words[1], overworld, overworld.getSharedSpawnPos()));
                    this.print(CONSOLE, words[1] + " joined the game");
                }
                case "leave" -> this.leave(this.player(words[1]));
                case "tp" -> {
                    ServerPlayer player = this.player(words[1]);
                    player.teleportTo(words.length > 5 ? this.level(words[5]) : player.serverLevel(), this.pos(words, 2));
                }
                case "gamemode" -> {
                    // Only spectator and survival are accepted here, while the game also has
                    // creative and adventure.
                    if (!words[1].equals("spectator") && !words[1].equals("survival")) {
                        throw new IllegalArgumentException("Unknown game mode: " + words[1]);
                    }
                    this.player(words[2]).setSpectator(words[1].equals("spectator"));
                }
                case "op" -> this.player(words[1]).setPermissionLevel(4);
                case "setblock" -> this.overworld().setBlockAndUpdate(this.pos(words, 1),
                        this.entry(BuiltInRegistries.BLOCK, words[4]).defaultBlockState());
                case "place" -> {
                    Structure structure = this.entry(this.structures, words[2]);
                    ChunkPos pos = new ChunkPos(new BlockPos(Integer.parseInt(words[3]), 0, Integer.parseInt(words[4])));
                    this.overworld().getChunk(pos.x, pos.z).setStartForStructure(structure, new StructureStart(1));
                }
                case "as" -> this.dispatch(line.split("\\s+", 3)[2], new CommandSourceStack(this, this.player(words[1])));
                case "chunk" -> this.printChunk(words.length > 3 ? this.level(words[3]) : this.overworld(),
                        Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "save-all" -> this.save();
                case "stop" -> this.running = false;
                default -> this.dispatch(line, new CommandSourceStack(this, null));
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            this.print(CONSOLE, "Cannot run '" + line + "': " + e.getMessage());
        }
    }

    private void dispatch(String command, CommandSourceStack source) {
        try {
            this.dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.tell(e.getMessage());
        }
    }

    /** Prints each block id of the chunk with its count. */
    private void printChunk(ServerLevel level, int x, int z) {
        Map<String, Integer> counts = new TreeMap<>();
        for (LevelChunkSection section : level.getChunk(x, z).getSections()) {
            for (int index = 0; index < 4096; index++) {
                Block block = section.getBlockState(index & 15, index >> 8, index >> 4 & 15).getBlock();
                counts.merge(BuiltInRegistries.BLOCK.getKey(block).toString(), 1, Integer::sum);
            }
        }
        this.print(CONSOLE, "chunk " + new ChunkPos(x, z) + " of " + level.dimension() + ":");
        counts.forEach((id, count) -> this.print(CONSOLE, "  " + id + " " + count));
    }

    private void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        this.players.remove(player.getScoreboardName());
        this.print(CONSOLE, player.getScoreboardName() + " left the game");
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = this.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    private ServerLevel level(String id) {
        ServerLevel level = this.getLevel(new ResourceKey<>(this.id(id)));
        if (level == null) {
            throw new IllegalArgumentException("Unknown dimension: " + id);
        }
        return level;
    }

    private <T> T entry(Registry<T> registry, String id) {
        return registry.getOptional(this.id(id)).orElseThrow(() -> new IllegalArgumentException("Unknown id: " + id));
    }

    private ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Malformed id: " + text);
        }
        return id;
    }

    private BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    /** Writes each level's dirty saved data. */
    public void save() throws IOException {
        // Only each level's saved data is written here, whereas the game also saves chunks and
        // player data.
        for (ServerLevel level : this.levels.values()) {
            level.getDataStorage().save();
        }
    }

    /** Prints {@code text} as sent to {@code receiver}. */
    public void print(String receiver, String text) {
        this.out.println("[" + receiver + "] " + text);
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return this.levels.get(key);
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(this.players.values());
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    /** The classes of the loaded mods' class-path roots. */
    public List<Class<?>> getModClasses() {
        return this.modClasses;
    }

    public Thread getRunningThread() {
        return this.runningThread;
    }

    /** Asks the console loop to end; with {@code waitForShutdown}, waits until the server thread has ended. */
    public void halt(boolean waitForShutdown) {
        this.halted = true;
        this.running = false;
        if (waitForShutdown && Thread.currentThread() != this.runningThread) {
            try {
                this.runningThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** True once something called {@link #halt}. */
    public boolean isHalted() {
        return this.halted;
    }
}
