/*
 * Decides whether a peer hostname is trusted: a configured trusted name either equals it or
 * matches a CN in the subject DN of the first certificate in the SSL session's peer chain.
 * isTrustedHostname fetches the list, extracts the DN once with extractDN, then tests each entry
 * in turn. The static helpers log each outcome, at FINE unless told otherwise, and return the
 * boolean they were given. Subclasses supply verify.
 */
package oracle.oc4j.security.ssl;

import java.security.Principal;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import java.security.cert.X509Certificate;

/**
 * Base class for {@link javax.net.ssl.HostnameVerifier} implementations,
 * providing trusted-hostname and certificate CN matching helpers.
 */
public abstract class BaseHostnameVerifier implements HostnameVerifier
{
  protected static Logger s_logger = Logger.getLogger(BaseHostnameVerifier.class.getName());
  /**
   * Kept as given. getTrustedHostnames treats a null or empty array as having no trusted names.
   */
  private String[] m_trustedHostnames;
  /**
   * On by default, so a CN such as '*.a.b.c' can match unless a caller turns this off.
   */
  private boolean m_recognizeWildcardCNs = true;

  public BaseHostnameVerifier(String[] trustedPeers)
  {
    m_trustedHostnames = trustedPeers;
  }

  protected String[] getTrustedHostnames()
  {
    return null != m_trustedHostnames && m_trustedHostnames.length > 0 ? m_trustedHostnames : null;
  }

  /**
   * Returns false on a null hostname or an empty list. Otherwise true when an entry equals the
   * trimmed hostname exactly (case-sensitive) or matches a CN of the peer DN. For example, with "
   * db1.example.com " and a trusted list containing "db1.example.com", the trim makes the equals
   * test succeed.
   */
  public boolean isTrustedHostname(String hostname, SSLSession sslSession)
  {
    String[] trusted = getTrustedHostnames();
    if ((null == trusted) || (null == hostname)) {
      return false;
    } else {
      hostname = hostname.trim();
    }
    // Extracted once, before the loop. A null DN leaves only the exact-name test able to succeed.
    String dn = extractDN(hostname, sslSession);
    for (String h : trusted) {
      // isMatchesCN receives the trusted entry h as the name to look for among the certificate's
      // CN values.
      if (h.equals(hostname) || isMatchesCN(h, dn)) {
        return loggedResult(true, "hostname ''{0}'' is listed as a trusted host", hostname, null);
      }
    }
    return false;
  }

  /**
   * Returns <code>true</code> if wildcard CN values such as '*.a.b' are recognized.
   */
  public boolean isRecognizeWildcardCNs()
  {
    return m_recognizeWildcardCNs;
  }


  /**
   * Returns the previous setting so a caller can restore it afterward.
   */
  public boolean setRecognizeWildcardCNs(boolean recognizeWildcardCNs)
  {
    boolean prev = m_recognizeWildcardCNs;
    m_recognizeWildcardCNs = recognizeWildcardCNs;
    return prev;
  }

  /**
   * Logs at FINE when level is null and returns result unchanged, so a caller can log and return
   * in one statement.
   */
  protected static boolean loggedResult(boolean result, String msg, String[] args, Level level)
  {
    level = null == level ? Level.FINE : level;
    s_logger.log(level, msg, args);
    return result;
  }

  protected static boolean loggedResult(boolean result, String msg, String hostname, Level level)
  {
    level = null == level ? Level.FINE : level;
    if (null == hostname) {
      s_logger.log(level, msg);
    } else {
      s_logger.log(level, msg, hostname);
    }
    return result;
  }

  protected static boolean loggedResult(boolean result, String msg, Exception e)
  {
    s_logger.log(Level.FINE, msg, e);
    return result;
  }

  /**
   * Fails on a null session or an empty hostname. A null hostname passes here, because only the
   * empty string is compared.
   */
  protected static boolean validateInputs(String hostname, SSLSession sslSession)
  {
    if (null == sslSession) {
      return loggedResult(
        false,
        "Expected non-null SSLSession for host ''{0}''.",
        hostname, null);
    }
    if ("".equals(hostname)) {
      return loggedResult(
        false,
        "Expected non-null, non-empty hostname.",
        (String) null, null);
    }
    return true;
  }

  /**
   * Writes one subject DN per chain entry at FINEST, with a blank line for a null entry. The
   * isLoggable check skips building the text when FINEST is off.
   */
  protected static void dumpCertDNsToLog(X509Certificate[] peerCertificateChain, String hostname)
  {
    final Level LEVEL = Level.FINEST;
    if (s_logger.isLoggable(LEVEL)) {
      hostname = null == hostname ? "" : hostname;
      if (null == peerCertificateChain || 0 == peerCertificateChain.length) {
        s_logger.log(LEVEL, "Null or empty peer certificate chain given for hostname ''{0}''", hostname);
        return;
      } else {
        StringBuilder buff = new StringBuilder(256)
          .append("Dump of SSL certificate DN values for Host '")
          .append(hostname)
          .append("': \n");
        for (X509Certificate cert : peerCertificateChain) {
          buff.append(null == cert ? "" : cert.getSubjectX500Principal().getName()).append('\n');
        }
        buff.append("done---------\n");
        s_logger.log(LEVEL, buff.toString());
      }
    }
  }

  /**
   * Returns the subject DN of the first peer certificate, or null, with a log entry, when the
   * session is null, the chain can't be read or is empty, or the first certificate, its principal
   * or its DN is missing or empty.
   */
  protected static String extractDN(
    String hostname,
    SSLSession sslSession)
  {
    if (null == sslSession) {
      return null;
    }
    X509Certificate[] peerCertificateChain = null;
    try {
      final java.security.cert.Certificate[] peerCertificates = sslSession.getPeerCertificates();
      // Copies the chain into an X509Certificate array. An entry that is not X.509 throws
      // ArrayStoreException, which the catch below turns into a logged null.
      peerCertificateChain = Arrays.copyOf(peerCertificates, peerCertificates.length, X509Certificate[].class);
      if (null == peerCertificateChain || 0 == peerCertificateChain.length) {
        // Thrown so an empty chain takes the same log-and-return-null path as a failed read.
        throw new SSLPeerUnverifiedException("Found no server certificates.");
      }
    } catch (Exception e) {
      loggedResult(
        false,
        "Unable to obtain SSL session peer certificate chain for host '" + hostname + "'.", e
      );
      return null;
    }

    dumpCertDNsToLog(peerCertificateChain, hostname);

    // the first (index 0) certificate identifies the peer
    X509Certificate peerCertificate = peerCertificateChain[0];
    if (null == peerCertificate) {
      loggedResult(
        false,
        "First SSL certificate is null for hostname ''{0}''.",
        hostname, null);
      return null;
    }
    Principal principal = peerCertificate.getSubjectX500Principal();
    if (null == principal) {
      loggedResult(
        false,
        "Principal in first SSL certificate is null for hostname ''{0}''.",
        hostname, null);
      return null;
    }
    String dn = principal.getName();
    if (null == dn || "".equals(dn)) {
      loggedResult(
        false,
        "First SSL certificate has null or empty Distinguished Name (DN) for hostname ''{0}''",
        hostname, null);
      return null;
    }
    return dn;
  }

  /**
   * Returns true when a CN value equals hostname, ignoring case. With wildcards on, it also
   * matches '*.' plus a suffix that has another dot and no further '*', when that suffix equals
   * the hostname's tail. Parse errors log a warning and return false.
   */
  protected boolean isMatchesCN(
    String hostname,
    String dn)
  {
    if (null == dn) {
      return false;
    }
    try {
      LdapName ldapName = new LdapName(dn);
      int size = ldapName.size();
      // Walk the DN from its leftmost RDN, testing CN values against the hostname
      for (int rdxIndex = size - 1; rdxIndex >= 0; rdxIndex--)
      {
        Rdn rdn = ldapName.getRdn(rdxIndex);
        Attribute cnValues = rdn.toAttributes().get("CN");
        if (null == cnValues) {
          return false;  // an RDN without CN ends the search
        }
        int len = cnValues.size();
        for (int cnValueIndex = 0; cnValueIndex < len; cnValueIndex++) {
          Object cnValueObj = cnValues.get(cnValueIndex);
          if (null == cnValueObj) {
            continue;
          }
          String cnValueStr = cnValueObj.toString();
          if (null == cnValueStr) {
            continue;
          }
          // Trimmed before comparing, so spaces around the certificate value don't block a match.
          cnValueStr = cnValueStr.trim();
          if (cnValueStr.equalsIgnoreCase(hostname)) {
            return true;
          }
          // Check for 'wildcard-CN'
          if (isRecognizeWildcardCNs()) {
            // If cnValue = '*.a.b.c' and is not simply '*' or '*.foo', then it matches any hostname ending in '.a.b.c'
            if (cnValueStr.startsWith("*.")
              &&
              -1 != cnValueStr.indexOf('.', 2)  // Check for an additional '.'
              &&
              -1 == cnValueStr.indexOf('*', 2)) {  // Check if any other '*' are present
              /* At this point, if cnValueStr is '*.a.b.c' and hostname is 'foo-bar.baz.blurg.a.b.c',
               * then compare cnValueStr.substring(1) with the tail of hostname of the same length
               * i.e. '.a.b.c' with '.a.b.c'
               */
              final int START_AT_INDEX = hostname.length() - (cnValueStr.length() - 1);
              // Example: CN '*.a.b.c' (7 chars) and hostname 'x.y.a.b.c' (9) give start 9-6=3 and
              // tail '.a.b.c', a match, so more than one label may come before the suffix.
              // Hostname 'a.b.c' gives -1 and is skipped.
              if (START_AT_INDEX >= 0) {
                String hostnameTail = hostname.substring(START_AT_INDEX);
                if (cnValueStr.substring(1).equalsIgnoreCase(hostnameTail)) {
                  return true;
                }
              }
            }
          }
        } // end for (int cnValueIndex = 0; ...)
      } // end for (int rdxIndex = size - 1; ...)
    } catch (Exception e) {
      // Any failure while parsing or matching, including an invalid DN, ends here and counts as no
      // match.
      if (s_logger.isLoggable(Level.WARNING)) {
        s_logger.log(Level.WARNING, "Unable to parse DN '" + dn + "' for hostname '" + hostname + "'.", e);
      }
      return false;
    }
    return false;
  }

}
