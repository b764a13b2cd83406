// The example: plays the host's part (Fabric Loader, Minecraft's server and client) for the mod, one line of standard input at a time.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_289;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

/**
 * Drives the mod from text lines, printing each result to out. The players map, the command
 * dispatcher and the client's current player persist between calls to run.
 */
public class Host {
    private final PrintStream out;
    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /**
     * Keeps join order, so status lists players in the order they joined.
     */
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private final class_310 client = class_310.method_1551();

    /** Loads the mod as Fabric Loader does: creates the entrypoints that fabric.mod.json names, then registers the commands. */
    public Host(PrintStream out) throws Exception {
        this.out = out;
        // getResourceAsStream gives null when fabric.mod.json is not on the classpath, and
        // readAllBytes then throws NullPointerException.
        String modJson = new String(Host.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        ((ModInitializer) entrypoint(modJson, "main")).onInitialize();
        ((ClientModInitializer) entrypoint(modJson, "client")).onInitializeClient();
        // The initializers run first because they are what register on
        // CommandRegistrationCallback.EVENT; registering commands earlier would find no listeners.
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // The registry access and the environment are passed as null.
            callback.register(dispatcher, null, null);
        }
    }

    private static Object entrypoint(String modJson, String name) throws Exception {
        // Takes only the first string of the named array: "main": ["a.B", "c.D"] gives a.B.
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        if (!matcher.find()) throw new IllegalStateException("fabric.mod.json names no " + name + " entrypoint");
        // The class must have a public no-argument constructor.
        return Class.forName(matcher.group(1)).getConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine gives null at the end of input, which ends the loop.
        for (String line; (line = in.readLine()) != null; ) {
            host.run(line);
        }
    }

    public void run(String line) throws InterruptedException {
        // A blank line trims and splits to [""], which the "" case ignores.
        String[] words = line.trim().split("\\s+");
        try {
            // A leading slash runs the rest of the line as the console, at permission level 4.
            if (words[0].startsWith("/")) {
                command(null, line.trim().substring(1));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                // "Alex /obdelio on Steve" runs "obdelio on Steve" as Alex: everything after the
                // first slash.
                command(player(words[0]), line.substring(line.indexOf('/') + 1));
            } else {
                switch (words[0]) {
                    case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    case "move" -> {
                        class_3222 player = player(words[1]);
                        // Both flags are set on every move, so they clear unless a sixth word
                        // names them again, as in "move Steve 6 64 0 sneak".
                        player.sneaking = words.length > 5 && words[5].equals("sneak");
                        player.sprinting = words.length > 5 && words[5].equals("sprint");
                        player.move(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                    }
                    // Subtracts from current health: at 20, "hurt Alex 5" sets 15.
                    case "hurt" -> player(words[1]).method_6033(player(words[1]).method_6032() - Float.parseFloat(words[2]));
                    case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    case "leave" -> leave(player(words[1]));
                    case "status" -> players.values().forEach(player -> out.printf(Locale.ROOT, "%s %.2f %.2f %.2f health %.1f%n", player.name,
                            player.method_23317(), player.method_23318(), player.method_23321(), player.method_6032()));
                    case "" -> { }
                    default -> out.println("unknown line: " + line);
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("bad line: " + line + " (" + e.getMessage() + ")");
        }
    }

    private class_3222 player(String name) {
        class_3222 player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private void command(class_3222 player, String command) {
        // The console gets level 4; a player gets the level given at join, 0 when join names none.
        class_2168 source = new class_2168(server, player, player == null ? 4 : player.permissionLevel);
        try {
            // Prints the int the command returns.
            out.println(dispatcher.execute(command, source));
        } catch (CommandSyntaxException e) {
            // Prints the reason, such as "Unknown or incomplete command".
            out.println(e.getMessage());
        }
    }

    /** A player joins the overworld at 0 64 0; while the client is outside a world, it becomes the client's own player. */
    private void join(String name, int level) {
        if (players.containsKey(name)) throw new IllegalArgumentException(name + " is already online");
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(name, world, level, 0, 64, 0);
        players.put(name, player);
        // The player must be on the server's list, because the player argument searches that list.
        world.players.add(player);
        server.method_3760().players.add(player);
        // The first player to join while the client has no player becomes the client's player and
        // world; later joiners are server-only.
        if (client.field_1724 == null) {
            client.field_1724 = player;
            client.field_1687 = world;
            // ServerPlayNetworking.send delivers only to a connection with this hook, so only the
            // client's player receives packets. Each packet goes to the receiver registered for
            // its channel.
            player.field_13987.client = (channel, buf) -> ClientPlayNetworking.RECEIVERS.get(channel).receive(client, null, buf, null);
        }
    }

    private void leave(class_3222 player) {
        // Disconnect listeners run while the player is still in every list.
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(player.field_13987, server);
        }
        players.remove(player.name);
        player.method_37908().players.remove(player);
        server.method_3760().players.remove(player);
        // The client then has no player or world, so later frames draw nothing until someone joins
        // again.
        if (client.field_1724 == player) {
            client.field_1724 = null;
            client.field_1687 = null;
        }
    }

    /** Each tick: 50 ms pass, world time goes up by one, the server tick ends, and the client draws a frame; the last frame is printed. */
    private void tick(int count) throws InterruptedException {
        // The tessellator is shared, and drawn is cleared every tick, so only the last frame's
        // batches are printed.
        class_289 tessellator = class_289.method_1348();
        class_4184 camera = client.field_1773.method_19418();
        for (int i = 0; i < count; i++) {
            // Real time passes, so code that measures wall-clock time sees about one second per 20
            // ticks.
            Thread.sleep(50);
            server.method_30002().time++;
            // Server work runs before the frame, so a move and the afterimage it causes show in
            // the same tick.
            for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
                listener.onEndTick(server);
            }
            class_3222 self = client.field_1724;
            // The camera is at the client's player, or at the origin when there is none.
            camera.pos = self == null ? new class_243(0, 0, 0) : new class_243(self.method_23317(), self.method_23318(), self.method_23321());
            tessellator.drawn.clear();
            class_4587 matrices = new class_4587();
            for (WorldRenderEvents.AfterTranslucent listener : WorldRenderEvents.AFTER_TRANSLUCENT.listeners()) {
                listener.afterTranslucent(() -> matrices);
            }
        }
        // With tick 0 the loop is skipped and the previous frame's batches are printed again.
        out.println("frame: " + tessellator.drawn.size() + " figures");
        class_243 at = camera.method_19326();
        for (class_289.Batch batch : tessellator.drawn) {
            // Bounds start inverted, so an empty batch would print MAX_VALUE bounds.
            Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
            batch.vertices().forEach(vertex -> { min.min(vertex); max.max(vertex); });
            // Vertices are camera-relative, so the camera position is added back: a vertex at x
            // -0.44 with the camera at x 3 prints 2.56. Four vertices make a quad, so 144 vertices
            // print 36 quads. Alpha is the shader colour captured when the batch was drawn.
            out.printf(Locale.ROOT, "figure: %d quads, x %.2f..%.2f, y %.2f..%.2f, z %.2f..%.2f, alpha %.2f%n", batch.vertices().size() / 4,
                    min.x + at.field_1352, max.x + at.field_1352, min.y + at.field_1351, max.y + at.field_1351,
                    min.z + at.field_1350, max.z + at.field_1350, batch.shaderColor()[3]);
        }
    }
}
