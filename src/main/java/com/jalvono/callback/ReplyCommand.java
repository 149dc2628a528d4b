package com.jalvono.callback;

/**
 * The key box's answers: each carries its request's code plus one.
 */
public enum ReplyCommand {
    /**
     * Two upper-case digits, the form extractStatus returns; e.g. "0E" answers request "0D".
     */
    SESSION("02"),
    REKEY("06"),
    DIGITAL_PASSWORD("12"),
    OPEN_KEYBOX("0E");

    private final String command;

    ReplyCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
