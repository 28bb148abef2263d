package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's KeyBinding: counts the presses of its bound key. */
public final class class_304 {
    public static final List<class_304> REGISTERED = new ArrayList<>();
    private static final Map<Integer, class_304> BY_CODE = new HashMap<>();

    private class_3675.class_306 boundKey;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.boundKey = type.method_1447(code);
    }

    /** A key press counts for the binding that the lookup holds for its code. */
    public static void onKeyPressed(int code) {
        class_304 binding = BY_CODE.get(code);
        if (binding != null) {
            binding.timesPressed++;
        }
    }

    public static void method_1426() {
        BY_CODE.clear();
        REGISTERED.forEach(binding -> BY_CODE.put(binding.boundKey.method_1444(), binding));
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
