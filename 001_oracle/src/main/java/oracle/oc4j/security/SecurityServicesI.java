/*
 * Declares the operations callers reach the security services through. A context is built from a
 * protocol with either an environment table or a port, and the SSL configuration for that context
 * is then fetched. Sockets, socket factories, SSL contexts and hostname verifiers are made from
 * the context and configuration together. Propagation handlers can be wrapped with a
 * trusted-sender check, credentials decoded, and an action run as a subject with a given thread
 * state.
 */
package oracle.oc4j.security;

import java.io.IOException;
import java.net.InetAddress;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.Subject;

import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.runtime.SecureProtocol;
import oracle.oc4j.security.sp.IdentityPropagationConfigurationI;
import oracle.oc4j.security.sp.IdentityPropagationHandlerI;
import oracle.oc4j.security.sp.SubjectPropagationConfigurationI;
import oracle.oc4j.security.sp.SubjectPropagationHandlerI;
import oracle.oc4j.security.ssl.SSLConfigI;

/**
 * The security services, as callers reach them through <code>SecurityServices.getInstance()</code>.
 */
public interface SecurityServicesI
{
  SecurityContextI createSecurityContext(SecureProtocol commProtocol, Hashtable env);

  SecurityContextI createSecurityContext(SecureProtocol commProtocol, int port);

  /**
   * Of the methods shown, this is the one that yields an SSLConfigI for a context; the four
   * creation methods below each need both.
   */
  SSLConfigI getSSLConfig(SecurityContextI ctx) throws IOException;

  SSLSocket createSSLSocket(SecurityContextI ctx, SSLConfigI sslConfig, int port, InetAddress inetAddress)
    throws IOException;

  SSLSocketFactory createSSLSocketFactory(SecurityContextI ctx, SSLConfigI sslConfig) throws IOException;

  SSLContext createSSLContext(SecurityContextI ctx, SSLConfigI sslConfig) throws IOException;

  HostnameVerifier createHostnameVerifier(SecurityContextI ctx, SSLConfigI sslConfig, boolean strong)
    throws IOException;

  /**
   * Each of these takes a trust check, a handler and its configuration, and returns a handler of
   * the same kind.
   */
  SubjectPropagationHandlerI createSubjectPropagationHandler(TrustedSenderCheckI trustCheck,
    SubjectPropagationHandlerI handler, SubjectPropagationConfigurationI config);

  IdentityPropagationHandlerI createIdentityPropagationHandler(TrustedSenderCheckI trustCheck,
    IdentityPropagationHandlerI handler, IdentityPropagationConfigurationI config);

  String decodeCredential(String credential);

  <T> T doAsPrivileged(PrivilegedAction<T> action, Subject subject, CommonThreadState threadState);
}
