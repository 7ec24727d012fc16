/**
 * AES (FIPS-197) encryption of one 16-byte block with a key schedule from KeyExpander. Round key
 * words hold their four bytes big-endian, first byte in the high bits.
 */
public class CipherEngine
{
	static final int [ ] SBOX = new int[256];

	static {
		// Builds the S-box: the multiplicative inverse in GF(2^8) followed by the affine map.
		int [ ] exp = new int[256];
		int [ ] log = new int[256];
		for (int i = 0, x = 1; i < 255; ++i) {
			exp[i] = x;
			log[x] = i;
			x ^= xtime(x);
		}
		for (int a = 0; a < 256; ++a) {
			int inv = (a == 0) ? 0 : exp[(255 - log[a]) % 255];
			int s = inv;
			for (int k = 1; k < 5; ++k)
				s ^= ((inv << k) | (inv >> (8 - k))) & 0xff;
			SBOX[a] = s ^ 0x63;
		}
	}

	static final int xtime(int b)
	{
		b <<= 1;
		return ((b & 0x100) != 0) ? (b ^ 0x11b) : b;
	}

	static final int subWord(int w)
	{
		return (SBOX[(w >>> 24) & 0xff] << 24) | (SBOX[(w >>> 16) & 0xff] << 16)
			| (SBOX[(w >>> 8) & 0xff] << 8) | SBOX[w & 0xff];
	}

	/**
	 * Encrypts in into out with rounds rounds; in and out may be the same array.
	 */
	public final void processBlock(byte [ ] in, byte [ ] out, int rounds, int [ ][ ] keys)
	{
		int [ ] s = new int[16];
		int [ ] t = new int[16];

		for (int i = 0; i < 16; ++i)
			s[i] = (in[i] & 0xff) ^ ((keys[0][i / 4] >>> (24 - 8 * (i % 4))) & 0xff);

		for (int r = 1; r <= rounds; ++r) {
			// SubBytes and ShiftRows: row j of column c comes from column c + j.
			for (int c = 0; c < 4; ++c)
				for (int j = 0; j < 4; ++j)
					t[4 * c + j] = SBOX[s[4 * ((c + j) % 4) + j]];

			for (int c = 0; c < 4; ++c) {
				int a0 = t[4 * c], a1 = t[4 * c + 1], a2 = t[4 * c + 2], a3 = t[4 * c + 3];
				if (r < rounds) {
					// MixColumns, skipped in the last round
					int all = a0 ^ a1 ^ a2 ^ a3;
					t[4 * c] = a0 ^ all ^ xtime(a0 ^ a1);
					t[4 * c + 1] = a1 ^ all ^ xtime(a1 ^ a2);
					t[4 * c + 2] = a2 ^ all ^ xtime(a2 ^ a3);
					t[4 * c + 3] = a3 ^ all ^ xtime(a3 ^ a0);
				}
				for (int j = 0; j < 4; ++j)
					s[4 * c + j] = t[4 * c + j] ^ ((keys[r][c] >>> (24 - 8 * j)) & 0xff);
			}
		}

		for (int i = 0; i < 16; ++i)
			out[i] = (byte) s[i];
	}
}
