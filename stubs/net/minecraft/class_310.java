package net.minecraft;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.PrintStream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's MinecraftClient: one client a launch, driven by typed commands (one a
 * line) instead of a window, printing what the game would show.
 */
public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The world; null until `join`. */
    public Object field_1687;
    public final Options field_1690 = new Options();
    private final Window window = new Window();
    private final class_329 hud = new class_329();
    private class_437 screen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public Window method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.width, window.height);
        }
    }

    /** Runs the commands until `quit` or the end of input, then stops the client. */
    public static void run(BufferedReader in, PrintStream out) throws Exception {
        class_310 client = INSTANCE;
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "join" -> client.field_1687 = new Object();
                case "size" -> {
                    client.window.width = Integer.parseInt(words[1]);
                    client.window.height = Integer.parseInt(words[2]);
                }
                case "key" -> client.keyPressed(Integer.parseInt(words[1]));
                case "tick" -> ClientTickEvents.END_CLIENT_TICK.listeners.forEach(l -> l.onEndTick(client));
                case "frame" -> {
                    client.hud.method_1753(new class_332(out), new class_9779());
                    if (client.screen != null) {
                        client.screen.render(out);
                    }
                }
                case "click" -> {
                    if (client.screen != null) {
                        client.screen.method_25402(new class_11909(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0), false);
                    }
                }
                case "modmenu" -> {
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        client.method_1507(api.getModConfigScreenFactory().create(client.screen));
                    }
                }
                case "" -> { }
                default -> out.println("unknown command: " + words[0]);
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.listeners.forEach(l -> l.onClientStopping(client));
    }

    private void keyPressed(int code) {
        if (screen != null) {
            screen.method_25404(new class_11908(code));
            return;
        }
        if (code == GLFW.GLFW_KEY_F1) {
            field_1690.field_1842 = !field_1690.field_1842;
        }
        class_304.onKeyPressed(code);
    }

    public static final class Options {
        /** hudHidden, flipped by F1. */
        public boolean field_1842;
    }

    public static final class Window {
        private int width = 854;
        private int height = 480;

        public int method_4486() {
            return width;
        }

        public int method_4502() {
            return height;
        }
    }
}
