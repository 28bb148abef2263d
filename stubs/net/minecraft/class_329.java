package net.minecraft;

/** Stand-in for Minecraft's InGameHud; the HUD itself draws nothing here, only what mixins add. */
public final class class_329 {
    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}
