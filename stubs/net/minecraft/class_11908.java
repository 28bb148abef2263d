package net.minecraft;

/** Stand-in for Minecraft's KeyInput: the GLFW code of a pressed key. */
public record class_11908(int method_74228) {
}
