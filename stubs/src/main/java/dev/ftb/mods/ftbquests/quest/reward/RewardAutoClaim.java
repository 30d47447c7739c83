// Stand-in of FTB Quests' RewardAutoClaim: how a reward is claimed; INVISIBLE ones are given silently and never shown.
package dev.ftb.mods.ftbquests.quest.reward;

import java.util.Locale;

public enum RewardAutoClaim {
    DEFAULT,
    DISABLED,
    ENABLED,
    INVISIBLE;

    /** The constant's name in lower case, such as "invisible". */
    public static RewardAutoClaim parse(String text) {
        for (RewardAutoClaim value : values()) {
            if (value.name().toLowerCase(Locale.ROOT).equals(text)) return value;
        }
        throw new IllegalArgumentException("Unknown auto-claim type: " + text);
    }
}
