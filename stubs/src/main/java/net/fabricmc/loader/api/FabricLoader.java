// Stand-in for the Fabric loader's FabricLoader (a host program no reachable registry serves):
// only the game and config folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /** The working directory unless the host stand-in or a test sets another. */
    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    /** Stand-in only: the host stand-in and tests choose the game folder. */
    public void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
