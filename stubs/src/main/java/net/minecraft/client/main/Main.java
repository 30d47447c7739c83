// The host stand-in's launcher: plays NeoForge and the game for the mods on the class path, driven by typed commands.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /** The stand-in mods the --mods option can load, with their display names. */
    private static final Map<String, String> STAND_INS = Map.of(
            "emi", "EMI", "jei", "Just Enough Items", "ftbquests", "FTB Quests", "patchouli", "Patchouli");
    private static Main instance;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final Path runDir;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private String lastShown = "";

    private Main(Path runDir) {
        this.runDir = runDir;
    }

    /**
     * Unlike the game's Main, which parses its launch options and opens a window, this reads only
     * --run and --mods as name-value pairs, prints the screen, then runs one text command per
     * input line until quit or end of input.
     */
    public static void main(String[] args) throws IOException {
        Path runDir = Path.of("run");
        List<String> mods = List.of();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--run")) runDir = Path.of(args[i + 1]);
            else if (args[i].equals("--mods")) mods = Arrays.stream(args[i + 1].split(",")).filter(id -> !id.isBlank()).toList();
        }
        Main game = start(runDir, mods);
        System.out.println(game.run("show"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
            String output = game.run(line);
            if (!output.isEmpty()) System.out.println(output);
        }
    }

    /**
     * Loads the named stand-in mods and every @Mod class on the class path, as NeoForge does on the client:
     * constructs each with its mod bus and container, registers key mappings and reload listeners, then reloads.
     */
    public static synchronized Main start(Path runDir, Collection<String> standInMods) {
        if (instance != null) throw new IllegalStateException("The game runs once per process");
        instance = new Main(runDir);
        try {
            Files.createDirectories(runDir.resolve("config"));
            Files.createDirectories(runDir.resolve("resourcepacks"));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        FMLPaths.loadAbsolutePaths(runDir);
        ModList.get().add(new ModContainer("minecraft", "Minecraft"));
        ModList.get().add(new ModContainer("neoforge", "NeoForge"));
        for (String id : standInMods) {
            if (!STAND_INS.containsKey(id)) throw new IllegalArgumentException("No stand-in mod " + id);
            ModList.get().add(new ModContainer(id, STAND_INS.get(id)));
            if (id.equals("ftbquests")) ModList.get().add(new ModContainer("ftblibrary", "FTB Library"));
        }
        List<IEventBus> buses = new ArrayList<>();
        for (Class<?> modClass : modClasses()) buses.add(instance.construct(modClass));
        for (IEventBus bus : buses) {
            bus.post(new RegisterKeyMappingsEvent(instance.minecraft.options));
            bus.post(new RegisterClientReloadListenersEvent(instance.reloadListeners));
        }
        instance.reload();
        return instance;
    }

    private IEventBus construct(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = ModList.get().add(new ModContainer(mod.value(), displayName(mod.value())));
        try {
            // The first public constructor is taken, and a parameter of any type other than
            // IEventBus, ModContainer or Dist gets null; NeoForge's loader instead requires
            // exactly one public constructor and rejects other parameter types.
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? bus : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT : null)
                    .toArray();
            constructor.newInstance(arguments);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Could not construct mod " + mod.value(), error);
        }
        return bus;
    }

    /** The display name from the mods.toml entry of that mod id. */
    private static String displayName(String modId) {
        try {
            Enumeration<URL> tomls = Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Matcher matcher = Pattern.compile("modId\\s*=\\s*\"" + Pattern.quote(modId) + "\"[\\s\\S]*?displayName\\s*=\\s*\"([^\"]*)\"").matcher(toml);
                    if (matcher.find()) return matcher.group(1);
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        return modId;
    }

    /** Client-side @Mod classes in the class-path entries that hold a mods.toml. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> found = new ArrayList<>();
        try {
            Enumeration<URL> tomls = Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                Path root = toml.getProtocol().equals("jar")
                        ? Assets.zipRoot(Path.of(toml.getPath().substring(5, toml.getPath().indexOf("!"))))
                        : Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader());
                        Mod mod = type.getAnnotation(Mod.class);
                        if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) found.add(type);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException error) {
            throw new IllegalStateException("Could not scan for mods", error);
        }
        return found;
    }

    public void reload() {
        PackResourceManager manager = new PackResourceManager(runDir.resolve("resourcepacks"));
        // Only ResourceManagerReloadListener instances are called, at once and on this thread;
        // other PreparableReloadListener kinds are skipped, whereas the game runs every listener's
        // asynchronous reload.
        for (PreparableReloadListener listener : reloadListeners) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(manager);
        }
    }

    /**
     * Runs one command and one tick after it; returns the screen as text when it changed, or always for show.
     * Leading words ctrl, shift and alt are held during the command.
     */
    public String run(String line) {
        List<String> words = new ArrayList<>(Arrays.asList(line.strip().split("\\s+")));
        List<Integer> held = new ArrayList<>();
        while (!words.isEmpty() && modifierKey(words.getFirst()) != 0) held.add(modifierKey(words.removeFirst()));
        if (words.isEmpty() || words.getFirst().isEmpty() || words.getFirst().startsWith("#")) return "";
        String verb = words.removeFirst();
        String rest = String.join(" ", words);
        held.forEach(key -> InputConstants.setDown(key, true));
        String note = "";
        try {
            switch (verb) {
                case "show" -> {
                    lastShown = "";
                }
                // Joining sets level and player directly and posts no
                // ClientPlayerNetworkEvent.LoggingIn, unlike a NeoForge client logging in, though
                // leave does post LoggingOut.
                case "join" -> {
                    minecraft.level = new ClientLevel();
                    minecraft.player = new LocalPlayer();
                    minecraft.player.getInventory().setItem(0, new ItemStack(Items.TORCH, 16));
                    minecraft.player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 3));
                    minecraft.player.getInventory().setItem(2, new ItemStack(Items.OAK_PLANKS, 8));
                    minecraft.player.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 32));
                    minecraft.setScreen(null);
                }
                case "leave" -> {
                    NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                    minecraft.level = null;
                    minecraft.player = null;
                    minecraft.setScreen(null);
                }
                case "key" -> press(rest);
                case "type" -> {
                    for (char character : rest.toCharArray()) if (minecraft.screen != null) minecraft.screen.charTyped(character, 0);
                }
                case "click", "rclick" -> {
                    AbstractWidget widget = widget(rest);
                    click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, verb.equals("click") ? 0 : 1);
                }
                case "clickat", "rclickat" -> click(Double.parseDouble(words.get(0)), Double.parseDouble(words.get(1)), verb.equals("clickat") ? 0 : 1);
                case "move" -> minecraft.mouseHandler.setPosition(Double.parseDouble(words.get(0)) * 2, Double.parseDouble(words.get(1)) * 2);
                case "scroll" -> {
                    if (minecraft.screen != null) minecraft.screen.mouseScrolled(mouseX(), mouseY(), 0, Double.parseDouble(rest));
                }
                case "tick" -> {
                    for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 1; i--) minecraft.tick();
                }
                case "inventory" -> {
                    if (minecraft.player == null) throw new IllegalStateException("Join a world first");
                    minecraft.setScreen(new InventoryScreen(minecraft.player));
                }
                case "config" -> {
                    ModContainer mod = ModList.get().getModContainerById(rest).orElseThrow(() -> new IllegalArgumentException("No mod " + rest));
                    IConfigScreenFactory factory = mod.getCustomExtension(IConfigScreenFactory.class)
                            .orElseThrow(() -> new IllegalStateException(rest + " has no config button"));
                    Screen modList = new ModListScreen();
                    minecraft.setScreen(modList);
                    minecraft.setScreen(factory.createScreen(mod, modList));
                }
                case "reload" -> reload();
                default -> throw new IllegalArgumentException("Unknown command " + verb);
            }
            minecraft.tick();
        } catch (RuntimeException error) {
            note = "! " + error.getMessage() + "\n";
        } finally {
            held.forEach(key -> InputConstants.setDown(key, false));
        }
        String shown = show();
        if (shown.equals(lastShown)) return note.strip();
        lastShown = shown;
        return note + shown;
    }

    private static int modifierKey(String word) {
        return switch (word.toLowerCase()) {
            case "ctrl" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "shift" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "alt" -> GLFW.GLFW_KEY_LEFT_ALT;
            default -> 0;
        };
    }

    /** A key press, such as "ctrl+shift+k": screen key event and key, then the typed character; with no screen, key mappings. */
    private void press(String spec) {
        List<String> parts = new ArrayList<>(Arrays.asList(spec.toLowerCase().split("\\+")));
        int key = keyCode(parts.removeLast());
        List<Integer> modifiers = parts.stream().map(Main::modifierKey).toList();
        modifiers.forEach(modifier -> InputConstants.setDown(modifier, true));
        try {
            // The scan code passed to screens and mappings below is always 0, where GLFW reports
            // the key's platform scan code.
            int flags = (Screen.hasShiftDown() ? 1 : 0) | (Screen.hasControlDown() ? 2 : 0) | (Screen.hasAltDown() ? 4 : 0);
            Screen screen = minecraft.screen;
            if (screen == null) {
                for (KeyMapping mapping : minecraft.options.keyMappings) {
                    // Only click() is called, so a mapping's press count rises but it is never set
                    // as held, whereas the game's keyboard handler also sets it down on press and
                    // up on release.
                    if (mapping.isActiveAndMatches(InputConstants.getKey(key, 0))) mapping.click();
                }
                return;
            }
            // Only the Pre event is posted and no keyReleased follows; NeoForge also posts
            // ScreenEvent.KeyPressed.Post when the screen leaves the key unhandled.
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, 0, flags)).isCanceled()) screen.keyPressed(key, 0, flags);
            boolean printable = key == GLFW.GLFW_KEY_SPACE || key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9 || key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z;
            // The character comes from the key code: Shift gives the upper-case letter but leaves
            // digits and space unchanged, where Shift on a real US keyboard types symbols such as
            // ! for 1; Ctrl or Alt suppresses the character.
            if (printable && !Screen.hasControlDown() && !Screen.hasAltDown() && minecraft.screen == screen) {
                screen.charTyped(Screen.hasShiftDown() ? (char) key : Character.toLowerCase((char) key), flags);
            }
        } finally {
            modifiers.forEach(modifier -> InputConstants.setDown(modifier, false));
        }
    }

    private static int keyCode(String name) {
        if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0))) return Character.toUpperCase(name.charAt(0));
        if (name.matches("f([1-9]|1[0-2])")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
        return switch (name) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "pageup" -> GLFW.GLFW_KEY_PAGE_UP;
            case "pagedown" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> throw new IllegalArgumentException("Unknown key " + name);
        };
    }

    private void click(double x, double y, int button) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        // Coordinates are doubled into window pixels as at a fixed GUI scale of 2, while the
        // game's scale follows the window size and the GUI Scale option; only mouseClicked is
        // called, with no mouseReleased as on a real release.
        minecraft.mouseHandler.setPosition(x * 2, y * 2);
        minecraft.screen.mouseClicked(x, y, button);
    }

    /** The widget whose label is the text, else the first whose label starts with it. */
    private AbstractWidget widget(String label) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        List<AbstractWidget> widgets = minecraft.screen.children().stream()
                .filter(child -> child instanceof AbstractWidget).map(child -> (AbstractWidget) child).toList();
        return widgets.stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst()
                .or(() -> widgets.stream().filter(widget -> widget.getMessage().getString().startsWith(label)).findFirst())
                .orElseThrow(() -> new IllegalArgumentException("No widget labelled " + label));
    }

    private int mouseX() {
        return (int) (minecraft.mouseHandler.xpos() / 2);
    }

    private int mouseY() {
        return (int) (minecraft.mouseHandler.ypos() / 2);
    }

    /** The current screen as text: what it draws, its widgets, the player's latest message and the clipboard. */
    public String show() {
        StringBuilder out = new StringBuilder();
        Screen screen = minecraft.screen;
        if (screen == null) {
            out.append(minecraft.level == null ? "== no world, no screen\n" : "== in game, no screen\n");
        } else {
            out.append("== ").append(screen.getTitle().getString()).append(" (").append(screen.getClass().getSimpleName()).append(")\n");
            GuiGraphics graphics = new GuiGraphics();
            screen.render(graphics, mouseX(), mouseY(), 0);
            for (GuiGraphics.Drawn drawn : graphics.drawn()) {
                out.append(String.format("%-7s %4d,%-4d", drawn.kind(), drawn.x(), drawn.y()));
                if (drawn.kind().equals("item")) out.append(' ').append(drawn.text()).append('\n');
                else out.append(String.format(" #%06x %s%n", drawn.color(), drawn.text()));
            }
            for (GuiEventListener child : screen.children()) {
                if (!(child instanceof AbstractWidget widget)) continue;
                String kind = widget instanceof EditBox ? "field" : widget instanceof MultiLineEditBox ? "textbox" : "button";
                out.append(String.format("%-7s %4d,%-4d [%s]", kind, widget.getX(), widget.getY(), widget.getMessage().getString()));
                if (widget instanceof EditBox box) out.append(" = \"").append(box.getValue()).append('"')
                        .append(box.getValue().isEmpty() && box.getHint() != null ? " hint: " + box.getHint().getString() : "");
                if (widget instanceof MultiLineEditBox box) out.append(" = \"").append(box.getValue().replace("\n", "\\n")).append('"');
                if (!widget.active) out.append(" (inactive)");
                if (widget.isFocused()) out.append(" (focused)");
                out.append('\n');
            }
        }
        if (minecraft.player != null && !minecraft.player.lastMessage().isEmpty()) out.append("message: ").append(minecraft.player.lastMessage()).append('\n');
        if (!minecraft.keyboardHandler.getClipboard().isEmpty()) out.append("clipboard: ").append(minecraft.keyboardHandler.getClipboard()).append('\n');
        return out.toString().stripTrailing();
    }
}
