// Stand-in of Mojang's Window: a fixed 1920x1080 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public static final int SCALE = 2;

    public int getScreenWidth() {
        return 1920;
    }

    public int getScreenHeight() {
        return 1080;
    }

    public int getGuiScaledWidth() {
        return getScreenWidth() / SCALE;
    }

    public int getGuiScaledHeight() {
        return getScreenHeight() / SCALE;
    }
}
