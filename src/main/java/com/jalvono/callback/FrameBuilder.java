package com.jalvono.callback;

import java.security.SecureRandom;

/**
 * Frames written to and read from the key box. A frame is one code byte, one length byte and
 * that many payload bytes; every frame fits one 20-byte packet.
 * Payloads: SESSION the nonce (4 bytes); REKEY session key (4), old lock key (3), new lock key
 * (3); DIGITAL_PASSWORD session key (4), lock key (3), password (3); OPEN_KEYBOX session key (4),
 * open code (3). Keys, passwords and codes are hex text, two digits per byte (a six-digit lock
 * key reads as six hex digits).
 */
public class FrameBuilder {

    /**
     * SecureRandom, so a nonce cannot be predicted from earlier ones.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * A nonce of 8 upper-case hex digits.
     */
    public static String randomToken() {
        // %08X keeps leading zeros and prints a negative int as its two's complement, so the
        // result is always eight digits, e.g. 0x00AB12CD gives "00AB12CD".
        return String.format("%08X", random.nextInt());
    }

    public static byte[] buildSessionFrame(String nonce) {
        return frame(RequestCommand.SESSION, field(nonce, 4));
    }

    public static byte[] buildRekeyFrame(String sessionKey, String oldKey, String newKey) {
        return frame(RequestCommand.REKEY, field(sessionKey, 4) + field(oldKey, 3) + field(newKey, 3));
    }

    public static byte[] buildDigitalPasswordFrame(String sessionKey, String lockKey, String digitalPassword) {
        return frame(RequestCommand.DIGITAL_PASSWORD, field(sessionKey, 4) + field(lockKey, 3) + field(digitalPassword, 3));
    }

    public static byte[] buildOpenKeyboxFrame(String sessionKey, String openCode) {
        return frame(RequestCommand.OPEN_KEYBOX, field(sessionKey, 4) + field(openCode, 3));
    }

    /**
     * The reply's code as two upper-case hex digits.
     */
    public static String extractStatus(byte[] data) {
        // A negative byte prints as its unsigned value, e.g. (byte) 0x8E gives "8E". An empty
        // array throws ArrayIndexOutOfBoundsException.
        return String.format("%02X", data[0]);
    }

    /**
     * The reply's payload as upper-case hex; a length byte beyond the data is cut to what came.
     */
    public static String extractPayload(byte[] data) {
        StringBuilder hex = new StringBuilder();
        // The mask makes length bytes 0x80 to 0xFF count as 128 to 255. Example: {0x02, 0x02,
        // 0xAB, 0xCD} gives end 4 and payload "ABCD". Under two bytes gives "".
        int end = data.length < 2 ? 0 : Math.min(data.length, 2 + (data[1] & 0xFF));
        for (int i = 2; i < end; i++) {
            hex.append(String.format("%02X", data[i]));
        }
        return hex.toString();
    }

    /**
     * The hex text zero-padded on the left to the field's size in bytes.
     */
    private static String field(String hex, int bytes) {
        // Empty text, non-hex text or more than 2 * bytes digits throws, so a frame never gets an
        // odd digit count or an oversized field.
        if (!hex.matches("[0-9A-Fa-f]{1," + 2 * bytes + "}")) {
            throw new IllegalArgumentException("not " + bytes + " bytes of hex: " + hex);
        }
        StringBuilder padded = new StringBuilder(hex);
        while (padded.length() < 2 * bytes) {
            // E.g. "ABC" as 3 bytes becomes "000ABC".
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    private static byte[] frame(RequestCommand command, String payloadHex) {
        byte[] frame = new byte[2 + payloadHex.length() / 2];
        frame[0] = (byte) Integer.parseInt(command.getCommand(), 16);
        // At most 4 + 3 + 3 = 10 payload bytes, so the length byte never overflows and a frame is
        // at most 12 bytes.
        frame[1] = (byte) (frame.length - 2);
        for (int i = 2; i < frame.length; i++) {
            // Payload byte i - 2 comes from hex digits 2(i - 2) and 2(i - 2) + 1; i = 2 reads
            // digits 0 and 1.
            frame[i] = (byte) Integer.parseInt(payloadHex.substring(2 * i - 4, 2 * i - 2), 16);
        }
        return frame;
    }
}
