// Stand-in for Brigadier's CommandSyntaxException: a command line that could not be run, with the reason.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
