/*
 * Checks hex conversion in both directions, MD5 digests of a string and of a stream, and
 * encryption round trips with the built-in key and with a generated one.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/**
 * ByteUtils and CryptUtils.
 */
class CryptUtilsTest {

    @Test
    void hexToBytesAndBack() {
        byte[] bytes = {0x0F, (byte) 0xA0, 0x7E};
        // Hex output is upper case and parsing accepts lower case. An empty array gives null from
        // byteArrayToHexString, and an odd-length string is refused with NumberFormatException.
        assertEquals("0FA07E", ByteUtils.createHexString(bytes));
        assertArrayEquals(bytes, ByteUtils.createByteArray("0fa07e"));
        assertEquals("0FA07E", CryptUtils.byteArrayToHexString(bytes));
        assertNull(CryptUtils.byteArrayToHexString(new byte[0]));
        assertThrows(NumberFormatException.class, () -> ByteUtils.createByteArray("ABC"));
    }

    @Test
    void md5OfAStringAndOfAStream() {
        // The string and stream overloads give the same upper-case digest for abc; a null string
        // gives null.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptUtils.md5Hash("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptUtils.md5Hash(new ByteArrayInputStream("abc".getBytes())));
        assertNull(CryptUtils.md5Hash((String) null));
    }

    @Test
    void encryptThenDecrypt() throws Exception {
        String encrypted = CryptUtils.encrypt("secret text");
        assertNotEquals("secret text", encrypted);
        // The ciphertext's length is a multiple of 16 characters.
        assertEquals(0, encrypted.length() % 16);
        assertEquals("secret text", CryptUtils.decrypt(encrypted));

        byte[] key = CryptUtils.generateKey();
        // A generated key gives a different ciphertext from the built-in key, and the same key
        // decrypts it.
        String withKey = CryptUtils.encrypt("secret text", key);
        assertNotEquals(encrypted, withKey);
        assertEquals("secret text", CryptUtils.decrypt(withKey, key));

        // Text that cannot be decrypted gives null, as does encrypting with an empty key.
        assertNull(CryptUtils.decrypt("ABC"));
        assertNull(CryptUtils.encrypt("x", new byte[0]));
    }
}
