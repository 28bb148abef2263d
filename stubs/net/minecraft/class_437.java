/*
 * Each init clears the widgets before method_25426 adds them again for the new size.
 */
package net.minecraft;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Screen: holds its widgets, takes keys and clicks, closes on ESC. */
public abstract class class_437 {
    protected int field_22789;
    protected int field_22790;
    protected class_310 field_22787;
    private final List<class_339> widgets = new ArrayList<>();

    /**
     * Ignores the title, unlike Minecraft's Screen, which keeps it.
     */
    protected class_437(class_2561 title) {
    }

    /** Called by setScreen: lays the screen out anew for the window's size. */
    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25404(class_11908 keyInput) {
        if (keyInput.method_74228() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_339 widget : widgets) {
            if (widget.isOver(click.x(), click.y())) {
                widget.onClick(click.x());
                return true;
            }
        }
        return false;
    }

    void render(PrintStream out) {
        widgets.forEach(w -> out.printf("widget %d %d %d %d %s%n", w.x, w.y, w.width, w.height, w.message.getString()));
    }
}
