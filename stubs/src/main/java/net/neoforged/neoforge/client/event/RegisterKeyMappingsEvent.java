// Stand-in of NeoForge's RegisterKeyMappingsEvent: a mod's key bindings join the game options.
package net.neoforged.neoforge.client.event;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        KeyMapping[] next = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        next[next.length - 1] = mapping;
        options.keyMappings = next;
    }
}
