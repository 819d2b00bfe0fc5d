// Plain stand-in for com.mojang.brigadier.StringReader (Minecraft's command library, Brigadier).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads a command's text from a cursor. */
public class StringReader {
    private static final CommandExceptionType READER = new CommandExceptionType() {};
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw error("Expected float at " + start);
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid float '" + number + "' at " + start);
        }
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw error("Expected '" + c + "' at " + cursor);
        skip();
    }

    /**
     * Errors here carry only a text with the position in it; Brigadier's reader throws its
     * built-in exception types with the reader as context.
     */
    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(READER, () -> text);
    }
}
