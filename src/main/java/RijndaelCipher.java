/**
 * Keys a Rijndael block cipher and uses it to generate a keystream over byte and string data. init
 * expands the key into round keys and sets up the initial vector. encryptBytes and decryptBytes
 * call resetFeedback and then handle each chunk of the owner's block size the same way: they
 * encrypt the 16-byte register, XOR the chunk with the result used cyclically, and shift the
 * chunk's last cipher byte into the register. Both directions XOR with the same keystream and
 * differ only in which byte they feed back.
 */
public class RijndaelCipher extends CipherBase
{		
    private int     	[ ][ ] encryptKeys;
    private int     	[ ][ ] decryptKeys;
    private byte         rounds;
    private CipherEngine engine;
    private final CipherWrapper owner;
    
    public RijndaelCipher(CipherWrapper owner)  {
        super(owner);
        
        this.owner = owner;
       
        reset();                
        engine     = new CipherEngine();        
    }
    
    public final void reset() {
    	rounds		= 0;
        // Fifteen rows hold the Nr + 1 round keys needed for the largest case, Nr = 14.
        encryptKeys = new int[15][8];
        decryptKeys = new int[15][8];
        
        super.reset();
    }

    public final void init(byte [ ] r, int keySize, byte [ ] iv) throws CipherException {
        
    	// keySize is in bits; zero, negative or values above the base class maximum are rejected.
    	if (keySize > 0 && keySize <= super.getMaxKeySize()) {
        	
    		super.prepareInit();
            // Set key.
            expandKey(r, keySize);
            // Without a supplied IV, one is derived by encrypting a zero block.
            if (iv == null || iv.length == 0) {
                // The zero block is encrypted in place, so the derived vector depends only on the
                // key.
                initVector = new byte[16];
                encryptBlock(initVector, initVector);
                resetFeedback();
            }
            else {
                // Only the first 16 bytes of iv are copied; a shorter non-empty iv throws
                // ArrayIndexOutOfBoundsException.
                System.arraycopy(iv, 0, initVector, 0, 16);
            }

        } else
            throw new CipherException("Invalid key size");
    }

    private final void expandKey(byte [ ] key, int keySize) {
        
    	KeyExpander keyExpander = new KeyExpander(4);
    	
    	int Nk = 4, Nr = 10;
    	
        // The byte length picks the standard AES shape: up to 16 bytes gives Nk 4 and Nr 10, up to
        // 24 gives 6 and 12, and anything longer gives 8 and 14, so a 32-byte key runs 14 rounds.
        if (keySize/8 <= 16){
        	
            Nk = 4; Nr = 10;        	
        } else if (keySize/8 <= 24) {
        	
            Nk = 6; Nr = 12;        	
        } else {
        	
            Nk = 8; Nr = 14;        	
        }
        
        rounds = (byte) Nr;
                
        keyExpander.expand(decryptKeys, encryptKeys, key, Nr, Nk);
    }
    
    public final String encryptString(String input) throws CipherException {
        byte [ ] plaintext 	= TextTools.toBytes(input);
        byte [ ] ciphertext = encryptBytes(plaintext, 0, plaintext.length);
        
        return TextTools.bytesToString(ciphertext);
    }
    
    public final byte[ ] encryptBytes(byte [ ] input, int offset, int length) throws CipherException {

    	if (!initialized)
            throw new CipherException("Cipher not initialized");
        
        int i			= 0;
        int k			= 0;
        int fullBlocks 	= 0;
        int remainder 	= 0;
        int datalen 	= 0;
        byte ct 		= 0;
        
        byte [ ] output = new byte[length];
        byte [ ] cp		= new byte[16];

        // With the owner's 256-byte chunk, length 300 gives one full chunk and a 44-byte tail; any
        // length under 256 goes straight to the tail.
        fullBlocks 	= length/CipherWrapper.getBlockSize(owner);
        remainder	= length%CipherWrapper.getBlockSize(owner);                
        datalen	    = 0;
        k			= offset;
        
        resetFeedback();
        
        for (i = 0; i < fullBlocks; ++i) {            	
            encryptBlock(feedback, cp); 
            
            for (int j = 0,  cpi  = k; 
            	 cpi  < k + CipherWrapper.getBlockSize(owner);
            	 ++cpi, ++j) {
                // cp has only 16 bytes, so j wraps every 16 and one keystream block covers the
                // whole chunk: input bytes 0, 16 and 32 all use cp[0].
                if (j > (cp.length - 1)) j = 0;
                output[datalen++] = ct = (byte) (input[cpi] ^ cp[j]);
            }    
            
            // Shifting the register left one byte and appending the chunk's last cipher byte makes
            // the next chunk's keystream depend on the data so far.
            System.arraycopy(feedback, 1, feedback, 0, 15);
            feedback[15] = ct;
            
            k = offset + datalen;
        }

        if (remainder > 0) {
            encryptBlock(feedback, cp);                
            
            // The tail follows the full blocks in the output.
            k = datalen;
            
            // The tail's keystream comes from the register after the last full chunk; in the
            // 300-byte example, bytes 256 to 299 use cp[0..15], cp[0..15], then cp[0..11].
            for (int j = 0, cpi = offset + datalen;
            	 cpi < offset+datalen+remainder; ++cpi,++k){    
            	if (j > (cp.length - 1)) j = 0;
                output[k] = (byte) (input[cpi] ^ cp[j++]);
            }                 
        }                        
        
        return output;
    }
    
    public final String decryptString(String input) throws CipherException {
        byte [ ] ciphertext = TextTools.toBytes(input);
        byte [ ] plaintext = decryptBytes(ciphertext, 0, ciphertext.length);

        return TextTools.bytesToString(plaintext);
    }

    public final byte[ ] decryptBytes(byte [ ] input, int offset, int length) throws CipherException {

    	if (!initialized)
            throw new CipherException("Cipher not initialized");
        
        int i			= 0;
        int k			= 0;
        int fullBlocks 	= 0;
        int remainder 	= 0;
        int datalen 	= 0;
        byte ct 		= 0;
        
        byte [ ] output = new byte[length];
        byte [ ] cp		= new byte[16];

        fullBlocks 	= length/CipherWrapper.getBlockSize(owner);
        remainder	= length%CipherWrapper.getBlockSize(owner);                
        datalen	    = 0;
        k			= offset;
        
        resetFeedback();
        
        for (i = 0; i < fullBlocks; ++i) {
            encryptBlock(feedback, cp);
            
            for (int j = 0, cpi  = k; 
            	 cpi  < k + CipherWrapper.getBlockSize(owner);
            	 ++cpi, ++j) {
                if (j > (cp.length - 1)) j = 0;
                // ct takes the input byte, which here is the cipher byte, so the register gets the
                // same value as during encryption and the keystreams match.
                output[datalen++] = (byte) ((ct = input[cpi]) ^ cp[j]);
            }
            System.arraycopy(feedback, 1, feedback, 0, 15);
            feedback[15] = ct;
            
            k = offset + datalen;
        }
        
        if (remainder > 0) {
        	encryptBlock(feedback, cp);
                    
            // The tail follows the full blocks in the output.
            k = datalen;
            
            for (int j = 0, cpi = offset + datalen;
            	 cpi < offset+datalen+remainder; ++cpi, ++k){              
            	if (j > (cp.length - 1)) j = 0;
                output[k] = (byte) (input[cpi] ^ cp[j++]);
            }
        }                        
        
        return output;
    }
    
    public final void encryptBlock(byte [ ] input, byte [ ] output) throws CipherException {
        // Inputs of up to 16 bytes are accepted, which covers the 16-byte vector built in init.
        if( input.length > 16 )
            throw new CipherException("Wrong indata size");
        
        engine.processBlock(input, output, rounds, encryptKeys);
    }
}
