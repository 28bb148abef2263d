package net.minecraft;

/** Stand-in for Minecraft's SliderWidget: a click sets the value from its position along the slider. */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    void onClick(double mouseX) {
        field_22753 = class_3532.method_15350((mouseX - x) / width, 0.0, 1.0);
        method_25344();
    }
}
