/**
 * State shared by the block ciphers: the initialisation vector, the feedback register that the
 * stream modes shift ciphertext into, and whether a key has been set.
 */
public class CipherBase
{
	protected boolean initialized = false;
	protected byte [ ] initVector = null;
	protected byte [ ] feedback = null;

	/**
	 * The registers are made by reset(), which the subclass constructor calls.
	 */
	public CipherBase(CipherWrapper owner)
	{
	}

	/**
	 * Forgets the key state: both registers become zero blocks.
	 */
	public void reset()
	{
		initialized = false;
		initVector = new byte[16];
		feedback = new byte[16];
	}

	protected final void prepareInit()
	{
		initialized = true;
	}

	/**
	 * Starts a new message: the feedback register is loaded from the initialisation vector.
	 */
	protected final void resetFeedback()
	{
		System.arraycopy(initVector, 0, feedback, 0, 16);
	}

	/**
	 * Key size limit in bits. A pass phrase of up to 255 characters is used as the key itself.
	 */
	protected final int getMaxKeySize()
	{
		return 255 * 8;
	}
}
