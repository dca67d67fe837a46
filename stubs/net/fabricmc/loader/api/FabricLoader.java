// Stand-in: Fabric Loader; the config directory is config/ in the game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Fabric Loader has no setter like this. Here it lets tests move the game dir.
     */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
