/*
 * Implements a versioned wire protocol for one RMI connection: a connection header announces a
 * protocol version, the reader keeps the lower of its own and the peer's version, and every later
 * encoding choice is delegated to the selected Version object. The Version classes form a chain
 * (1.3 extends 1.2, and 1.2 and 1.1 each extend 1.0). Each subclass toggles alternate parameter
 * marshalling, interceptor-context propagation, key-exchanged passwords, discrete or continuous
 * messages, and the layout of call ids, statuses and response ids. Static flags read from
 * RMIProperties choose the starting local version when an instance is built. The per-call methods
 * use whatever version is current, so they see the negotiated one only after readConnectionHeader
 * has processed a version header. Credentials are built and sent or received through the same
 * version, either as plain UTF strings or with the password encrypted after a public-key exchange.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.util.LongHashMap;
import com.dorbevel.util.RMIProperties;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.rmi.RMIMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.rmi.RmiCommandSource;
import oracle.oc4j.rmi.RmiTransport;
import oracle.oc4j.security.ExchangingEncryptor;

/**
 * One instance tracks the version for a single peer; the static flags are shared by all instances
 * and are consulted only when an instance is constructed.
 */
public class RMIProtocol {
   private static Logger m_logger;
   /**
    * When false, version 1.1 is rejected, because it is the only version whose usesAltMarshalling
    * returns true.
    */
   private static boolean m_altMarshall;
   /**
    * Negated before being passed to versionCompatibleWith, so true rules out 1.2 and 1.3, which
    * are the versions that support propagation.
    */
   private static boolean m_disablePropagation;
   /**
    * True unless the plaintext-passwords property is set; false rules out 1.3, the only version
    * that creates SecureCredentials.
    */
   private static boolean m_useKeyExchange;
   /**
    * Stays equal to the local version until readConnectionHeader reads the peer's header.
    */
   private Version m_remoteVersion;
   /**
    * Starts as the newest version the static flags allow and is replaced by the negotiated lower
    * version; every encoding method delegates to it.
    */
   private Version m_localVersion;
   private RMIInterceptorManager m_interceptorManager;
   public static final int PROTOCOL_VERIFICATION = 227;
   public static final int SERIALIZATION_TYPE = 1;
   /**
    * Shared no-op manager handed out when the current version does not propagate interceptor
    * contexts.
    */
   private static final RMIInterceptorManager NULL_INTERCEPTOR_MANAGER = new NullInterceptorManager();

   /**
    * Affects only instances created afterwards, because the constructor is where the flag is read.
    */
   static void setDisablePropagation(boolean disablePropagation) {
      m_disablePropagation = disablePropagation;
   }

   static void setDisableAltMarshalling(boolean disableAltMarshalling) {
      m_altMarshall = !disableAltMarshalling;
   }

   static void setDisableKeyExchange(boolean disableKeyExchange) {
      m_useKeyExchange = !disableKeyExchange;
   }

   /**
    * Restores all three flags from RMIProperties, the same reads the static initializer performs.
    */
   static void resetOptions() {
      m_altMarshall = RMIProperties.getRmiAltMarshall();
      m_disablePropagation = RMIProperties.getRmiDisablePropagation();
      m_useKeyExchange = !RMIProperties.getRmiPlaintextPasswords();
   }

   public RMIProtocol(RMIInterceptorManager interceptorManager) {
      this.m_interceptorManager = interceptorManager;
      // Example: with alt marshalling off, propagation on and key exchange on, this gives 1.3.
      // With propagation disabled, 1.3 and 1.2 are rejected, 1.1 fails on alt marshalling, and 1.0
      // is chosen.
      this.m_remoteVersion = this.m_localVersion = Version.versionCompatibleWith(m_altMarshall, !m_disablePropagation, m_useKeyExchange);
   }

   /**
    * Returns major.minor of the current local version, for example "1.2" after negotiating down
    * from 1.3.
    */
   public String getEffectiveProtocol() {
      return this.m_localVersion.asString();
   }

   void writeObject(ObjectOutput out, Class type, Object value) throws IOException {
      this.m_localVersion.marshallParameter(out, type, value);
   }

   Object readObject(ObjectInputStream is, Class type) throws IOException, ClassNotFoundException {
      return this.m_localVersion.unmarshallParameter(is, type);
   }

   public Credentials createCredentials(String userName, String password) {
      return this.m_localVersion.createCredentials(userName, password);
   }

   RMIInterceptorManager getInterceptorManager() {
      // Versions 1.0 and 1.1 report no propagation, so callers on those connections get the no-op
      // manager and no interceptor does anything.
      return this.m_localVersion.isPropagationSupported() ? this.m_interceptorManager : NULL_INTERCEPTOR_MANAGER;
   }

   public void sendCredentials(InputStream bufferIn, OutputStream bufferOut, String username, String password) throws IOException {
      // Under 1.3 this performs a key exchange first, so bufferIn must be able to deliver the
      // peer's public key before the username and password are written.
      this.m_localVersion.createCredentials(username, password).send(bufferIn, bufferOut);
   }

   public Credentials receiveCredentials(InputStream in, OutputStream out) throws IOException {
      // Reads whatever credential format the current version expects; under 1.3 its own public key
      // is written to out before anything is read from in.
      return this.m_localVersion.receiveCredentials(in, out);
   }

   /**
    * Encodes one value by its declared type and must stay symmetric with readValue. Void writes
    * nothing, and a String is a presence boolean followed by a long UTF string. An int uses the
    * compressed form, other primitives use their fixed DataOutput widths, and every other type
    * goes through the version's parameter marshalling.
    */
   void writeValue(Class type, ObjectOutputStream out, Object value) throws IOException {
      if (type != Void.TYPE) {
         if (type == String.class) {
            // A null String is encoded as just false, so readValue can return null without reading
            // further.
            out.writeBoolean(value != null);
            if (value != null) {
               IOUtils.writeLongUTF(out, (String)value);
            }
         } else if (type == Integer.TYPE) {
            // Primitive values arrive boxed, so they are unboxed through Number before writing.
            IOUtils.writeCompressedInt(out, ((Number)value).intValue());
         } else if (type == Float.TYPE) {
            out.writeFloat(((Number)value).floatValue());
         } else if (type == Long.TYPE) {
            out.writeLong(((Number)value).longValue());
         } else if (type == Double.TYPE) {
            out.writeDouble(((Number)value).doubleValue());
         } else if (type == Byte.TYPE) {
            out.writeByte(((Number)value).byteValue());
         } else if (type == Character.TYPE) {
            out.writeChar((Character)value);
         } else if (type == Short.TYPE) {
            out.writeShort(((Number)value).shortValue());
         } else if (type == Boolean.TYPE) {
            out.writeBoolean((Boolean)value);
         } else {
            // Reference types other than String; the current version chooses between direct
            // writeObject and length-prefixed in-memory framing.
            this.writeObject(out, type, value);
         }
      }

   }

   /**
    * Mirrors writeValue and tests the types in the same order; both sides must use the same
    * declared type or the stream falls out of step. Primitives come back boxed, and booleans come
    * back as the shared Boolean constants.
    */
   Object readValue(Class type, ObjectInputStream is) throws IOException, ClassNotFoundException {
      return type == Void.TYPE ? null : (type == String.class ? (is.readBoolean() ? IOUtils.readLongUTF(is) : null) : (type == Integer.TYPE ? IOUtils.readCompressedInt(is) : (type == Float.TYPE ? Float.valueOf(is.readFloat()) : (type == Long.TYPE ? Long.valueOf(is.readLong()) : (type == Double.TYPE ? Double.valueOf(is.readDouble()) : (type == Byte.TYPE ? Byte.valueOf(is.readByte()) : (type == Character.TYPE ? Character.valueOf(is.readChar()) : (type == Short.TYPE ? Short.valueOf(is.readShort()) : (type == Boolean.TYPE ? (is.readBoolean() ? Boolean.TRUE : Boolean.FALSE) : this.readObject(is, type))))))))));
   }

   /**
    * Under 1.0 only command 8 carries no call id; 1.2 and 1.3 require one for every command.
    */
   boolean isCallIdRequired(int command) {
      return this.m_localVersion.isCallIdRequired(command);
   }

   RMICall readQueuedCall(int command, RmiCallQueue queue, ObjectInputStream in) throws IOException {
      return this.m_localVersion.readQueuedCall(command, queue, in);
   }

   int readStatus(int command, ObjectInputStream in) throws IOException {
      return this.m_localVersion.readStatus(command, in);
   }

   /**
    * On versions without propagation the no-op manager is passed, which supplies null contexts and
    * writes nothing for them.
    */
   void writeNormalResponse(RMIOutputStream out, int command, int callId, int status, LongHashMap serverInterceptors) throws IOException {
      this.m_localVersion.writeNormalResponse(out, command, callId, status, serverInterceptors, this.getInterceptorManager());
   }

   /**
    * status is the byte already read from the stream: 1.2 and later use it as the top byte of the
    * id, while 1.0 ignores it and reads eight more bytes.
    */
   long readObjectResponseId(int status, ObjectInputStream in) throws IOException {
      return this.m_localVersion.readObjectResponseId(status, in);
   }

   void writeObjectResponseId(ObjectOutputStream out, long id) throws IOException {
      this.m_localVersion.writeObjectResponseId(out, id);
   }

   public RmiTransport.MessageOut createRequest(RmiTransport transport, RMIConnection connection) throws IOException {
      return this.m_localVersion.createMessageOut(transport, connection);
   }

   public RmiCommandSource.MessageIn getMessageIn(RMIConnection connection, RmiCommandSource commandSource) throws IOException {
      return this.m_localVersion.getMessageIn(commandSource, connection);
   }

   static {
      // Reads the flags once at class initialization; resetOptions repeats these same reads.
      m_logger = TraceLogger.getLogger(RMIProtocol.class);
      m_altMarshall = RMIProperties.getRmiAltMarshall();
      m_disablePropagation = RMIProperties.getRmiDisablePropagation();
      m_useKeyExchange = !RMIProperties.getRmiPlaintextPasswords();
   }

   static final Version VERSION_1_0 = new Version_1_0();
   static final Version VERSION_1_1 = new Version_1_1();
   static final Version VERSION_1_2 = new Version_1_2();
   static final Version VERSION_1_3 = new Version_1_3();
   /**
    * Returned by Version.read when a header names a major/minor pair that is not in
    * KNOWN_VERSIONS.
    */
   static final Version LATEST_VERSION = RMIProtocol.VERSION_1_3;
   // Ordered from newest to oldest so the first compatible match is the most recent one
   static final Version[] KNOWN_VERSIONS = {RMIProtocol.VERSION_1_3, RMIProtocol.VERSION_1_2, RMIProtocol.VERSION_1_1, RMIProtocol.VERSION_1_0};

   /**
    * Reads one leading byte. -1 means the peer closed, 227 introduces a version header that is
    * negotiated here, and any other value is handed to validation, which may refuse it. The byte
    * is returned in every non-EOF case so the caller can dispatch on it.
    */
   public int readConnectionHeader(InputStream inputStream, ConnectionTypeValidation validation) throws IOException, RMILoginFailedException {
      int type = inputStream.read();
      if (type == -1) {
         throw new EOFException(RMIMessages.excReadHeaderDisconnected());
      } else {
         if (type == PROTOCOL_VERIFICATION) {
            // Negotiate down to the lower of the local and remote protocol versions
            this.m_remoteVersion = Version.read(inputStream);
            // Example: local 1.3 and remote 1.1 select 1.1. An unknown remote version reads as the
            // latest version, so the local version is kept.
            Version selectedVersion = Version.lower(this.m_localVersion, this.m_remoteVersion);
            // Identity comparison is enough because every Version here is one of the shared static
            // instances.
            if (this.m_remoteVersion != this.m_localVersion && m_logger.isLoggable(Level.INFO)) {
               m_logger.info("Local ORMI version = " + this.m_localVersion.asString() + " different from remote version " + this.m_remoteVersion.asString() + " will use " + selectedVersion.asString());
            }

            // Every later delegated call uses this negotiated version; m_remoteVersion is not read
            // anywhere else in this class.
            this.m_localVersion = selectedVersion;
         } else {
            validation.validateConnectionType(type);
         }

         return type;
      }
   }

   /**
    * Writes the marker byte 227 and then the separator plus two version shorts, the layout that
    * readConnectionHeader and Version.read consume.
    */
   public void writeConnectionHeader(OutputStream bufferOut) throws IOException {
      bufferOut.write(PROTOCOL_VERIFICATION);
      this.m_localVersion.write(bufferOut);
   }

   /**
    * None of these methods has any effect. fireReadReplyInterceptor reports false and
    * fireSendReplyInterceptor returns null, which this class's writeInterceptorContexts accepts by
    * writing nothing.
    */
   static class NullInterceptorManager implements RMIInterceptorManager {
      public void fireSendRequestInterceptor(LongHashMap clientInterceptors, ObjectOutputStream out, int command, int callId) {
      }

      public boolean fireReadReplyInterceptor(LongHashMap clientInterceptors, ObjectInputStream in, int callId) {
         return false;
      }

      public void fireReceiveExceptionInterceptor(LongHashMap clientInterceptors, int id, Throwable exception) {
      }

      public void fireReceiveReplyInterceptor(LongHashMap clientInterceptors, int callId) {
      }

      public void fireReadRequestContextInterceptor(LongHashMap serverInterceptors, ObjectInputStream in, int command, int callId) {
      }

      public void fireReceiveRequestInterceptor(LongHashMap serverInterceptors, int callId, RMIInterceptorContext metaContext) {
      }

      public void fireSendExceptionInterceptor(LongHashMap serverInterceptors, ObjectOutputStream out, int callId, Throwable exception) {
      }

      public RMIInterceptorManager.InterceptorContexts fireSendReplyInterceptor(LongHashMap serverInterceptors, int callId) {
         return null;
      }

      public void writeInterceptorContexts(RMIOutputStream out, RMIInterceptorManager.InterceptorContexts contexts) throws IOException {
      }
   }

   /**
    * Username and password are never null, because the setters map null to an empty string;
    * subclasses define the wire format through send and receive.
    */
   abstract static class AbstractCredentials implements Credentials {
      private String m_username;
      private String m_password;

      protected AbstractCredentials() {
         this.m_username = "";
         this.m_password = "";
      }

      /**
       * Parameters come in the order password, then username.
       */
      protected AbstractCredentials(String password, String username) {
         this.m_username = "";
         this.m_password = "";
         this.setPassword(password);
         this.setUsername(username);
      }

      void setUsername(String username) {
         this.m_username = username == null ? "" : username;
      }

      void setPassword(String password) {
         this.m_password = password == null ? "" : password;
      }

      public String getUsername() {
         return this.m_username;
      }

      public String getPassword() {
         return this.m_password;
      }

      abstract void send(InputStream in, OutputStream out) throws IOException;

      abstract void receive(InputStream in, OutputStream out) throws IOException;
   }

   /**
    * Sends both values as plain UTF strings without using the input stream; receive reads them
    * back in the same order.
    */
   static class BasicCredentials extends AbstractCredentials {
      void send(InputStream in, OutputStream out) throws IOException {
         IOUtils.writeUTF(out, this.getUsername());
         IOUtils.writeUTF(out, this.getPassword());
      }

      void receive(InputStream in, OutputStream out) throws IOException {
         this.setUsername(IOUtils.readUTF(in));
         this.setPassword(IOUtils.readUTF(in));
      }
   }

   /**
    * send and receive both begin with the same key exchange. The username then goes as a UTF
    * string, and only the password is encrypted and sent as a length-prefixed byte array.
    */
   static class SecureCredentials extends AbstractCredentials {
      void receive(InputStream in, OutputStream out) throws IOException {
         ExchangingEncryptor encryptor = this.initializeEncryptor(in, out);
         this.setUsername(IOUtils.readUTF(in));
         this.setPassword(encryptor.getDecryptedValue(this.readCountedBytes(in)));
      }

      void send(InputStream in, OutputStream out) throws IOException {
         ExchangingEncryptor encryptor = this.initializeEncryptor(in, out);
         IOUtils.writeUTF(out, this.getUsername());
         this.writeCountedBytes(out, encryptor.getEncryptedValue(this.getPassword()));
      }

      // Exchanges public keys with the peer before the password is transferred
      private ExchangingEncryptor initializeEncryptor(InputStream in, OutputStream out) throws IOException {
         ExchangingEncryptor encryptor = ExchangingEncryptor.create();
         this.writeCountedBytes(out, encryptor.getLocalPublicKey());
         // Flushed before blocking on the peer's key: both sides write first and then read, so an
         // unflushed buffer could leave each side waiting for the other.
         out.flush();
         encryptor.setRemotePublicKey(this.readCountedBytes(in));
         return encryptor;
      }

      /**
       * Rejects lengths below zero or above 5242880 before allocating, then loops because a single
       * read may return fewer bytes than requested.
       */
      private byte[] readCountedBytes(InputStream in) throws IOException {
         int length = IOUtils.readCompressedInt(in);
         if (length < 0 || length > Version.MAX_PARAM_LENGHT) {
            throw new IOException("Invalid counted byte length: " + length);
         }
         byte[] bytes = new byte[length];

         int chunkSize;
         for(int count = 0; count < length; count += chunkSize) {
            chunkSize = in.read(bytes, count, length - count);
            if (chunkSize < 0) {
               throw new EOFException();
            }
         }

         return bytes;
      }

      /**
       * Writes a compressed length prefix followed by the raw bytes, the framing readCountedBytes
       * expects.
       */
      private void writeCountedBytes(OutputStream out, byte[] bytes) throws IOException {
         IOUtils.writeCompressedInt(out, bytes.length);
         out.write(bytes);
      }
   }

   /**
    * Callback for leading header bytes other than the version marker; throwing
    * RMILoginFailedException refuses the connection.
    */
   public interface ConnectionTypeValidation {
      void validateConnectionType(int type) throws RMILoginFailedException;
   }

   /**
    * Stateless strategy whose instances are compared by identity; each subclass overrides only the
    * capabilities it changes.
    */
   abstract static class Version {
      /**
       * Upper bound in bytes both for in-memory parameters and for counted byte arrays.
       */
      private static final int MAX_PARAM_LENGHT = 5242880;

      /**
       * Scans from newest to oldest and returns the first version whose features are all
       * permitted. Version 1.0 enables no feature, so it accepts every combination of arguments.
       */
      static Version versionCompatibleWith(boolean supportObjectParameterMarshalling, boolean supportPropagation, boolean supportKeyExchange) {
         Version[] versions = KNOWN_VERSIONS;
         int count = versions.length;

         for(int i = 0; i < count; ++i) {
            Version candidate = versions[i];
            if (candidate.isCompatible(supportObjectParameterMarshalling, supportPropagation, supportKeyExchange)) {
               return candidate;
            }
         }

         return RMIProtocol.VERSION_1_0;
      }

      static Version read(InputStream inputStream) throws IOException {
         // Skip the CR LF CR LF separator written by write()
         inputStream.read();
         inputStream.read();
         inputStream.read();
         inputStream.read();
         // A match needs both major and minor to agree; an unknown pair falls back to the latest
         // version, which negotiation then lowers to the local one.
         short major = (short)IOUtils.readShort(inputStream);
         short minor = (short)IOUtils.readShort(inputStream);
         Version[] versions = RMIProtocol.KNOWN_VERSIONS;
         int count = versions.length;

         for(int i = 0; i < count; ++i) {
            Version candidate = versions[i];
            if (candidate.getMajor() == major && candidate.getMinor() == minor) {
               return candidate;
            }
         }

         return RMIProtocol.LATEST_VERSION;
      }

      /**
       * Compares major first and then minor; on a tie it returns version1, which
       * readConnectionHeader passes in as the local version.
       */
      public static Version lower(Version version1, Version version2) {
         if (version1.getMajor() < version2.getMajor()) {
            return version1;
         } else if (version1.getMajor() > version2.getMajor()) {
            return version2;
         } else if (version1.getMinor() < version2.getMinor()) {
            return version1;
         } else {
            return version1.getMinor() > version2.getMinor() ? version2 : version1;
         }
      }

      void write(OutputStream out) throws IOException {
         out.write(13);
         out.write(10);
         out.write(13);
         out.write(10);
         IOUtils.writeShort(out, this.getMajor());
         IOUtils.writeShort(out, this.getMinor());
      }

      abstract short getMajor();

      abstract short getMinor();

      abstract boolean usesAltMarshalling();

      abstract boolean isPropagationSupported();

      abstract boolean isKeyExchangeSupported();

      abstract void marshallParameter(ObjectOutput out, Class type, Object value) throws IOException;

      abstract Object unmarshallParameter(ObjectInputStream is, Class type) throws IOException, ClassNotFoundException;

      abstract AbstractCredentials createCredentials();

      /**
       * Reads the int length written by marshallParameterInMemory and fills the buffer with as
       * many reads as needed. It then decodes the buffer with the stream's class loader, so the
       * stream must be a ClassLoaderObjectInputStream.
       */
      static Object unmarshallParameterInMemory(ObjectInputStream is) throws IOException, ClassNotFoundException {
         int len = is.readInt();
         // Refuses a buffer larger than 5242880 bytes before allocating it.
         if (len > MAX_PARAM_LENGHT) {
            throw new IOException(RMIMessages.excUnmarshalParamTooLong());
         } else {
            byte[] ba = new byte[len];

            int total;
            int numRead;
            for(total = 0; total < len; total += numRead) {
               numRead = is.read(ba, total, len - total);
               if (numRead < 0) {
                  throw new EOFException("EOF detected after reading " + total + " of " + len + " bytes of serialized object");
               }
            }

            return ObjectEncoder.bytesToObject(ba, ((ClassLoaderObjectInputStream)is).getClassLoader());
         }
      }

      static Object unmarshallParameterDirectly(ObjectInputStream is) throws IOException, ClassNotFoundException {
         return is.readObject();
      }

      /**
       * A version is excluded only if it needs a feature the caller forbids. Example: 1.3 with
       * mayUseKeyExchange false fails the last test, while 1.0 passes for any arguments.
       */
      boolean isCompatible(boolean mayUseAltMarshalling, boolean mayUsePropagation, boolean mayUseKeyExchange) {
         if (this.usesAltMarshalling() && !mayUseAltMarshalling) {
            return false;
         } else if (this.isPropagationSupported() && !mayUsePropagation) {
            return false;
         } else {
            return !this.isKeyExchangeSupported() || mayUseKeyExchange;
         }
      }

      String asString() {
         return this.getMajor() + "." + this.getMinor();
      }

      /**
       * Serializes to a byte array first, so the receiver reads a bounded, length-prefixed block.
       */
      static void marshallParameterInMemory(ObjectOutput out, Object value) throws IOException {
         byte[] buf = ObjectEncoder.objectToBytes(value);
         out.writeInt(buf.length);
         out.write(buf);
      }

      static void marshallParameterDirectly(ObjectOutput out, Object value) throws IOException {
         out.writeObject(value);
      }

      /**
       * Creates fresh credentials of the version's type; the setters turn null arguments into
       * empty strings.
       */
      final AbstractCredentials createCredentials(String userName, String password) {
         AbstractCredentials credentials = this.createCredentials();
         credentials.setUsername(userName);
         credentials.setPassword(password);
         return credentials;
      }

      /**
       * Creates empty credentials and lets the version-specific receive fill them from the stream.
       */
      final Credentials receiveCredentials(InputStream in, OutputStream out) throws IOException {
         AbstractCredentials credentials = this.createCredentials();
         credentials.receive(in, out);
         return credentials;
      }

      abstract RmiTransport.MessageOut createMessageOut(RmiTransport transport, RMIConnection connection) throws IOException;

      abstract RmiCommandSource.MessageIn getMessageIn(RmiCommandSource commandSource, RMIConnection connection) throws IOException;

      abstract boolean isCallIdRequired(int command);

      abstract RMICall readQueuedCall(int command, RmiCallQueue queue, ObjectInputStream in) throws IOException;

      abstract int readStatus(int command, ObjectInputStream in) throws IOException;

      abstract void writeNormalResponse(RMIOutputStream out, int command, int callId, int status, LongHashMap serverInterceptors, RMIInterceptorManager interceptor) throws IOException;

      abstract long readObjectResponseId(int status, ObjectInputStream in) throws IOException;

      abstract void writeObjectResponseId(ObjectOutputStream out, long id) throws IOException;
   }

   /**
    * Inherits discrete messages, propagation and direct marshalling from 1.2 and adds
    * key-exchanged passwords; the major number 1 comes from 1.0.
    */
   static class Version_1_3 extends Version_1_2 {
      private static final int MINOR_VERSION = 3;

      short getMinor() {
         return MINOR_VERSION;
      }

      boolean isKeyExchangeSupported() {
         return true;
      }

      AbstractCredentials createCredentials() {
         return new SecureCredentials();
      }
   }

   /**
    * Extends 1.0 directly, so it keeps direct marshalling. It always sends call ids, carries
    * interceptor contexts, and uses a seven-byte response id after the status byte.
    */
   static class Version_1_2 extends Version_1_0 {
      private static final int BYTES_PER_LONG = 8;
      private static final int BITS_PER_BYTE = 8;

      short getMinor() {
         return 2;
      }

      boolean isPropagationSupported() {
         return true;
      }

      /**
       * Discrete messages here versus continuous ones in 1.0; both ends must have negotiated the
       * same version for the framing to match.
       */
      RmiTransport.MessageOut createMessageOut(RmiTransport transport, RMIConnection connection) throws IOException {
         return transport.createDiscreteMessageOut(connection);
      }

      RmiCommandSource.MessageIn getMessageIn(RmiCommandSource commandSource, RMIConnection connection) throws IOException {
         return commandSource.createDiscreteMessageIn(connection);
      }

      public boolean isCallIdRequired(int command) {
         return true;
      }

      /**
       * Always reads a compressed call id, whatever the command, and uses it to look up the queued
       * call.
       */
      public RMICall readQueuedCall(int command, RmiCallQueue queue, ObjectInputStream in) throws IOException {
         int callId = IOUtils.readCompressedInt(in);
         return queue.getQueuedClass(callId);
      }

      public int readStatus(int command, ObjectInputStream in) throws IOException {
         return in.read();
      }

      /**
       * The reply interceptor runs before anything is written, so its contexts can follow the call
       * id. The order on the wire is command, call id, contexts, status.
       */
      public void writeNormalResponse(RMIOutputStream out, int command, int callId, int status, LongHashMap serverInterceptors, RMIInterceptorManager interceptor) throws IOException {
         RMIInterceptorManager.InterceptorContexts contexts = interceptor.fireSendReplyInterceptor(serverInterceptors, callId);
         out.write(command);
         IOUtils.writeCompressedInt(out, callId);
         interceptor.writeInterceptorContexts(out, contexts);
         out.write(status);
      }

      public long readObjectResponseId(int status, ObjectInputStream in) throws IOException {
         return this.read7byteLong(status, in);
      }

      public void writeObjectResponseId(ObjectOutputStream out, long id) throws IOException {
         this.write7byteLong(out, id);
      }

      // The most significant byte was already read as the status; the remaining seven follow
      private long read7byteLong(int mostSignificantByte, ObjectInputStream in) throws IOException {
         long result = (long)mostSignificantByte;

         long aByte;
         for(int i = 0; i < 7; result = (result << BITS_PER_BYTE) + aByte) {
            aByte = (long)in.read() & 255L;
            ++i;
         }

         return result;
      }

      /**
       * Writes bits 55 down to 0 of id, most significant byte first; bits 63 to 56 are not written
       * here, and on reading they come from the status byte.
       */
      private void write7byteLong(ObjectOutputStream out, long id) throws IOException {
         out.writeByte((int)(id >>> 48));
         out.writeByte((int)(id >>> 40));
         out.writeByte((int)(id >>> 32));
         out.writeByte((int)(id >>> 24));
         out.writeByte((int)(id >>> 16));
         out.writeByte((int)(id >>> 8));
         out.writeByte((int)id);
      }
   }

   /**
    * The only version with alternate marshalling: parameters declared as Object are framed in
    * memory, and all other types use writeObject.
    */
   static class Version_1_1 extends Version_1_0 {
      short getMinor() {
         return 1;
      }

      boolean usesAltMarshalling() {
         return true;
      }

      void marshallParameter(ObjectOutput out, Class type, Object value) throws IOException {
         if (type == Object.class) {
            marshallParameterInMemory(out, value);
         } else {
            marshallParameterDirectly(out, value);
         }

      }

      Object unmarshallParameter(ObjectInputStream is, Class type) throws IOException, ClassNotFoundException {
         return type == Object.class ? unmarshallParameterInMemory(is) : unmarshallParameterDirectly(is);
      }
   }

   /**
    * Baseline version with no optional features: plain credentials, continuous messages and an
    * eight-byte response id.
    */
   static class Version_1_0 extends Version {
      short getMajor() {
         return 1;
      }

      short getMinor() {
         return 0;
      }

      boolean usesAltMarshalling() {
         return false;
      }

      boolean isPropagationSupported() {
         return false;
      }

      boolean isKeyExchangeSupported() {
         return false;
      }

      void marshallParameter(ObjectOutput out, Class type, Object value) throws IOException {
         marshallParameterDirectly(out, value);
      }

      Object unmarshallParameter(ObjectInputStream is, Class type) throws IOException, ClassNotFoundException {
         return unmarshallParameterDirectly(is);
      }

      AbstractCredentials createCredentials() {
         return new BasicCredentials();
      }

      RmiTransport.MessageOut createMessageOut(RmiTransport transport, RMIConnection connection) throws IOException {
         return transport.createContinuousMessageOut(connection);
      }

      RmiCommandSource.MessageIn getMessageIn(RmiCommandSource commandSource, RMIConnection connection) throws IOException {
         return commandSource.createContinuousMessageIn(connection);
      }

      public boolean isCallIdRequired(int command) {
         return command != 8;
      }

      /**
       * Command 52 carries no call id, so a placeholder RMICall with ids of -1 is returned without
       * reading from the stream.
       */
      public RMICall readQueuedCall(int command, RmiCallQueue queue, ObjectInputStream in) throws IOException {
         return command == 52 ? new RMICall(false, -1, -1) : queue.getQueuedClass(IOUtils.readCompressedInt(in));
      }

      public int readStatus(int command, ObjectInputStream in) throws IOException {
         // Returns 0 for command 52 without consuming a byte, matching writeNormalResponse, which
         // omits the status for that command.
         return command == 52 ? 0 : in.read();
      }

      /**
       * For command 52 only the command byte is written. The interceptor still fires, but its
       * contexts are discarded because 1.0 has no field for them.
       */
      public void writeNormalResponse(RMIOutputStream out, int command, int callId, int status, LongHashMap serverInterceptors, RMIInterceptorManager interceptor) throws IOException {
         out.write(command);
         if (command != 52) {
            IOUtils.writeCompressedInt(out, callId);
         }

         interceptor.fireSendReplyInterceptor(serverInterceptors, callId);
         if (command != 52) {
            out.write(status);
         }

      }

      /**
       * Ignores status and reads a full eight-byte long, the form writeObjectResponseId writes.
       */
      public long readObjectResponseId(int status, ObjectInputStream in) throws IOException {
         return in.readLong();
      }

      public void writeObjectResponseId(ObjectOutputStream out, long id) throws IOException {
         out.writeLong(id);
      }
   }
}
