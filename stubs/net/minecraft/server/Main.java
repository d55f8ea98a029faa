// Stand-in for a Forge dedicated server's launcher: starts the server thread on run/ and reads the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;

public final class Main {

    private Main() {
    }

    /** Arguments: {@code --seed N} (world seed, default 0), {@code --gametest}. */
    public static void main(String[] args) throws Exception {
        long seed = 0L;
        boolean gameTest = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--seed" -> seed = Long.parseLong(args[++i]);
                case "--gametest" -> gameTest = true;
                default -> throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        MinecraftServer server = new MinecraftServer(Path.of("run"), seed, System.out);
        boolean runTests = gameTest;
        int[] exitCode = {0};
        Thread thread = new Thread(() -> {
            try {
                server.start();
                if (runTests) {
                    exitCode[0] = runGameTests(server.getModClasses(), System.out);
                } else {
                    server.run(new BufferedReader(new InputStreamReader(System.in)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                exitCode[0] = 1;
            }
        }, "Server thread");
        thread.start();
        thread.join();
        // After a halt that a mod asked for, the process ends once no non-daemon thread is left.
        if (!server.isHalted()) {
            System.exit(exitCode[0]);
        }
    }

    /**
     * Runs each static {@code @GameTest} method of the {@code @GameTestHolder} classes; a test passes
     * when it calls {@code succeed()} without throwing. Returns 0 when at least one ran and all passed.
     */
    static int runGameTests(List<Class<?>> classes, PrintStream out) {
        int passed = 0;
        int failed = 0;
        for (Class<?> holder : classes) {
            GameTestHolder namespace = holder.getAnnotation(GameTestHolder.class);
            if (namespace == null) {
                continue;
            }
            for (Method method : holder.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(GameTest.class) || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                GameTestHelper helper = new GameTestHelper();
                String failure = null;
                try {
                    // The template is never loaded and nothing waits for ticks here; Minecraft's
                    // framework places the named structure first and polls for success over ticks.
                    method.invoke(null, helper);
                    failure = helper.hasSucceeded() ? null : "did not succeed";
                } catch (ReflectiveOperationException e) {
                    failure = String.valueOf(e.getCause());
                }
                String name = namespace.value() + ":" + holder.getSimpleName() + "." + method.getName();
                out.println("[gametest] " + name + (failure == null ? " passed" : " failed: " + failure));
                if (failure == null) {
                    passed++;
                } else {
                    failed++;
                }
            }
        }
        out.println("[gametest] " + passed + " passed, " + failed + " failed");
        return passed > 0 && failed == 0 ? 0 : 1;
    }
}
