package com.dorrato.livechat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Starts the mod as the host does, in a game folder of the test's own. */
public final class TestGame {

    private TestGame() {}

    /** Writes {@code configJson} (unless null) to the config file, then calls the client entrypoint. */
    public static DorratoLiveChat start(Path gameDir, String configJson) throws IOException {
        FabricLoader.getInstance().setGameDir(gameDir);
        if (configJson != null) {
            Files.createDirectories(configFile(gameDir).getParent());
            Files.writeString(configFile(gameDir), configJson);
        }
        DorratoLiveChat mod = new DorratoLiveChat();
        mod.onInitializeClient();
        return mod;
    }

    public static Path configFile(Path gameDir) {
        return gameDir.resolve("config").resolve("dorrato-livechat.json");
    }
}
