// Stand-in of Minecraft's KeyMapping with NeoForge's conflict context and modifier.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private KeyModifier modifier;
    private InputConstants.Key key;
    private int clickCount;

    /**
     * Unlike Minecraft, whose constructor also records each binding in its global tables by name
     * and by key and keeps a default key, these constructors only store the fields they are given.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.modifier = modifier;
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Component getDisplayName() {
        return Component.translatable(name);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    public Component getTranslatedKeyMessage() {
        String keyName = key.getDisplayName().getString();
        return Component.literal(modifier == KeyModifier.NONE ? keyName : modifier.label() + " + " + keyName);
    }

    /** The host's press: one click to be consumed. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return pressed != InputConstants.UNKNOWN && pressed.equals(key) && context.isActive() && modifier.isActive(context);
    }

    /** The same key and modifier where both can be active at once. */
    public boolean same(KeyMapping other) {
        return key.equals(other.key) && modifier == other.modifier && context.conflicts(other.context);
    }

    /** This binding's modifier key is the other's key. */
    public boolean hasKeyModifierConflict(KeyMapping other) {
        return modifier.matches(other.key) && context.conflicts(other.context);
    }
}
