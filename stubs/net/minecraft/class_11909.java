package net.minecraft;

/** Stand-in for Minecraft's Click: the position and button of a mouse click. */
public record class_11909(double x, double y, int button) {
}
