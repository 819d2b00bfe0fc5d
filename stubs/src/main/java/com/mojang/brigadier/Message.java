// Plain stand-in for com.mojang.brigadier.Message (Minecraft's command library, Brigadier).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
