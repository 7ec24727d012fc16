/**
 * AES key expansion (FIPS-197): one round key of blockWords words per row. A key shorter than
 * 4 * Nk bytes is padded with zeros; bytes past 4 * Nk are not used.
 */
public class KeyExpander
{
	private final int blockWords;

	public KeyExpander(int blockWords)
	{
		this.blockWords = blockWords;
	}

	/**
	 * Fills encryptKeys with the schedule for Nr rounds and decryptKeys with the schedule of the
	 * equivalent inverse cipher: the same keys in reverse order, inner rounds through InvMixColumns.
	 */
	public final void expand(int [ ][ ] decryptKeys, int [ ][ ] encryptKeys, byte [ ] key, int Nr, int Nk)
	{
		int total = blockWords * (Nr + 1);
		int [ ] w = new int[total];
		int rcon = 1;

		for (int i = 0; i < total; ++i) {
			int word;
			if (i < Nk) {
				word = 0;
				for (int j = 0; j < 4; ++j)
					word = (word << 8) | ((4 * i + j < key.length) ? (key[4 * i + j] & 0xff) : 0);
			} else {
				int temp = w[i - 1];
				if (i % Nk == 0) {
					temp = CipherEngine.subWord((temp << 8) | (temp >>> 24)) ^ (rcon << 24);
					rcon = CipherEngine.xtime(rcon);
				} else if (Nk > 6 && i % Nk == 4) {
					temp = CipherEngine.subWord(temp);
				}
				word = w[i - Nk] ^ temp;
			}
			w[i] = word;
			encryptKeys[i / blockWords][i % blockWords] = word;
		}

		for (int r = 0; r <= Nr; ++r)
			for (int c = 0; c < blockWords; ++c) {
				int word = encryptKeys[Nr - r][c];
				decryptKeys[r][c] = (r == 0 || r == Nr) ? word : invMixColumn(word);
			}
	}

	private static int invMixColumn(int word)
	{
		int [ ] a = new int[4];
		int result = 0;
		for (int j = 0; j < 4; ++j)
			a[j] = (word >>> (24 - 8 * j)) & 0xff;
		for (int j = 0; j < 4; ++j) {
			// Row j of the inverse matrix is 0e 0b 0d 09, rotated right by j.
			int b = mul(a[j], 14) ^ mul(a[(j + 1) % 4], 11) ^ mul(a[(j + 2) % 4], 13) ^ mul(a[(j + 3) % 4], 9);
			result = (result << 8) | b;
		}
		return result;
	}

	private static int mul(int a, int b)
	{
		int p = 0;
		for (; b != 0; b >>= 1, a = CipherEngine.xtime(a))
			if ((b & 1) != 0)
				p ^= a;
		return p;
	}
}
