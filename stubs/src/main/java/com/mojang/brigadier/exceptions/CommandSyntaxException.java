// Plain stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Minecraft's command library, Brigadier).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that does not read as its syntax says. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(CommandExceptionType type, Message message) {
        // The type is dropped here; Brigadier keeps it for getType.
        super(message.getString());
    }
}
