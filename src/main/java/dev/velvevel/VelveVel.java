/*
 * Client-only mod entry point: the loader constructs it with the mod event bus and the mod
 * container, and it passes both to the client setup.
 */
package dev.velvevel;

import dev.velvevel.client.VelveVelClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(value = VelveVel.MOD_ID, dist = Dist.CLIENT)
public final class VelveVel {
    public static final String MOD_ID = "velvevel";

    public VelveVel(IEventBus bus, ModContainer container) {
        VelveVelClient.register(bus, container);
    }
}
