package com.example.cinemascope;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the mod as the stand-in host runs it: launcher, Mixin weaving, fabric.mod.json
 * entrypoints, and a script of typed commands in a fresh game directory.
 */
final class CinemaScopeJobsTest {
    private static final String BARS = "fill 0 0 854 61 ff000000\nfill 0 418 854 480 ff000000\n";
    private static final JsonElement DEFAULTS = JsonParser.parseString("{\"schemaVersion\":1,\"enabled\":true,\"toggleKeyCode\":75,"
            + "\"runtimeVisible\":true,\"targetAspectRatio\":2.39,\"barOpacityPercent\":100,\"showInHudHidden\":true}");
    // Widget centers on the 854x480 config screen.
    private static final String ENABLED = "click 400 90";
    private static final String TOGGLE_KEY = "click 400 114";
    private static final String CANCEL = "click 300 450";
    private static final String RESET = "click 400 450";
    private static final String DONE = "click 550 450";

    @TempDir
    Path gameDir;
    /** The config file as it was when the script ran out, before the client stopped. */
    private String fileBeforeStop;

    private String run(String... commands) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream script = new ByteArrayInputStream((String.join("\n", commands) + "\n").getBytes(UTF_8));
        // The client reads past the script only once it has run every command.
        InputStream end = new InputStream() {
            @Override
            public int read() throws IOException {
                fileBeforeStop = Files.readString(configFile());
                return -1;
            }
        };
        Launcher.launch(gameDir, new SequenceInputStream(script, end), new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    private Path configFile() {
        return gameDir.resolve("config/cinema_scope.json");
    }

    private void writeConfig(String json) throws Exception {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), json);
    }

    private JsonObject savedConfig() throws Exception {
        return JsonParser.parseString(Files.readString(configFile())).getAsJsonObject();
    }

    private JsonObject configBeforeStop() {
        return JsonParser.parseString(fileBeforeStop).getAsJsonObject();
    }

    @Test
    void loadWritesPrettyDefaultsAndWeavesTheHud() throws Exception {
        assertEquals(BARS, run("join", "frame"));
        assertEquals(DEFAULTS, savedConfig());
        assertTrue(Files.readString(configFile()).contains("\n  \"enabled\": true"));
    }

    @Test
    void loadedValuesAreClampedAndMissingOnesDefaulted() throws Exception {
        writeConfig("{\"schemaVersion\": 7, \"toggleKeyCode\": 74, \"targetAspectRatio\": 3.5, \"barOpacityPercent\": 150}");
        // 854 / 3.0 leaves 284 rows; opacity 100 is alpha ff; the stored key J hides the bars.
        assertEquals("fill 0 0 854 98 ff000000\nfill 0 382 854 480 ff000000\n", run("join", "frame", "key 74", "tick", "frame"));
        JsonObject saved = savedConfig();
        assertEquals(1, saved.get("schemaVersion").getAsInt());
        assertEquals(100, saved.get("barOpacityPercent").getAsInt());
        assertTrue(saved.get("showInHudHidden").getAsBoolean());

        writeConfig("{\"targetAspectRatio\": 1.2, \"barOpacityPercent\": -5}");
        // 1000 / 1.6 leaves 625 of 700 rows; opacity 0 is alpha 00.
        assertEquals("fill 0 0 1000 37 00000000\nfill 0 662 1000 700 00000000\n", run("join", "size 1000 700", "frame"));
        assertEquals(0, savedConfig().get("barOpacityPercent").getAsInt());
    }

    @Test
    void brokenFilesAreBackedUpAndReplacedByDefaults() throws Exception {
        for (String broken : new String[] {"", "{not json", "{\"toggleKeyCode\": \"K\"}"}) {
            writeConfig(broken);
            run();
            assertEquals(broken, Files.readString(gameDir.resolve("config/cinema_scope.json.bak")));
            assertEquals(DEFAULTS, savedConfig());
        }
    }

    @Test
    void barsFollowOpacityOddRowsAndTheWindow() throws Exception {
        writeConfig("{\"barOpacityPercent\": 50}");
        // 1920 / 2.39 leaves 803 of 1080 rows: 277 in the bars, the odd one at the bottom.
        assertEquals("fill 0 0 1920 138 80000000\nfill 0 941 1920 1080 80000000\n"
                + "fill 0 0 854 61 80000000\nfill 0 418 854 480 80000000\n",
                run("join", "size 1920 1080", "frame", "size 854 480", "frame", "size 854 357", "frame"));
    }

    @Test
    void noBarsWithoutAWorldWhenDisabledOrWhenF1HidTheHud() throws Exception {
        assertEquals("", run("frame"));
        writeConfig("{\"showInHudHidden\": false}");
        assertEquals(BARS, run("join", "frame", "key 290", "frame"));
        writeConfig("{\"enabled\": false}");
        assertEquals("", run("join", "frame"));
    }

    @Test
    void toggleKeyFlipsSavesAndSurvivesARestart() throws Exception {
        assertEquals("", run("join", "key 75", "tick", "frame"));
        assertTrue(fileBeforeStop.contains("\"runtimeVisible\": false"), fileBeforeStop);
        assertEquals("", run("join", "frame"));
        // Two presses in one tick flip twice.
        assertEquals("", run("join", "key 75", "key 75", "tick", "frame"));
        assertEquals(BARS, run("join", "key 75", "tick", "frame"));
    }

    @Test
    void shutdownWritesTheConfigInMemory() throws Exception {
        writeConfig("{\"enabled\": true}");
        run("quit");
        assertEquals(DEFAULTS, savedConfig());
    }

    @Test
    void configScreenSavesOnDoneAndReturnsToTheParent() throws Exception {
        // Slider positions 3/260 and 65/260: ratio 1.616 rounds to 1.62, opacity 25%.
        String out = run("modmenu", ENABLED, "click 300 138", "click 362 162", "click 400 186", "frame", DONE, "frame");
        assertTrue(out.contains("widget 297 128 260 20 Target Aspect Ratio: 1.62:1\nwidget 297 152 260 20 Bar Opacity: 25%\n"), out);
        // Only the frame before Done shows the screen.
        assertEquals(8, out.lines().count(), out);
        JsonObject saved = configBeforeStop();
        assertEquals(false, saved.get("enabled").getAsBoolean());
        assertEquals(1.62, saved.get("targetAspectRatio").getAsDouble());
        assertEquals(25, saved.get("barOpacityPercent").getAsInt());
        assertEquals(false, saved.get("showInHudHidden").getAsBoolean());
    }

    @Test
    void cancelAndEscDiscardWhileResetThenDoneWritesDefaults() throws Exception {
        run("modmenu", ENABLED, CANCEL, "modmenu", ENABLED, "key 256", "modmenu", "frame");
        assertEquals(DEFAULTS, savedConfig());

        writeConfig("{\"toggleKeyCode\": 74, \"targetAspectRatio\": 1.8, \"barOpacityPercent\": 40, \"showInHudHidden\": false}");
        // 854 / 1.8 leaves 474 rows at alpha 0x66; the reset ratio shows on the next frame.
        assertEquals("fill 0 0 854 3 66000000\nfill 0 477 854 480 66000000\n" + BARS, run("join", "frame", "modmenu", RESET, DONE, "frame"));
        assertEquals(DEFAULTS, configBeforeStop());
    }

    @Test
    void capturedKeyBecomesTheToggleKeyAfterDone() throws Exception {
        String out = run("join", "modmenu", TOGGLE_KEY, "frame", "key 74", "frame", DONE, "key 75", "tick", "frame", "key 74", "tick", "frame");
        assertTrue(out.contains("Toggle Key: <press key, ESC = unbound>\n"), out);
        assertTrue(out.contains("Toggle Key: J\n"), out);
        // The old key K no longer hides the bars; the new key J does.
        assertTrue(out.endsWith("Done\n" + BARS), out);
        assertEquals(74, configBeforeStop().get("toggleKeyCode").getAsInt());
    }

    @Test
    void escUnbindsWhileCapturingAndAClickCancelsTheCapture() throws Exception {
        String out = run("modmenu", TOGGLE_KEY, ENABLED, "frame", TOGGLE_KEY, "key 256", "frame", DONE);
        assertTrue(out.startsWith("widget 297 80 260 20 Enabled: OFF\nwidget 297 104 260 20 Toggle Key: K\n"), out);
        assertTrue(out.contains("Toggle Key: Not Bound\n"), out);
        assertEquals(-1, configBeforeStop().get("toggleKeyCode").getAsInt());
    }
}
