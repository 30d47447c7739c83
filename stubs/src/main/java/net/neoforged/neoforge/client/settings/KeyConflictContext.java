// Stand-in of NeoForge's KeyConflictContext: always, in a screen, or in the game.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME;

    @Override
    public boolean isActive() {
        return this == UNIVERSAL || (Minecraft.getInstance().screen != null) == (this == GUI);
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return this == UNIVERSAL || other == UNIVERSAL || this == other;
    }
}
