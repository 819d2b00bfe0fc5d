// Plain stand-in for com.mojang.brigadier.exceptions.CommandExceptionType (Minecraft's command library, Brigadier).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
