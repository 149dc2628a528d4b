/*
 * Checks the frames sent to the lock and how its replies are read: a code byte, a length byte,
 * then hex fields packed two digits per byte and left-padded with zero bytes.
 */
package com.jalvono.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameBuilderTest {

    @Test
    public void framesCarryCodeLengthAndPaddedFields() {
        String nonce = FrameBuilder.randomToken();
        assertTrue(nonce, nonce.matches("[0-9A-F]{8}"));
        byte[] session = FrameBuilder.buildSessionFrame(nonce);
        assertEquals(6, session.length);
        // The session frame is code, length and four payload bytes, and that payload reads back as
        // the nonce.
        assertEquals(String.format("%08X", Long.parseLong(nonce, 16)), FrameBuilder.extractPayload(session));

        assertArrayEquals(new byte[]{0x05, 10, 0x0A, 0x1B, 0x2C, 0x3D, 0x12, 0x34, 0x56, 0x65, 0x43, 0x21},
                FrameBuilder.buildRekeyFrame("0A1B2C3D", "123456", "654321"));
        // The field "1234" fills a four-byte field as 00 00 12 34, and the length 10 is 4 + 3 + 3.
        assertArrayEquals(new byte[]{0x11, 10, 0x00, 0x00, 0x12, 0x34, 0x65, 0x43, 0x21, 0x12, 0x34, 0x56},
                FrameBuilder.buildDigitalPasswordFrame("1234", "654321", "123456"));
        // Lower-case ab12 packs to 00 AB 12, and the length 7 is 4 + 3.
        assertArrayEquals(new byte[]{0x0D, 7, (byte) 0xFF, 0x00, (byte) 0xAB, 0x01, 0x00, (byte) 0xAB, 0x12},
                FrameBuilder.buildOpenKeyboxFrame("FF00AB01", "ab12"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void fieldTooLongIsRefused() {
        // Seven digits overflow a three-byte field.
        FrameBuilder.buildOpenKeyboxFrame("FF00AB01", "1234567");
    }

    @Test
    public void repliesGiveUpperCaseStatusAndPayload() {
        byte[] reply = {0x0E, 4, (byte) 0xAB, 0x00, 0x0C, (byte) 0xDE};
        assertEquals("0E", FrameBuilder.extractStatus(reply));
        assertEquals("AB000CDE", FrameBuilder.extractPayload(reply));
        // A length of 4 with only one byte after it gives just that byte, and a reply with no
        // length byte gives an empty payload.
        assertEquals("12", FrameBuilder.extractPayload(new byte[]{0x06, 4, 0x12}));
        assertEquals("", FrameBuilder.extractPayload(new byte[]{0x06}));
    }
}
