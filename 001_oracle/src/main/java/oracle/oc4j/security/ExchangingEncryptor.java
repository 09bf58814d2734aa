package oracle.oc4j.security;

import com.dorbevel.util.SecurityProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.security.SecurityMessageBundle;
import oracle.j2ee.util.AnnotatedLogger;
import oracle.j2ee.util.CustomerLogger;

/**
 * Encrypts values for one peer: each side creates an encryptor, sends its public key and sets the
 * peer's. The Diffie-Hellman key agreement then gives both sides the same AES key. The key
 * length is SecurityProperties.getKeyExchangeBitLen(), 512 or 1024 (unset: 512; any other value is
 * logged and gives 512).
 */
public class ExchangingEncryptor
{
  private static final int DEFAULT_BITLEN = 512;

  private final KeyPair m_keyPair;
  private SecretKeySpec m_key;

  private ExchangingEncryptor(KeyPair keyPair)
  {
    m_keyPair = keyPair;
  }

  public static ExchangingEncryptor create() throws CryptoException
  {
    int bitLen = SecurityProperties.getKeyExchangeBitLen();
    if (512 != bitLen && 1024 != bitLen) {
      if (0 != bitLen) // 0: not set
        new AnnotatedLogger(CustomerLogger.getLogger("oracle.j2ee.security", SecurityMessageBundle.class.getName()))
        .log(SecurityMessageIDs.KEY_KEYEXCHANGE_BITLEN_WARN_1, new Object[]{"" + bitLen});
      bitLen = DEFAULT_BITLEN;
    }
    try {
      final KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
      generator.initialize(bitLen);
      return new ExchangingEncryptor(generator.generateKeyPair());
    }
    catch (Exception e) {
      throw new CryptoException("unable to create key pair", e);
    }
  }

  /** Returns the local public key, X.509 encoded, to send to the peer. */
  public byte[] getLocalPublicKey()
  {
    return m_keyPair.getPublic().getEncoded();
  }

  /** Takes the peer's public key, X.509 encoded, and agrees on the cipher key. */
  public void setRemotePublicKey(byte[] encodedKey) throws CryptoException
  {
    try {
      final KeyAgreement agreement = KeyAgreement.getInstance("DH");
      agreement.init(m_keyPair.getPrivate());
      agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(encodedKey)), true);
      final byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
      m_key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
    catch (Exception e) {
      throw new CryptoException("key exchange failed", e);
    }
  }

  public byte[] getEncryptedValue(String value) throws CryptoException
  {
    return crypt(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8));
  }

  public String getDecryptedValue(byte[] value) throws CryptoException
  {
    return new String(crypt(Cipher.DECRYPT_MODE, value), StandardCharsets.UTF_8);
  }

  private byte[] crypt(int mode, byte[] value) throws CryptoException
  {
    try {
      final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(mode, m_key);
      return cipher.doFinal(value);
    }
    catch (Exception e) {
      throw new CryptoException("cipher failed", e);
    }
  }
}
