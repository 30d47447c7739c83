// Stand-in of NeoForge's IKeyConflictContext: when a key binding is active, and which others it can clash with.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
