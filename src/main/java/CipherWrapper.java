/**
 * Encrypts and decrypts strings with a Rijndael cipher keyed from a byte array, optionally adding
 * a hash after an '=' that decrypt checks and strips. Both static flags apply to every instance
 * and are read on each call, and null, empty or disabled input is returned unchanged.
 */
public class CipherWrapper
{
	private int	blockSize = 256;
	private RijndaelCipher cipher = null;
		
	public static boolean enabled = true;
	public static boolean appendChecksum = false;

	public CipherWrapper(byte [ ] r)
	 {		
		try {
            cipher = new RijndaelCipher(this);
            // The key length in bits comes from the array, e.g. 16 bytes gives 128; any failure is
            // swallowed and only surfaces when encrypt or decrypt runs.
            cipher.init(r, r.length * 8, null);
        } catch (Exception e) {
           
        }
		
	}

	private int indexOfChar(String s, char c) {
        int pos = -1;
        int len = s.length() - 1;
		
        // Scans from the end, so the last match wins: "ab=cd=ef" gives 5, and -1 means the
        // character is absent.
        for (int i = len; i > -1; --i) {
            if (s.charAt(i) == c) {
                pos = i; break;
            }
        }
		
        return pos;
    }
	
	private final boolean hasChecksum(String s) {
        int pos = indexOfChar(s, '=');
        
        if (pos > 0) {
            return (TextTools.hashString(s.substring(0, pos)).equals(
            		s.substring(pos+1)));
        } else 
            return false;
    }
	
    public final String encrypt(String s) throws CipherException {
    	String encryptedString = s;
    	
        if (enabled && s != null && s.length() > 0) {        	
            String cipherText = cipher.encryptString(s);            
            
            if (appendChecksum)
            	encryptedString = new StringBuffer()
            		.append(cipherText).append('=')
            			.append(TextTools.hashString(cipherText)).toString();
            else
            	encryptedString = cipherText;
        } 
        
        return encryptedString;
    }

    public final String decrypt(String s) throws CipherException {
    	
        String inStr = s;
        
        if (enabled && s != null && s.length() > 0) {        			
            
            // A missing or mismatched checksum does not reject the input; the whole string, '='
            // and all, is decrypted instead.
            if (appendChecksum && hasChecksum(s))
                inStr = cipher.decryptString(
                		s.substring(0, indexOfChar(s, '=')));
            else
                inStr = cipher.decryptString(s);            
        } else 
        	return s;
        
        return inStr;
    }

	static final int getBlockSize(CipherWrapper cipher) {
		return cipher.blockSize;
	}
}
