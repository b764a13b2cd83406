// Stand-in for Fabric API's CommandRegistrationCallback: hands the server's dispatcher to the mods.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /** The registry access and environment are not read by the mod, so they stay untyped here. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
