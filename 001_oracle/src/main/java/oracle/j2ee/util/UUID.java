/*
 * Represents a 128-bit identifier as two longs. It is made either as a random version 4 value from
 * a lazily built shared SecureRandom, or from bytes, a DataInput, raw string bytes or two longs.
 * writeBytes fixes the 16-byte big-endian layout that getBytes and toByteString emit and that the
 * byte, DataInput and string constructors read. toString prints 32 hex digits, which toUUID parses
 * back.
 */
package oracle.j2ee.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/* NOTE: This class does not depend on any OC4J classes, so it can be used in OC4J clients */
public final class UUID implements Serializable {

    /**
     * mostSig holds bytes 0 to 7 and leastSig holds bytes 8 to 15. In generated values (mostSig >>
     * 12) & 0xf is 4, and the top two bits of leastSig are 10.
     */
    protected final  long  mostSig;

    protected final  long  leastSig;

    /**
     * Static and null until createSecureRandom first runs, so each generation path calls that
     * method before using it.
     */
    protected static SecureRandom secRand = null;
    private static final String  ALGORITHM = "SHA1PRNG";

    public UUID() {
        createSecureRandom();
        byte[] secRandBuf16 = new byte[16];
        secRand.nextBytes(secRandBuf16);

        secRandBuf16[6] &= 0x0f;  /* clear version        */
        secRandBuf16[6] |= 0x40;  /* set to version 4     */
        secRandBuf16[8] &= 0x3f;  /* clear variant        */
        secRandBuf16[8] |= 0x80;  /* set to IETF variant  */

        secRandBuf16[10] |= 0x80; /* always set mac address
                                             to random number
                                             and a multicast address */

        long msig = 0;
        // Packs the bytes big-endian, with byte 0 in the top eight bits. The & 0xff stops sign
        // extension: byte 0x9c is -100 and would otherwise OR ones into every higher bit.
        for (int i = 0; i < 8; i++)
            msig = (msig << 8) | (secRandBuf16[i] & 0xff);
        long lsig = 0;
        for (int i = 8; i < 16; i++)
            lsig = (lsig << 8) | (secRandBuf16[i] & 0xff);


	this.mostSig = msig;
	this.leastSig = lsig;
    }

    /**
     * pad16 zero-fills short arrays on the right, so {1, 2} gives mostSig 0x0102000000000000 and
     * leastSig 0. An array longer than 16 bytes makes pad16 throw ArrayIndexOutOfBoundsException.
     */
    public UUID(byte obj[]) {
	try {
	    ByteArrayInputStream is = new ByteArrayInputStream(pad16(obj));
            DataInputStream ds = new DataInputStream(is);
            mostSig = ds.readLong();
            leastSig = ds.readLong();
  	}
	catch (IOException ioe) {
	    throw new Error("UUID(): this should never happen: "+ioe);
	}
    }

    public UUID(long mostSig, long leastSig) {
	this.mostSig = mostSig;
	this.leastSig = leastSig;
    }

    public UUID(DataInput in) throws IOException {
	mostSig = in.readLong();
	leastSig = in.readLong();
    }

    /**
     * Reads the first 16 bytes of the string encoded in the platform default charset, after
     * padding it with spaces to 16 characters. It does not parse toString output; toUUID does
     * that.
     */
    public UUID(String aString) {
	try {
            ByteArrayInputStream bis =
              new ByteArrayInputStream(pad(aString).getBytes());
	    DataInput in = new DataInputStream(bis);
	    mostSig = in.readLong();
	    leastSig = in.readLong();
	}
	catch (IOException e) {
	    throw new Error("UUID(): Padding failure");
	}
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof UUID)) {
	    return false;
	}
	UUID sid = (UUID)obj;
	return (mostSig == sid.mostSig && leastSig == sid.leastSig);
    }

    /**
     * Returns the 16 bytes written by writeBytes, which the byte array constructor reads back into
     * an equal value.
     */
    public byte[] getBytes() {
	try {
	    ByteArrayOutputStream bs = new ByteArrayOutputStream();
	    DataOutputStream ds = new DataOutputStream(bs);
	    writeBytes(ds);
	    return bs.toByteArray();
	}
	catch (IOException ioe) {
	    return null;
	}
    }

    public long getLeastSignificantBits() { return leastSig; }

    public long getMostSignificantBits() { return mostSig; }

    /**
     * XORs the four 32-bit halves and keeps the low 32 bits. For example, mostSig 0x100000002 with
     * leastSig 0 gives 1 ^ 2 = 3.
     */
    public int hashCode() {
	return (int)(mostSig>>32 ^ mostSig ^ leastSig>>32 ^ leastSig);
    }
    
    /* 
     * Generates a random UUID with version 4 as in RFC 4122.
     */

    public static UUID newUUID() {

        byte[] secRandBuf16 = new byte[16];
        createSecureRandom();

        secRand.nextBytes(secRandBuf16);
         
        secRandBuf16[6] &= 0x0f;  /* clear version        */
        secRandBuf16[6] |= 0x40;  /* set to version 4     */
        secRandBuf16[8] &= 0x3f;  /* clear variant        */
        secRandBuf16[8] |= 0x80;  /* set to IETF variant  */

        secRandBuf16[10] |= 0x80; /* always set mac address 
                                                   to random number
                                                   and a multicast address  */

        long msig = 0;
        for (int i = 0; i < 8; i++)
            msig = (msig << 8) | (secRandBuf16[i] & 0xff);
        long lsig = 0;
        for (int i = 8; i < 16; i++)
            lsig = (lsig << 8) | (secRandBuf16[i] & 0xff);
      
        return  new UUID(msig, lsig);
       
    }

    /**
     * Falls back to the default SecureRandom when SHA1PRNG is unavailable.
     */
    public static void createSecureRandom()
    {
        // This is not perfect in a multi-threaded way.  We might create one
        // too many, but there is no risk of returning a bad SecureRandom.
        // Creating an extra SecureRandom is ok, to keep this fast.
        if(secRand == null)
        {
            try 
            { 
              secRand = SecureRandom.getInstance(ALGORITHM); 
            } 
            catch (NoSuchAlgorithmException ex) 
            { 
              secRand = new SecureRandom(); 
            } 
        }
    }

    protected String pad(String aString) {
	String paddedString = aString;
	if (paddedString.length() < 16) {
	    int size = paddedString.length();
	    for (int i = size; i<16; i++) {
		paddedString += " ";
	    }
	}
	return paddedString;
    }

    protected byte[] pad16(byte[] bytes) {
        /*
         * the padding byte is zero instead of blank
         */
        if (bytes.length == 16)
            return bytes;
        
        byte[] padded = new byte[16];
     
        for (int i = 0; i < bytes.length; i++)
            padded[i] = bytes[i];
        for (int i = bytes.length; i < 16; i++)
            padded[i] = 0;
        
        return padded;
    }

    public String toByteString() {
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutput dataOutput = new DataOutputStream(bos);
	    writeBytes( dataOutput );
	    return bos.toString();
	}
	catch (IOException e) {
	    Error er = new Error("UUID.toByteString(): should never happen: "+e);
	    return "";
	}
    }

    /**
     * Each half becomes 16 lowercase hex digits, left-padded with '0'. For mostSig 0x1f,
     * toHexString gives "1f" and dest[0..13] become zeros. toHexString treats values as unsigned,
     * so negative halves need no sign handling.
     */
    public String toString() {
        char[] dest = new char[32];
	String s = Long.toHexString(mostSig);
	int l = s.length();
	for (int i = 16; i > l; i--) {
	    dest[16 - i] = '0';
	}
	s.getChars(0, l, dest, 16-l);
	s = Long.toHexString(leastSig);
	l = s.length();
	for (int i = 16; i > l; i--) {
	    dest[32 - i] = '0';
	}
	s.getChars(0, l, dest, 32-l);
	return new String(dest);
    }

    /**
     * Uses only characters 0 to 31; a shorter string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static UUID toUUID(String aNewFormatUUIDString) {
	// convert to old-format string
	String aUUIDString = aNewFormatUUIDString.substring(0, 8) + "-" +
			     aNewFormatUUIDString.substring(8, 12) + "-" +
			     aNewFormatUUIDString.substring(12, 16) + "-" +
			     aNewFormatUUIDString.substring(16, 20) + "-" +
			     aNewFormatUUIDString.substring(20, 32);
	long theMostSig = 0;
	long theLeastSig = 0;
	try {
	    StreamTokenizer st = new StreamTokenizer(new StringReader(aUUIDString));
	    // Without these calls, digits would parse as numbers into nval and leave sval null. As
	    // word characters, each dash-separated group comes back whole in sval.
	    st.ordinaryChars('0', '9');
	    st.wordChars('0', '9');
	    st.whitespaceChars('-','-');
	    String hex1, hex2, hex3, hex4, hex5;

	    st.nextToken();
	    hex1 = st.sval;
	    st.nextToken();
	    hex2 = st.sval;
	    st.nextToken();
	    hex3 = st.sval;
	    st.nextToken();
	    hex4 = st.sval;
	    st.nextToken();
	    hex5 = st.sval;
	    try {
		long leftMost = Long.parseLong(hex1, 16);
		long middleMost = Long.parseLong(hex2, 16);
		long rightMost = Long.parseLong(hex3, 16);
		long leftLeast = Long.parseLong(hex4, 16);
		long rightLeast = Long.parseLong(hex5, 16);

		// From "0123456789abcdef...", the first three groups give 0x01234567<<32 | 0x89ab<<16 |
		// 0xcdef = 0x0123456789abcdef. The fourth group fills the top 16 bits of leastSig.
		theMostSig = (leftMost<<32) | (middleMost<<16) | rightMost;
		theLeastSig = (leftLeast<<48) |(rightLeast);
	    }   catch (NumberFormatException e) {
		throw new Error("UUID.toUUID(): "+e);
	    }

	} catch (IOException ioe) {
	    throw new Error("UUID.toUUID(): "+ioe);
	}
	return new UUID(theMostSig, theLeastSig);
    }

    /**
     * Writes mostSig first, each long as eight big-endian bytes; the DataInput constructor reads
     * them back in the same order.
     */
    public void writeBytes( DataOutput out ) throws IOException {
      out.writeLong(mostSig);
      out.writeLong(leastSig);
    }

}
