/*
 * Keeps one process-wide set of engines alive while any user holds a reference: a workflow engine
 * with one thread, a scheduler and a TCP engine. It also shares TCP streams to remote servers
 * among connection factories. getJVM and releaseJVM count references under the class lock,
 * building the engines on the first call and shutting them down when the count returns to zero.
 * getProxyServer hashes an address and port into one of 16 circular lists, each guarded by its
 * sentinel, and either reuses a matching ProxyServer or opens a stream and links a new one;
 * decReference undoes that. Each live ProxyServer owns one JVM reference, which is released when
 * its own count drops to zero.
 */
package oracle.j2ee.jms;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

import oracle.j2ee.jms.scheduler.Scheduler;
import oracle.j2ee.jms.tcp.Stream;
import oracle.j2ee.jms.tcp.TCPEngine;
import oracle.j2ee.jms.tcp.TCPTaskFactory;
import oracle.j2ee.jms.workflow.WFEngine;
import oracle.j2ee.jms.workflow.WFStep;
import oracle.j2ee.jms.workflow.WFTask;

final class JVM
{
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_TCP = false;

    /**
     * Workflow task created when the TCP engine reports a received request; it sets itself as its
     * own step, so running the task calls execute on the same object.
     */
    private static final class Request extends WFTask implements WFStep
    {
        final Stream stream;
        final byte[] data;
        final Stream secondStream;

        Request(Stream stream, byte[] data)
        {
            this.stream = stream;
            this.data = data;
            secondStream = null;
            step = this;
        }

        /**
         * Variant used when a second stream arrives together with the request.
         */
        Request(Stream stream, byte[] data, Stream secondStream)
        {
            this.stream = stream;
            this.data = data;
            this.secondStream = secondStream;
            step = this;
        }

        public WFTask execute(WFTask task)
        {
// todo: dispatch request
            System.out.println("ouch");
            return null;
        }
    }

    /**
     * Task returned both for a cleanly closed stream and for a lost one; it carries only the
     * stream's user data.
     */
    private static final class CloseTask extends WFTask
    {
        final Object userData;

        CloseTask(Object userData)
        {
            this.userData = userData;
        }
    }

    /**
     * Factory handed to the TCP engine so that stream events become tasks run by the workflow
     * engine.
     */
    private static final class TCPTF implements TCPTaskFactory
    {
        public WFTask createRequestReceivedTask(Stream stream, byte[] data)
        {
            return new Request(stream, data);
        }

        public WFTask createRequestReceivedTask(Stream stream, byte[] data, Stream secondStream)
        {
            return new Request(stream, data, secondStream);
        }

        public WFTask createStreamClosedTask(Object userData)
        {
            return new CloseTask(userData);
        }

        public WFTask createStreamLostTask(Object userData)
        {
            return new CloseTask(userData);
        }
    }

    /**
     * The shared instance, and the number of getJVM calls not yet matched by releaseJVM; both are
     * guarded by the class lock.
     */
    private static JVM jvm;
    private static int usageCount;

    /**
     * Returns the shared instance and counts one more reference; on the first call it builds the
     * workflow engine, the scheduler and the TCP engine, each on its own workflow connection.
     */
    static synchronized JVM getJVM()
      throws IOException
    {
        JVM result = jvm;
        if (result != null)
        {
            ++usageCount;
            return result;
        }
        result = new JVM();
        result.wfEngine = new WFEngine();
        result.wfEngine.setNumThreads(1);
        Scheduler scheduler = new Scheduler(result.wfEngine.createConnection());
        try
        {
            result.scheduler = scheduler;
        }
        catch (Throwable t)
        {
            IOException ex = new IOException("unable to start scheduler");
            ex.initCause(t);
            throw ex;
        }
        // If the TCP engine cannot be created, the scheduler and workflow engine already built are
        // torn down and the instance is never published, so the count stays unchanged.
        // IOException, Error and RuntimeException pass through as they are; anything else is
        // wrapped in an IOException.
        try
        {
            result.tcpEngine = new TCPEngine(new TCPTF(), result.wfEngine.createConnection());
        }
        catch (Throwable t)
        {
            result.scheduler.destroy();
            result.wfEngine.shutdown();
            result.wfEngine = null;
            if (t instanceof IOException)
            {
                throw (IOException)t;
            }
            if (t instanceof Error)
            {
                throw (Error)t;
            }
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException)t;
            }
            else
            {
                IOException e = new IOException("todo: say can't create connection");
                e.initCause(t);
                throw e;
            }
        }
        // The instance is published and counted only after every engine exists.
        jvm = result;
        ++usageCount;
        return result;
    }

    /**
     * Drops one reference; at zero it shuts the engines down in reverse order of creation, and a
     * failure in the TCP engine's shutdown is only printed, so the scheduler and workflow engine
     * are still stopped.
     */
    static synchronized void releaseJVM()
    {
        if (--usageCount == 0)
        {
            try
            {
                jvm.tcpEngine.shutdown();
            }
            catch (Throwable t)
            {
                t.printStackTrace(System.out);
            }
            jvm.tcpEngine = null;
            jvm.scheduler.destroy();
            jvm.scheduler = null;
            jvm.wfEngine.shutdown();
            jvm.wfEngine = null;
            jvm = null;
        }
    }

    TCPEngine tcpEngine;
    WFEngine wfEngine;
    Scheduler scheduler;

    private static final int CONCURRENCY = 16;

    /**
     * Sixteen bucket lists indexed by the 4-bit hash in getProxyServer; each slot holds an empty
     * sentinel whose prev and next point to itself, and that sentinel is also the bucket's lock.
     */
    private static final ProxyServer[] addressToProxy;

    static
    {
          ProxyServer[] list = new ProxyServer[CONCURRENCY];
          for (int i = 0; i < list.length; ++i)
          {
              ProxyServer server = new ProxyServer(null, null, 0, 0, null);
              server.prev = server;
              server.next = server;
              list[i] = server;
          }
          addressToProxy = list;
    }

    /**
     * Takes a JVM reference up front and keeps it only when a new proxy is created; otherwise the
     * finally block returns it, because a reused proxy already owns one. A cached address is tried
     * first when a host name exists, with one retry if resolving the name again gives a different
     * address; with no cached address the name is resolved once and stored in the factory.
     */
    static ProxyServer getProxyServer(ConnectionFactoryBase cfb)
      throws IOException
    {
// todo: optimize
// todo: track instances of hostName against resulting InetAddress
//       to optimize?
        boolean success = false;
        JVM jvmRef = getJVM();
        try
        {
            String hostName = cfb.hostName;
            byte[] ipAddress = cfb.ipAddress;
            boolean finalAttempt;
            int port = cfb.port;
            if (ipAddress != null)
            {
                finalAttempt = (hostName == null);
            }
            else
            {
                finalAttempt = true;
                ipAddress = InetAddress.getByName(hostName).getAddress();
                cfb.ipAddress = ipAddress;
            }
            while (true)
            {
                int hash = 0;
                for (int i = 0; i < ipAddress.length; ++i)
                {
                    hash ^= ipAddress[i];
                }
                int temp = port ^ (port >> 16);
                temp ^= (temp >> 8);
                hash ^= (temp ^ (temp >> 8));
                hash ^= (hash >> 4);
                hash &= 0xf;

                ProxyServer list = addressToProxy[hash];
                ProxyServer p;
                Throwable throwable;
                // The search and the insertion happen under one bucket lock, so two callers for
                // the same address and port cannot both create a proxy.
                synchronized (list)
                {
                    for (p = list.next; p != list; p = p.next)
                    {
                        if (p.port == port
                            && Arrays.equals(p.ipAddress, ipAddress))
                        {
                            // an existing proxy already holds its own JVM reference
                            ++p.refCount;
                            return p;
                        }
                    }
                    try
                    {
                         Stream stream = jvmRef.tcpEngine.createStream(ipAddress, port);
                         stream.acceptPipe();
                         // The new proxy starts with count 1, is linked just before the sentinel
                         // (the list's tail) and keeps the JVM reference taken above.
                         p = new ProxyServer(jvmRef,
                                             ipAddress,
                                             port,
                                             hash,
                                             stream);
                         p.refCount = 1;
                         ProxyServer prev = list.prev;
                         prev.next = p;
                         p.prev = prev;
                         p.next = list;
                         list.prev = p;
                         success = true;
                         return p;
                    }
                    catch (Throwable t)
                    {
                        throwable = t;
                        if (!finalAttempt)
                        {
                            // retry once if the host name now resolves to another address
                            byte[] oldAddress = ipAddress;
                            ipAddress = InetAddress.getByName(hostName).getAddress();
                            if (!Arrays.equals(ipAddress, oldAddress))
                            {
                                cfb.ipAddress = ipAddress;
                                finalAttempt = true;
                                // continue leaves the lock and recomputes the hash, since the new
                                // address may fall in another bucket.
                                continue;
                            }
                        }
                    }
                }
                // Reached when no retry applies; the failure is rethrown by the same type rules as
                // in getJVM.
                if (throwable instanceof IOException)
                {
                    throw (IOException)throwable;
                }
                if (throwable instanceof Error)
                {
                    throw (Error)throwable;
                }
                if (throwable instanceof RuntimeException)
                {
                    throw (RuntimeException)throwable;
                }
                else
                {
                    IOException e = new IOException("todo: say can't create connection");
                    e.initCause(throwable);
                    throw e;
                }
            }
        }
        finally
        {
            if (!success)
            {
                releaseJVM();
            }
        }
    }

    /**
     * Drops one use of a proxy; the last use closes its pipe and unlinks it under the bucket lock,
     * then releases the JVM reference the proxy owned.
     */
    void decReference(ProxyServer server)
    {
        ProxyServer list = addressToProxy[server.hash];
        synchronized (list)
        {
            if (--server.refCount != 0)
            {
                return;
            }

            server.stream.closePipe();

            ProxyServer p = server.prev;
            ProxyServer n = server.next;
            p.next = n;
            n.prev = p;
        }

        server.prev = null;
        server.next = null;

        releaseJVM();
    }
}
