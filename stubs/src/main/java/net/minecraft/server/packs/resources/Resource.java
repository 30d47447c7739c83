// Stand-in of Minecraft's Resource: one file of one pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final String packId;
    private final Path file;

    /**
     * Minecraft builds a Resource from a pack and a stream supplier, not from a pack id and a
     * file.
     */
    public Resource(String packId, Path file) {
        this.packId = packId;
        this.file = file;
    }

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }

    public String sourcePackId() {
        return packId;
    }
}
