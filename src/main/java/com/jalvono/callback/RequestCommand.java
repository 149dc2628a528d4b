package com.jalvono.callback;

/**
 * The commands the app writes to the key box, each with its one-byte code in hex.
 */
public enum RequestCommand {
    /**
     * frame parses these as hex into one byte, so each must be two hex digits.
     */
    SESSION("01"),
    REKEY("05"),
    DIGITAL_PASSWORD("11"),
    OPEN_KEYBOX("0D");

    private final String command;

    RequestCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
