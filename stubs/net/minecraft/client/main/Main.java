// Stand-in for the game's launcher: does the host's part for the mod. It loads the entrypoints named in
// the fabric.mod.json files on the classpath, shows the title screen, fires the client's events, and
// takes one command a line (keys, clicks, joining and leaving worlds), running one client tick after
// each; "show" and "shot" draw a frame.
package net.minecraft.client.main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;

public final class Main {
    public static final String USAGE = "usage: join singleplayer <world> [named <name>] | join server <address> | disconnect | dimension <id>"
            + " | tp <x> <y> <z> | look <yaw> <pitch> | key <letter|escape|backspace> | type <text>"
            + " | click <x> <y> [button] | scroll <x> <y> <amount> | tick [n] | show | shot <file.png> | quit";
    private final Minecraft minecraft = Minecraft.getInstance();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // The default is a run folder, and arguments other than --gameDir are ignored; the game
        // defaults --gameDir to the working directory.
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        Main game = start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) {
                System.out.println("> " + line.trim() + "\n" + game.run(line));
            }
        }
        game.stop();
    }

    /** Loads the mod as the host does: main entrypoints, then client ones, the title screen, CLIENT_STARTED, a tick. */
    public static Main start(Path gameDir) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Main game = new Main();
        game.minecraft.gui.setScreen(new TitleScreen());
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(listener -> listener.accept(game.minecraft));
        game.tick();
        return game;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(listener -> listener.accept(minecraft));
    }

    /** Runs one command and then the ticks it asks for (one for every command but "tick n"); returns what it did. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        int ticks = 1;
        String done;
        try {
            switch (words[0]) {
                case "join" -> done = join(words[1], line.trim().split("\\s+", 3)[2]);
                case "disconnect" -> done = disconnect();
                case "dimension" -> done = dimension(Identifier.parse(words[1]));
                case "tp" -> done = teleport(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "look" -> done = look(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                case "key" -> done = key(words[1].toLowerCase());
                case "type" -> done = type(line.trim().substring(4).trim());
                case "click" -> done = click(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : 0);
                case "scroll" -> done = scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "tick" -> {
                    ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    done = "ticked " + ticks + " time(s)";
                }
                case "show" -> done = show();
                case "shot" -> done = shot(Path.of(words[1]));
                default -> done = null;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            done = null;
        }
        if (done == null) {
            return USAGE;
        }
        for (int i = 0; i < ticks; i++) {
            tick();
        }
        Screen screen = minecraft.gui.screen();
        return done + "\n  (screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()) + ")";
    }

    private void tick() {
        ClientTickEvents.START_CLIENT_TICK.listeners().forEach(listener -> listener.accept(minecraft));
        // Queued tasks run between the start and end tick events here, while the game runs its
        // queued tasks before the tick and so ahead of START_CLIENT_TICK.
        minecraft.runTasks();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.accept(minecraft));
    }

    private String join(String kind, String name) {
        if (!kind.equals("singleplayer") && !kind.equals("server")) {
            return null;
        }
        if (minecraft.level != null) {
            return "already in a world: disconnect first";
        }
        boolean singleplayer = kind.equals("singleplayer");
        // "<folder> named <display name>": a world whose name differs from its save folder, as after a rename.
        String[] world = name.split(" named ", 2);
        minecraft.setServers(singleplayer ? new IntegratedServer(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(world[0]),
                world[world.length - 1]) : null, singleplayer ? null : new ServerData(name));
        minecraft.level = new ClientLevel(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
        minecraft.player = new LocalPlayer();
        minecraft.player.setPos(0, 64, 0);
        minecraft.gui.setScreen(null);
        // Listeners get null for the packet listener and the packet sender, which the game always
        // supplies, so a listener that calls methods on them throws here.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(null, null, minecraft));
        return "joined " + kind + " \"" + name + "\" in minecraft:overworld at 0 64 0";
    }

    private String disconnect() {
        if (minecraft.level == null) {
            return "not in a world";
        }
        // As with JOIN, listeners get null for the packet listener.
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(null, minecraft));
        minecraft.level = null;
        minecraft.player = null;
        minecraft.setServers(null, null);
        minecraft.gui.setScreen(new TitleScreen());
        return "disconnected";
    }

    private String dimension(Identifier dimension) {
        if (minecraft.level == null) {
            return "not in a world";
        }
        // The same player object stays in place; the game creates a new LocalPlayer when the
        // dimension changes.
        minecraft.level = new ClientLevel(dimension);
        return "now in " + dimension;
    }

    private String teleport(double x, double y, double z) {
        if (minecraft.player == null) {
            return "not in a world";
        }
        minecraft.player.setPos(x, y, z);
        return "player at " + x + " " + y + " " + z;
    }

    private String look(float yaw, float pitch) {
        if (minecraft.player == null) {
            return "not in a world";
        }
        minecraft.player.setRot(yaw, pitch);
        return "looking at yaw " + yaw + " pitch " + pitch;
    }

    private String key(String name) {
        Screen screen = minecraft.gui.screen();
        if (name.equals("escape") || name.equals("backspace")) {
            // With no screen open, escape only reports it here, where the game would open its
            // pause menu.
            if (screen == null) {
                return name + ": no screen is open";
            }
            if (name.equals("escape")) {
                screen.onClose();
                return "escape: " + screen.getClass().getSimpleName() + " closed";
            }
            if (!(screen.getFocused() instanceof EditBox box)) {
                return "backspace: no edit box has the focus";
            }
            box.deleteChars(1);
            return "backspace: the edit box holds \"" + box.getValue() + "\"";
        }
        if (name.length() != 1 || name.charAt(0) < 'a' || name.charAt(0) > 'z') {
            return null;
        }
        if (screen != null) {
            return "key " + name + ": a screen is open, so no key mapping gets it";
        }
        int clicked = 0;
        for (KeyMapping mapping : KeyMappingHelper.MAPPINGS) {
            // GLFW's key codes for letters are their upper-case character codes.
            clicked += mapping.click(Character.toUpperCase(name.charAt(0))) ? 1 : 0;
        }
        return "key " + name + ": " + clicked + " key mapping(s) clicked";
    }

    private String type(String text) {
        Screen screen = minecraft.gui.screen();
        if (screen == null || !(screen.getFocused() instanceof EditBox box)) {
            return "type: no edit box has the focus";
        }
        box.insertText(text);
        return "type: the edit box holds \"" + box.getValue() + "\"";
    }

    private String click(double x, double y, int button) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return "click: no screen is open";
        }
        boolean handled = screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        return "click " + x + "," + y + ": " + (handled ? "handled" : "nothing there");
    }

    private String scroll(double x, double y, double amount) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return "scroll: no screen is open";
        }
        return "scroll " + amount + ": " + (screen.mouseScrolled(x, y, 0, amount) ? "handled" : "not handled");
    }

    /** Draws one frame: the HUD elements, then the open screen's background and contents. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.gui.width, minecraft.gui.height);
        // HUD elements are drawn even with no world loaded, while the game draws its HUD only
        // while a world is loaded.
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, DeltaTracker.ONE);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, -1, -1, 1.0f);
            screen.extractRenderState(graphics, -1, -1, 1.0f);
        }
        return graphics;
    }

    private String show() {
        GuiGraphicsExtractor graphics = frame();
        StringBuilder out = new StringBuilder("frame:");
        for (GuiGraphicsExtractor.Op op : graphics.ops) {
            if (op.text() != null) {
                out.append(String.format("%n  text \"%s\" at %d,%d", op.text(), op.x1(), op.y1()));
            }
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            for (AbstractWidget widget : screen.widgets()) {
                out.append("\n  ").append(widget.describe());
            }
        }
        return out.toString();
    }

    /** Paints one frame at 2x scale over a plain sky colour. */
    private String shot(Path file) {
        GuiGraphicsExtractor graphics = frame();
        BufferedImage image = new BufferedImage(graphics.guiWidth() * 2, graphics.guiHeight() * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x6E93C9));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 19));
        for (GuiGraphicsExtractor.Op op : graphics.ops) {
            g.setColor(new Color(op.color(), true));
            if (op.text() == null) {
                g.fillRect(op.x1() * 2, op.y1() * 2, (op.x2() - op.x1()) * 2, (op.y2() - op.y1()) * 2);
            } else {
                g.drawString(op.text(), op.x1() * 2, op.y1() * 2 + 15);
            }
        }
        g.dispose();
        try {
            ImageIO.write(image, "png", file.toFile());
            return "frame written to " + file.toAbsolutePath();
        } catch (IOException e) {
            return "shot: cannot write " + file + ": " + e.getMessage();
        }
    }
}
