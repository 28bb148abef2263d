package net.fabricmc.api;

/** Stand-in for Fabric Loader's environment marker; the stand-in host is a client only. */
public @interface Environment {
    EnvType value();
}
