/**
 * Encrypts and decrypts byte arrays and strings with a block cipher used in a feedback mode. init
 * expands the key into the round-key tables and sets the IV. Each encryptBytes or decryptBytes
 * call resets the chain and encrypts it to get 16 keystream bytes per block. It XORs those bytes
 * with the data, then shifts one ciphertext byte into the chain. Single blocks go through
 * BlockEncryptor with the round count and encKeys. The bulk methods throw CipherException while
 * the inherited initialized flag is false, so init must come first.
 */
public class AesCipher extends CipherBase {

  /**
   * Round-key tables indexed by round and then word; 15 by 8 fits up to 14 rounds plus the initial
   * key at 8 words each. decKeys is passed to the scheduler, but both directions here use only
   * encKeys.
   */
  private int encKeys[][];

  private int decKeys[][];

  /**
   * Round count set by expandKey; stays 0 until init runs.
   */
  private byte rounds;

  private BlockEncryptor alg;

  private final Cipher c;

  public AesCipher(Cipher c) {
    super(c);
    this.c = c;
    reset();
    alg = new BlockEncryptor();
  }

  /**
   * Replaces both key tables with fresh zeroed arrays and clears rounds before the base-class
   * reset, so this object no longer refers to earlier key material.
   */
  public final void reset() {
    rounds = 0;
    encKeys = new int[15][8];
    decKeys = new int[15][8];
    super.reset();
  }

  public final void init(byte[] key, int keyBits, byte[] iv) throws CipherException {
    // Non-positive sizes and sizes above maxKeySize() are rejected before any state changes.
    if (keyBits <= 0 || keyBits > maxKeySize()) {
      throw new CipherException("Invalid key size");
    }
    super.beginSession();
    expandKey(key, keyBits);
    // Without an IV, a new 16-byte array is encrypted in place under the just-expanded key and
    // used as the IV, so expandKey must run first.
    if (iv == null || iv.length == 0) {
      this.iv = new byte[16];
      encryptBlock(this.iv, this.iv);
      resetChain();
    } else {
      // Copies exactly 16 bytes into the existing iv array, so a supplied IV shorter than 16 bytes
      // throws ArrayIndexOutOfBoundsException.
      System.arraycopy(iv, 0, this.iv, 0, 16);
    }
  }

  private final void expandKey(byte[] entropy, int bits) {
    KeyScheduler rk = new KeyScheduler(4);
    int nk, nr;
    // Key length in bytes selects key words and rounds: up to 16 bytes gives 4 and 10, up to 24
    // gives 6 and 12, longer gives 8 and 14; e.g. keyBits 192 gives i = 24, so nk = 6 and nr = 12.
    // Keys under 128 bits also take the 4/10 branch.
    int i = bits / 8;
    if (i <= 16) {
      nk = 4;
      nr = 10;
    } else if (i <= 24) {
      nk = 6;
      nr = 12;
    } else {
      nk = 8;
      nr = 14;
    }
    rounds = (byte) nr;
    rk.expand(decKeys, encKeys, entropy, nr, nk);
  }

  public final String encryptString(String data) throws CipherException {
    byte[] bytes = TextTools.toBytes(data);
    int len = bytes.length;
    bytes = encryptBytes(bytes, 0, len);
    return TextTools.bytesToString(bytes);
  }

  /**
   * types is the start offset into data and len the number of bytes processed; the output always
   * starts at index 0 and has length len.
   */
  public final byte[] encryptBytes(byte[] data, int types, int len) throws CipherException {
    if (initialized == false)
      throw new CipherException("Cipher not initialized");

    byte outbuf[] = new byte[len];
    byte tmp[] = new byte[16];

    byte prevBlock = 0x00;
    int counter = 0;
    // e.g. len 37 with a 16-byte block gives blocks = 2 and rest = 5.
    int blocks = len / Cipher.blockSize(c);
    int rest = len % Cipher.blockSize(c);
    int i = types, j, z, k;
    // The chain is reset at the start of every call, as in decryptBytes, so both sides derive the
    // same keystream for the same message.
    resetChain();
    for (j = 0; j < blocks; j++) {
      encryptBlock(chain, tmp);
      for (k = 0, z = i; z < i + Cipher.blockSize(c); z++) {
        if (k > tmp.length - 1)
          k = 0;
        prevBlock = (byte) ((tmp[k] ^ data[z]));
        outbuf[counter++] = prevBlock;
        k++;
      }
      // The chain's only change per block is a one-byte left shift with the last ciphertext byte
      // appended. decryptBytes appends the same ciphertext byte, which keeps the two keystreams in
      // step.
      System.arraycopy(chain, 1, chain, 0, 15);
      chain[15] = prevBlock;
      i = types + counter;
    }

    if (rest > 0) {
      encryptBlock(chain, tmp);
      // the tail follows the full blocks in the output
      i = counter;
      // Input is read from types + counter while output continues at counter, so a nonzero offset
      // only shifts where bytes are read.
      for (k = 0, z = types + counter; z < types + counter + rest; z++, i++) {
        if (k > tmp.length - 1)
          k = 0;
        outbuf[i] = (byte) ((data[z] ^ tmp[k]));
        k++;
      }
    }

    return outbuf;
  }

  public final String decryptString(String in) throws CipherException {
    byte[] ones = TextTools.toBytes(in);
    int len = ones.length;

    byte[] twos = decryptBytes(ones, 0, len);

    return TextTools.bytesToString(twos);
  }

  public final byte[] decryptBytes(byte[] data, int types, int len) throws CipherException {
    if (initialized == false)
      throw new CipherException("Cipher not initialized");

    byte outbuf[] = new byte[len];
    byte tmp[] = new byte[16];
    byte prevBlock = 0x00;
    int counter = 0;
    int blocks = len / Cipher.blockSize(c);
    int rest = len % Cipher.blockSize(c);
    int i = types, j, z, k;
    resetChain();
    for (j = 0; j < blocks; j++) {
      encryptBlock(chain, tmp);
      for (k = 0, z = i; z < i + Cipher.blockSize(c); z++) {
        if (k > tmp.length - 1)
          k = 0;
        // Here prevBlock is the incoming ciphertext byte, whereas in encryptBytes it is the
        // produced one, so both chains receive identical bytes.
        prevBlock = (byte) data[z];
        outbuf[counter++] = (byte) ((prevBlock ^ tmp[k]));
        k++;
      }
      System.arraycopy(chain, 1, chain, 0, 15);
      chain[15] = prevBlock;
      i = types + counter;
    }

    if (rest > 0) {
      // The tail uses one more keystream block taken from the chain as the last full block left
      // it; when len is shorter than one block, that is the freshly reset chain.
      encryptBlock(chain, tmp);
      // the tail follows the full blocks in the output
      i = counter;
      for (k = 0, z = types + counter; z < types + counter + rest; z++, i++) {
        if (k > tmp.length - 1)
          k = 0;
        outbuf[i] = (byte) ((data[z] ^ tmp[k]));
        k++;
      }
    }
    return outbuf;
  }

  public final void encryptBlock(byte[] indata, byte[] output) throws CipherException {
    // Inputs longer than 16 bytes are refused; shorter ones go straight to BlockEncryptor.
    if (indata.length > 16)
      throw new CipherException("Wrong indata size");
    alg.encrypt(indata, output, rounds, encKeys);
  }

}
