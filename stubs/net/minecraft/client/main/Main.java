// Stand-in: the game's launcher. It loads the mods on the class path as Fabric does (fabric.mod.json:
// mixin configs, then the client and modmenu entrypoints), opens the title screen and turns the
// commands read from standard input, one a line, into game events. See the README for the commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3966;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_465;
import net.minecraft.class_7923;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Reads only --gameDir from the launch options, unlike the game's launcher with its many options,
 * and moves the game on only when a command ticks it, where the game loops on its own.
 */
public final class Main {
    private final class_310 client = new class_310();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int dirIndex = options.indexOf("--gameDir");
        Main game = start(Path.of(dirIndex >= 0 ? options.get(dirIndex + 1) : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!game.run(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.err.println("command failed: " + line + ": " + e);
            }
        }
    }

    public static Main start(Path gameDir) throws Exception {
        FabricLoader.setGameDir(gameDir);
        Main game = new Main();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        for (JsonObject mod : mods) {
            for (String config : strings(mod, "mixins")) {
                Mixins.addConfiguration(config);
            }
        }
        // Only client and modmenu entrypoints run here; Fabric also runs the main entrypoints
        // before the client ones.
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (String name : strings(entrypoints, "client")) {
                ((ClientModInitializer) create(name)).onInitializeClient();
            }
            for (String name : strings(entrypoints, "modmenu")) {
                game.modMenuEntrypoints.add((ModMenuApi) create(name));
            }
        }
        game.client.method_1507(new class_442());
        game.frame();
        return game;
    }

    public class_310 client() {
        return client;
    }

    /**
     * Runs one command; false once the command is quit.
     */
    public boolean run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String command = words[0];
        switch (command) {
            case "", "#" -> {
                return true;
            }
            case "quit" -> {
                return false;
            }
            case "join" -> join(words.length > 1 ? words[1] : null, words.length > 2 ? words[2] : "Steve");
            case "leave" -> leave();
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "wait" -> {
                for (long waited = 0; waited < Long.parseLong(words[1]); waited += 50) {
                    Thread.sleep(50);
                    tick(1);
                }
            }
            case "chat" -> {
                // Only GAME fires; Fabric first runs ALLOW_GAME and MODIFY_GAME, which can drop or
                // change the message.
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(rest(line, 1)), false);
                tick(1);
            }
            case "spawn" -> {
                class_1657 other = new class_1657(words[1]);
                if (words.length > 4) {
                    other.x = Double.parseDouble(words[2]);
                    other.y = Double.parseDouble(words[3]);
                    other.z = Double.parseDouble(words[4]);
                }
                client.field_1687.method_18456().add(other);
            }
            case "despawn" -> client.field_1687.method_18456().remove(player(words[1]));
            case "set" -> set(player(words[1]), words[2], words[3]);
            case "give" -> give(player(words[1]), words[2], new class_1799(class_7923.field_41178.byId(words[3]),
                    words.length > 4 ? Integer.parseInt(words[4]) : 1, words.length > 5 ? rest(line, 5) : null));
            case "clear" -> {
                class_1657 who = player(words[1]);
                who.method_31548().method_5448();
                who.armor.clear();
                who.offHand = class_1799.field_8037;
            }
            case "aim" -> client.field_1765 = switch (words[1]) {
                case "none" -> new class_239(class_239.class_240.field_1333);
                case "block" -> new class_239(class_239.class_240.field_1332);
                default -> new class_3966(player(words[1]));
            };
            case "attack" -> attack();
            case "use" -> {
                hold(client.field_1690.field_1904);
                tick(1);
            }
            case "hurt" -> {
                player(words[1]).damage(Float.parseFloat(words[2]), attacker(words, 3));
                tick(1);
            }
            case "die" -> {
                class_1309 who = player(words[1]);
                who.damage(who.health + who.absorption, attacker(words, 2));
                tick(1);
            }
            case "respawn" -> {
                client.field_1724.health = 20.0F;
                client.field_1724.lastDamageSource = null;
                tick(1);
            }
            case "chest" -> {
                List<class_1735> slots = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    class_1799 stack = new class_1799(class_7923.field_41178.byId(words[i]));
                    slots.add(new class_1735(() -> stack));
                }
                client.method_1507(new class_465<>(new class_1707(slots), class_2561.method_43470("Chest")));
            }
            case "inventory" -> {
                List<class_1735> slots = new ArrayList<>();
                for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
                    int slot = i;
                    slots.add(new class_1735(() -> client.field_1724.method_31548().method_5438(slot)));
                }
                client.method_1507(new class_465<>(new class_1703(slots), class_2561.method_43470("Inventory")));
            }
            case "slot" -> ((class_465<?>) client.field_1755).clickSlot(Integer.parseInt(words[1]));
            case "key" -> {
                for (class_304 key : client.field_1690.keys) {
                    if (key.code() == Integer.parseInt(words[1]) && client.field_1755 == null) {
                        hold(key);
                        return true;
                    }
                }
                tick(1);
            }
            case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "title" -> client.method_1507(new class_442());
            case "modmenu" -> {
                for (ModMenuApi entrypoint : modMenuEntrypoints) {
                    client.method_1507(entrypoint.getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "press" -> press(rest(line, 1));
            case "click" -> {
                client.mouseX = Integer.parseInt(words[1]);
                client.mouseY = Integer.parseInt(words[2]);
                client.field_1755.method_25402(new class_11909(client.mouseX, client.mouseY, words.length > 3 ? Integer.parseInt(words[3]) : 0), false);
            }
            case "scroll" -> client.field_1755.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0.0, Double.parseDouble(words[3]));
            case "type" -> {
                int index = Integer.parseInt(words[1]);
                for (class_339 widget : client.field_1755.method_25396()) {
                    // Sets the whole text at once; typed keys in the game reach the field one
                    // character at a time.
                    if (widget instanceof class_342 field && index-- == 0) {
                        field.method_1852(rest(line, 2));
                    }
                }
            }
            case "esc" -> {
                // With no screen open nothing happens here; in the game, Escape opens the pause
                // menu while in a world.
                if (client.field_1755 != null && client.field_1755.method_25422()) {
                    client.field_1755.method_25419();
                }
            }
            case "size" -> {
                client.width = Integer.parseInt(words[1]);
                client.height = Integer.parseInt(words[2]);
                if (client.field_1755 != null) {
                    client.field_1755.init(client, client.width, client.height);
                }
            }
            case "hud" -> print(client.renderHud());
            case "screen" -> print(client.renderScreen());
            default -> System.err.println("unknown command: " + line);
        }
        frame();
        return true;
    }

    private void join(String address, String name) {
        // The packet sender argument is null here; in the game JOIN gets a working sender.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.connect(address, name), null, client);
        tick(1);
    }

    private void leave() {
        if (client.method_1562() == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        client.disconnect();
        client.method_1507(new class_442());
    }

    private void attack() {
        client.field_1690.field_1886.setPressed(true);
        if (!ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(client, client.field_1724, 1)
                && client.field_1765 instanceof class_3966 hit) {
            AttackEntityCallback.EVENT.invoker().interact(client.field_1724, client.field_1687, class_1268.field_5808, hit.method_17782(), hit);
        }
        tick(1);
        client.field_1690.field_1886.setPressed(false);
    }

    private void hold(class_304 key) {
        key.setPressed(true);
        tick(1);
        key.setPressed(false);
    }

    private void press(String label) {
        for (class_339 widget : List.copyOf(client.field_1755.method_25396())) {
            if (widget instanceof class_4185 button && button.field_22764 && button.field_22763
                    && button.method_25369().getString().contains(label)) {
                button.method_25306();
                return;
            }
        }
        System.err.println("no active button: " + label);
    }

    private void set(class_1657 who, String property, String value) {
        switch (property) {
            case "health" -> who.health = Float.parseFloat(value);
            case "absorption" -> who.absorption = Float.parseFloat(value);
            case "x" -> who.x = Double.parseDouble(value);
            case "y" -> who.y = Double.parseDouble(value);
            case "z" -> who.z = Double.parseDouble(value);
            case "sprinting" -> who.sprinting = Boolean.parseBoolean(value);
            case "onground" -> who.onGround = Boolean.parseBoolean(value);
            case "fall" -> who.field_6017 = Double.parseDouble(value);
            case "water" -> who.inWater = Boolean.parseBoolean(value);
            case "climbing" -> who.climbing = Boolean.parseBoolean(value);
            case "riding" -> who.riding = Boolean.parseBoolean(value);
            case "spectator" -> who.spectator = Boolean.parseBoolean(value);
            case "blind" -> who.blind = Boolean.parseBoolean(value);
            case "charge" -> who.attackCharge = Float.parseFloat(value);
            case "using" -> who.usingItem = value.equals("none") ? class_1799.field_8037 : new class_1799(class_7923.field_41178.byId(value));
            default -> System.err.println("unknown property: " + property);
        }
    }

    private static void give(class_1657 who, String where, class_1799 stack) {
        switch (where) {
            case "mainhand" -> who.method_31548().method_5447(0, stack);
            case "offhand" -> who.offHand = stack;
            case "head" -> who.armor.put(class_1304.field_6169, stack);
            case "chest" -> who.armor.put(class_1304.field_6174, stack);
            case "legs" -> who.armor.put(class_1304.field_6172, stack);
            case "feet" -> who.armor.put(class_1304.field_6166, stack);
            default -> who.method_31548().method_5447(Integer.parseInt(where), stack);
        }
    }

    private class_1657 player(String name) {
        if (name.equals("me")) {
            return client.field_1724;
        }
        for (class_1657 player : client.field_1687.method_18456()) {
            if (player.method_5477().getString().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private class_1297 attacker(String[] words, int byIndex) {
        return words.length > byIndex + 1 && words[byIndex].equals("by") ? player(words[byIndex + 1]) : null;
    }

    /**
     * One frame follows each tick here, while the game renders frames at its own rate, apart from
     * its 20 ticks a second.
     */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
            frame();
        }
    }

    private void frame() {
        client.renderHud();
        client.renderScreen();
    }

    private static void print(class_332 frame) {
        frame.drawn().forEach(System.out::println);
        System.out.println("fills: " + frame.fills());
    }

    private static String rest(String line, int skipWords) {
        String rest = line.trim();
        for (int i = 0; i < skipWords; i++) {
            int space = rest.indexOf(' ');
            rest = space < 0 ? "" : rest.substring(space + 1).trim();
        }
        return rest;
    }

    private static List<String> strings(JsonObject object, String key) {
        List<String> values = new ArrayList<>();
        if (object.has(key)) {
            // Entries must be plain strings here; fabric.mod.json also allows objects, such as a
            // mixin config with an environment or an entrypoint with an adapter, which getAsString
            // rejects.
            for (JsonElement element : object.getAsJsonArray(key)) {
                values.add(element.getAsString());
            }
        }
        return values;
    }

    private static Object create(String className) throws ReflectiveOperationException {
        // Only classes with a no-argument constructor work here; Fabric also accepts Class::member
        // references through language adapters.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
