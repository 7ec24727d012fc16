/**
 * Raised by the cipher classes for a bad key size, a block of the wrong size or use before init.
 */
public class CipherException extends Exception
{
	public CipherException(String message)
	{
		super(message);
	}
}
