// Stand-in of FML's FMLPaths: the game folder the host runs in, and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative).toAbsolutePath().normalize();
    }

    public static void loadAbsolutePaths(Path gameDirectory) {
        gameDir = gameDirectory;
    }
}
