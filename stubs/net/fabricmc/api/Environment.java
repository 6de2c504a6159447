// Stand-in for Fabric Loader's Environment annotation; the single-player stand-in loads both sides.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
