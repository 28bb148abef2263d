package net.minecraft;

/** Stand-in for Minecraft's InputUtil: keyboard keys by GLFW code. */
public final class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    public enum class_307 {
        field_1668;

        public class_306 method_1447(int code) {
            return new class_306(code);
        }
    }

    public record class_306(int method_1444) {
        /** A printable key shows its character; GLFW codes 32..96 are those characters. */
        public class_2561 method_27445() {
            return class_2561.method_43470(method_1444 == -1 ? "Not Bound"
                    : method_1444 >= 32 && method_1444 <= 96 ? String.valueOf((char) method_1444) : "Key " + method_1444);
        }
    }
}
