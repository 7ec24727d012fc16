/*
 * Tests the AES block cipher against fixed answers for three key sizes, and the text wrapper's
 * round trip and its dependence on the exact key. It also checks that RijndaelCipher's byte
 * methods honour an offset, and the encrypt-of-decrypt relation that the login check rests on.
 * Each test builds its own cipher objects, so no state is shared between them.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The AES block cipher and the wrapper the safe stores its data through. */
public class CipherTest {

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02x", b));
		return s.toString();
	}

	@Test
	public void fips197Vectors() {
		String[] expected = { "69c4e0d86a7b0430d8cdb78070b4c55a", "dda97ca4864cdfe06eaf70a0ec0d7191", "8ea2b7ca516745bfeafc49904b496089" };
		// n counts key words (4, 6, 8), so the round count n + 6 is 10, 12 or 14, and expected[n /
		// 2 - 2] picks index 0, 1 or 2.
		for (int n = 4; n <= 8; n += 2) {
			byte[] key = new byte[4 * n];
			for (int i = 0; i < key.length; i++)
				key[i] = (byte) i;
			byte[] block = new byte[16];
			for (int i = 0; i < 16; i++)
				block[i] = (byte) (0x11 * i);
			// Fifteen rows of eight words fit the largest schedule (14 rounds plus one);
			// KeyExpander(4) fills only four words per row.
			int[][] encrypt = new int[15][8], decrypt = new int[15][8];
			new KeyExpander(4).expand(decrypt, encrypt, key, n + 6, n);
			// Input and output are the same array, so afterwards block holds the ciphertext.
			new CipherEngine().processBlock(block, block, n + 6, encrypt);
			assertEquals(expected[n / 2 - 2], hex(block));
			// The inverse schedule starts with the last round key.
			assertEquals(encrypt[n + 6][0], decrypt[0][0]);
		}
	}

	@Test
	public void wrapperRoundTripsLongTextAndNeedsTheRightKey() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 700; i++)
			text.append((char) (32 + i % 200));
		CipherWrapper cipher = new CipherWrapper("secret".getBytes());
		String encrypted = cipher.encrypt(text.toString());

		// The 700-character text encrypts to 700 characters, so the wrapper adds no padding.
		assertEquals(700, encrypted.length());
		assertFalse(encrypted.equals(text.toString()));
		assertEquals(text.toString(), cipher.decrypt(encrypted));
		// A key that differs only in the case of one letter must not recover the text.
		assertFalse(text.toString().equals(new CipherWrapper("Secret".getBytes()).decrypt(encrypted)));
	}

	@Test
	public void anOffsetReadsFromThatPlaceOnly() throws Exception {
		byte[] data = new byte[5 + 300];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		RijndaelCipher cipher = new RijndaelCipher(new CipherWrapper("secret".getBytes()));
		cipher.init("secret".getBytes(), 48, null);
		// Less than one 256-byte segment, and one segment with a tail.
		for (int length : new int[] { 10, 300 }) {
			byte[] part = Arrays.copyOfRange(data, 5, 5 + length);
			// Encrypting five bytes in must match encrypting a copy that starts at 0, so the
			// offset moves the read position and nothing else.
			assertArrayEquals(cipher.encryptBytes(part, 0, length), cipher.encryptBytes(data, 5, length));
			assertArrayEquals(cipher.decryptBytes(part, 0, length), cipher.decryptBytes(data, 5, length));
		}
	}

	@Test
	public void theLoginCheckHoldsForAccessCodesUpTo255Characters() throws Exception {
		for (int length : new int[] { 1, 17, 255 }) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < length; i++)
				code.append((char) ('a' + i % 26));
			CipherWrapper cipher = new CipherWrapper(code.toString().getBytes());
			// The first run stores decrypt(code); the login compares encrypt of it with the code.
			String check = cipher.decrypt(code.toString());
			assertFalse(check.equals(code.toString()));
			// 255 characters is the largest pass phrase that getMaxKeySize allows.
			assertEquals(code.toString(), cipher.encrypt(check));
		}
	}
}
