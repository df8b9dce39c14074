// Stand-in for Brigadier's CommandSyntaxException: bad command or SNBT input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
