// Plain stand-in for com.mojang.blaze3d.shaders.FogShape (Minecraft).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
