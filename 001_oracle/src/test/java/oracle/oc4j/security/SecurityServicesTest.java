/*
 * Runs client security services against a real TLS server on the loopback interface. Class setup
 * uses the running JDK's keytool to make an RSA key pair with CN=localhost and copy its
 * certificate into a separate trust store. A thread then answers the first line of each connection
 * with "echo " plus that line. The certificate is self-signed, so a handshake succeeds only when
 * the client was given that trust store. The services singleton is initialized once and reset
 * after every test, so one test's settings do not reach the next.
 */
package oracle.oc4j.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.security.auth.Subject;

import com.dorbevel.server.auth.OC4JPrincipal;

import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.sp.IdentityPropagationConfigurationI;
import oracle.oc4j.security.sp.SubjectHolder;
import oracle.oc4j.security.sp.SubjectPropagationConfigurationI;
import oracle.oc4j.security.sp.SubjectPropagationHandlerI;
import oracle.oc4j.security.ssl.SSLRuntime;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.security.MemoryUserManager;

/**
 * The client-mode security services: SSL sockets configured from ejb_sec.properties and from the
 * JNDI environment against a loopback SSL server, host name verification, doAs and subject
 * propagation.
 */
public class SecurityServicesTest
{
  /**
   * One folder for the whole class holds the key store and trust store that every test uses.
   */
  @ClassRule
  public static TemporaryFolder s_dir = new TemporaryFolder();

  private static File s_keyStore, s_trustStore;
  /**
   * Shared by all tests; closing it is what ends the echo thread.
   */
  private static SSLServerSocket s_server;

  @BeforeClass
  public static void startServer() throws Exception
  {
    s_keyStore = new File(s_dir.getRoot(), "server.p12");
    s_trustStore = new File(s_dir.getRoot(), "trust.p12");
    final File cert = new File(s_dir.getRoot(), "server.cer");
    // CN=localhost is the name the host name verifier must accept later; the validity is two days.
    keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
            "-validity", "2", "-keystore", s_keyStore.getPath(), "-storepass", "changeit", "-keypass", "changeit");
    keytool("-exportcert", "-alias", "server", "-keystore", s_keyStore.getPath(), "-storepass", "changeit",
            "-file", cert.getPath());
    // -noprompt stops keytool from waiting for confirmation before it trusts the certificate.
    keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(),
            "-keystore", s_trustStore.getPath(), "-storepass", "changeit");

    final KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(s_keyStore)) { ks.load(in, "changeit".toCharArray()); }
    final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "changeit".toCharArray());
    final SSLContext context = SSLContext.getInstance("TLS");
    // With null trust managers and random source the defaults apply; the server presents its key
    // but asks for no client certificate.
    context.init(kmf.getKeyManagers(), null, null);
    // Port 0 lets the system pick a free port, which tests read back with getLocalPort. The
    // backlog is five, and the socket listens on loopback only.
    s_server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    final Thread echo = new Thread() {
      public void run() {
        // Serves one connection at a time; try-with-resources closes each socket after its single
        // reply.
        while (true) {
          try (SSLSocket socket = (SSLSocket) s_server.accept()) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            final PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println("echo " + in.readLine());
          }
          catch (Exception e) {
            // A failed connection is skipped; only a closed server socket ends the loop.
            if (s_server.isClosed())
              return;
          }
        }
      }
    };
    // Daemon, so a thread still blocked in accept cannot keep the JVM alive.
    echo.setDaemon(true);
    echo.start();
    // Runs once before any test calls getInstance.
    SecurityServices.init(false);
  }

  @AfterClass
  public static void stopServer() throws Exception
  {
    // Closing makes accept throw, and the echo thread returns.
    s_server.close();
  }

  /**
   * Prepends the keytool path from java.home, merges stderr into stdout and drains it so the
   * process cannot block on a full pipe. Any exit code other than zero fails class setup.
   */
  private static void keytool(String... args) throws Exception
  {
    final String[] command = new String[args.length + 1];
    command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    process.getInputStream().readAllBytes();
    assertEquals(0, process.waitFor());
  }

  @After
  public void reset()
  {
    ((SecurityServices) SecurityServices.getInstance()).reset();
  }

  /**
   * Sends "hello" and returns the server's reply, which should be "echo hello". The socket is
   * closed whether or not this succeeds.
   */
  private static String exchangeLine(SSLSocket socket) throws Exception
  {
    try {
      // Autoflush makes println send at once; otherwise the server would wait for a line that
      // never arrives.
      final PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      out.println("hello");
      return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
    }
    finally {
      socket.close();
    }
  }

  @Test
  public void ejbSecFileConfiguresTheSSLRuntimeSocket() throws Exception
  {
    final File dir = s_dir.newFolder();
    try (OutputStream out = new FileOutputStream(new File(dir, "ejb_sec.properties"))) {
      // Backslashes become forward slashes because the properties format treats a backslash as an
      // escape. ISO-8859-1 is the encoding Properties uses to load streams.
      out.write(("oc4j.rmi.trustStoreLoc=" + s_trustStore.getPath().replace('\\', '/') + "\n"
                 + "oc4j.rmi.trustStorePass=changeit\n").getBytes("ISO-8859-1"));
    }
    final ClassLoader previous = Thread.currentThread().getContextClassLoader();
    // Puts the folder on the thread's context class loader, where the file has to be found for the
    // trust store to apply.
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{dir.toURI().toURL()}, previous));
    try {
      final SSLSocket socket = SSLRuntime.getInstance(SecureProtocol.ORMIS)
        .createSocket(InetAddress.getLoopbackAddress(), s_server.getLocalPort(), false);
      assertEquals("echo hello", exchangeLine(socket));
    }
    finally {
      // Restores the loader so later tests on this thread do not see the folder.
      Thread.currentThread().setContextClassLoader(previous);
    }
  }

  @Test
  public void jndiEnvironmentConfiguresTheSocketAndItsProtocolEntriesComeFirst() throws Exception
  {
    // The protocol-specific entries are valid, while the general trust store entry points at a
    // missing file. The handshake succeeds only if the protocol-specific entries take precedence.
    final Hashtable<String, String> env = new Hashtable<String, String>();
    env.put("oc4j.rmi.trustStoreLoc", s_trustStore.getPath());
    env.put("oc4j.rmi.trustStorePass", "changeit");
    env.put("oc4j.trustStoreLoc", new File(s_dir.getRoot(), "missing.p12").getPath());
    final SecurityServicesI services = SecurityServices.getInstance();
    final SecurityContextI ctx = services.createSecurityContext(SecureProtocol.ORMIS, env);
    final SSLSocket socket = services.createSSLSocket(ctx, services.getSSLConfig(ctx), s_server.getLocalPort(),
                                                      InetAddress.getLoopbackAddress());
    // The handshake runs up front so a session exists for the verifier.
    socket.startHandshake();
    // "localhost" matches the certificate's CN, while "otherhost" matches nothing.
    assertTrue(services.createHostnameVerifier(ctx, null, true).verify("localhost", socket.getSession()));
    assertFalse(services.createHostnameVerifier(ctx, null, true).verify("otherhost", socket.getSession()));
    assertEquals("echo hello", exchangeLine(socket));
  }

  @Test
  public void doAsRunsTheActionAsTheSubjectAndRestoresTheThreadState()
  {
    // A writable subject with one principal and empty credential sets.
    final Subject subject = new Subject(false, Collections.singleton(new OC4JPrincipal("alice")),
                                        Collections.emptySet(), Collections.emptySet());
    // An array lets the anonymous action record what it saw inside run.
    final Subject[] seen = new Subject[2];
    ((SecurityServices) SecurityServices.getInstance()).doAs(new PrivilegedAction<Object>() {
      public Object run() {
        seen[0] = Subject.getSubject(AccessController.getContext());
        seen[1] = CommonThreadState.getCurrent().getRunningJAASSubject();
        return null;
      }
    }, subject, null);
    // Inside the action, both the access-control context and the thread state show the subject.
    assertSame(subject, seen[0]);
    assertSame(subject, seen[1]);
    // After doAs the thread state holds no running subject again.
    assertNull(CommonThreadState.getCurrent().getRunningJAASSubject());
  }

  @Test
  public void propagationCarriesTheTrustedPrincipalsAndTheActiveUser() throws Exception
  {
    // With user-based checks on, only principals whose names pass the trusted sender check are
    // carried.
    final SubjectPropagationConfigurationI config = new SubjectPropagationConfigurationI() {
      public boolean isSubjectPropagationEnabled() { return true; }
      public boolean isUserBasedChecksEnabled() { return true; }
      public AccessRegionSetI getSubjectPropagationAccessRegionSet() { return null; }
    };
    final TrustedSenderCheckI trustAlice = new TrustedSenderCheckI() {
      public boolean isTrustedSender(String operation) { return true; }
      public boolean isTrustedSender(String operation, String principalName) { return "alice".equals(principalName); }
    };
    final Set<Principal> principals = new java.util.HashSet<Principal>();
    principals.add(new OC4JPrincipal("alice"));
    principals.add(new OC4JPrincipal("bob"));
    final SubjectPropagationHandlerI handler = SecurityServices.getInstance()
      .createSubjectPropagationHandler(trustAlice, new SubjectHolder(), config);
    handler.setValue(new Subject(false, principals, Collections.emptySet(), Collections.emptySet()));
    // Of the two principals set, only "alice" passes the check, so the value holds just that one.
    assertEquals(Collections.singleton(new OC4JPrincipal("alice")), handler.getValue().getPrincipals());

    // User-based checks are off here, and the handler is created with null sender check and
    // holder.
    final IdentityPropagationConfigurationI identityConfig = new IdentityPropagationConfigurationI() {
      public boolean isIdentityPropagationEnabled() { return true; }
      public boolean isSubjectPropagationEnabled() { return true; }
      public boolean isUserBasedChecksEnabled() { return false; }
      public AccessRegionSetI getSubjectPropagationAccessRegionSet() { return null; }
    };
    final CommonThreadState state = CommonThreadState.getCurrent();
    // The handler reports the thread's active user; finally clears it so other tests on this
    // thread do not see it.
    state.setActiveUser(new MemoryUserManager(null, null, null).createUser("carol", "pw"));
    try {
      assertEquals("carol", SecurityServices.getInstance()
        .createIdentityPropagationHandler(null, null, identityConfig).getValue().getUserName());
    }
    finally {
      state.setActiveUser(null);
    }
  }
}
