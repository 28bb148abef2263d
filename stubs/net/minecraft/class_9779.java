package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter; the mod only passes it on. */
public final class class_9779 {
}
