package net.minecraft;

import java.io.PrintStream;

/** Stand-in for Minecraft's DrawContext: each fill is printed instead of drawn. */
public final class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.printf("fill %d %d %d %d %08x%n", x1, y1, x2, y2, color);
    }
}
