/*
 * Checks that two encryptors that have swapped public keys agree on a key, so a value encrypted at
 * one end decrypts at the other.
 */
package oracle.oc4j.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/**
 * The key exchange both ends of the RMI credentials use.
 */
public class ExchangingEncryptorTest
{
  @Test
  public void bothSidesAgreeOnTheKey() throws Exception
  {
    final ExchangingEncryptor client = ExchangingEncryptor.create();
    final ExchangingEncryptor server = ExchangingEncryptor.create();
    // Each side is given the other's public key before any value is encrypted.
    client.setRemotePublicKey(server.getLocalPublicKey());
    server.setRemotePublicKey(client.getLocalPublicKey());
    final byte[] encrypted = client.getEncryptedValue("s3cret");
    // The ciphertext must differ from the plain UTF-8 bytes.
    assertFalse(Arrays.equals("s3cret".getBytes("UTF-8"), encrypted));
    assertEquals("s3cret", server.getDecryptedValue(encrypted));
  }
}
