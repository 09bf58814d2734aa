/*
 * Creates objects for JNDI References that carry a resource-reference address: a java.net.URL, a
 * mail Session, or a proxy around a JMS connection factory. Binding code builds the Reference from
 * the static create*Address methods. These wrap each payload in a private RefAddr subclass tagged
 * with one of three type strings. getObjectInstance finds them again with Reference.get and casts
 * back to those classes. The resource reference's type string picks the branch, while for JMS the
 * runtime class of the bound factory picks the proxy.
 */
package oracle.oc4j.naming;

import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.ResourceReference;
import com.oracle.naming.J2EEContext;

import java.net.URL;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.mail.Session;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * This is OC4J's implementation of {@link javax.naming.spi.ObjectFactory}
 * -- the public {@link #createResourceReferenceAddress},
 * {@link #createMailSessionInfoReferenceAddress} and
 * {@link #createJMSConnectionFactoryReferenceAddress} are used to create
 * the RefAddr objects required by {@link #getObjectInstance}.
 */
public class NonShareableObjectFactory
    implements ObjectFactory
{
    /**
     * Address type tags; each RefAddr constructor and its Reference.get lookup must use the same
     * string, or getObjectInstance finds nothing and returns null or throws.
     */
    private static final String RESOURCE_REFERENCE_ADDRESS_TYPE = "resource-reference";
    private static final String MAIL_SESSION_INFO_ADDRESS_TYPE = "mail-session-info";
    private static final String JMS_CONNECTION_FACTORY_TYPE = "jms-connection-factory";

    /**
     * Compared with ResourceReference.getType() to choose the URL and mail session branches.
     */
    private static final String URL_CLASS_NAME = URL.class.getName();
    private static final String MAIL_SESSION_CLASS_NAME = Session.class.getName();

    /**
     * Creates an object from the Reference, using its
     * {@link ResourceReference} and, depending on the type, its
     * {@link MailSessionInfo} or JMS connection factory.
     */
    public Object getObjectInstance( Object obj, Name name,
                                     Context nameCtx, Hashtable<?,?> environment  )
    throws Exception
    {
        // Null tells the caller this factory cannot build the object, following the ObjectFactory
        // contract, so a naming manager may try other factories.
        if ( obj == null || !(obj instanceof Reference) )
        {
            return null;
        }

        Reference reference = (Reference)obj;
        // Reference.get returns the first address with this type; the cast expects one made by
        // createResourceReferenceAddress.
        ResourceReferenceRefAddr refAddr =
            (ResourceReferenceRefAddr)
                reference.get( RESOURCE_REFERENCE_ADDRESS_TYPE);
        if ( refAddr == null )
        {
            // Not our factory
            return null;
        }

        ResourceReference resourceRef =
            (ResourceReference)refAddr.getContent();
        // An address that is present but has no content counts as a broken binding rather than a
        // foreign one, so it throws instead of returning null.
        if ( resourceRef == null )
        {
            throw new NamingException( "ResourceReference was not set on this RefAddr" );
        }

        // Types are checked in this order: URL, mail session, then the three JMS factory names;
        // any other type returns null.
        if ( resourceRef.getType().equals( URL_CLASS_NAME ) )
        {
            return buildURL( resourceRef );
        }
        else if ( resourceRef.getType().equals( MAIL_SESSION_CLASS_NAME ) )
        {
            // A mail session reference needs a second address from
            // createMailSessionInfoReferenceAddress, and a missing address or null content both
            // throw.
            MailSessionInfoRefAddr mailRefAddr =
                (MailSessionInfoRefAddr)reference.get( MAIL_SESSION_INFO_ADDRESS_TYPE);
            if ( mailRefAddr == null )
            {
                throw new NamingException( "MailSessionInfoRefAddr was not set for this reference" );
            }

            MailSessionInfo mailSessionInfo = (MailSessionInfo)mailRefAddr.getContent();
            if ( mailSessionInfo == null )
            {
                throw new NamingException( "MailSessionInfo is null" );
            }

            return buildMailSession( mailSessionInfo );
        }
        else if ( isJMSConnectionFactory( resourceRef ) )
        {
            JMSConnectionFactoryRefAddr jmsRefAddr =
                (JMSConnectionFactoryRefAddr)reference.get( JMS_CONNECTION_FACTORY_TYPE);
            if ( jmsRefAddr == null )
            {
                throw new NamingException( "JMS RefAddr was not set for this reference" );
            }

            // The proxy kind comes from the bound object's class, not the declared type. For
            // example, a QueueConnectionFactory type bound to a TopicConnectionFactory object
            // yields a topic proxy.
            return buildJMSConnectionFactory( jmsRefAddr );
        }
        else
        {
            return null;
        }
    }

    /**
     * The type must equal one of the three interface names exactly; any other name, including
     * other JMS interface names, returns false.
     */
    private static boolean isJMSConnectionFactory( ResourceReference resourceRef )
    {
        return (resourceRef.getType().equals( "javax.jms.TopicConnectionFactory" ) ||
               (resourceRef.getType().equals( "javax.jms.QueueConnectionFactory" ) ||
               (resourceRef.getType().equals( "javax.jms.ConnectionFactory" ))));
    }

    private URL buildURL( ResourceReference resourceRef )
    throws NamingException
    {
        try
        {
            // J2EEContext builds the URL from the resource reference; its InstantiationException
            // is rethrown as a NamingException with the cause attached.
            return (URL)J2EEContext.getValueFromUrlRef( resourceRef );
        }
        catch ( InstantiationException e )
        {
            NamingException namingException =
                new NamingException( "NonShareableObjectFactory was unable to create this URL reference" );
            namingException.initCause( e );

            throw namingException;
        }
    }

    private Object buildMailSession( MailSessionInfo mailSessionInfo )
    {
        // Returned as MailSessionInfo supplies it, without any wrapping.
        return mailSessionInfo.getSession();
    }

    private Object buildJMSConnectionFactory( JMSConnectionFactoryRefAddr refAddr )
    throws NamingException
    {
        // Topic and queue factories are checked before the plain ConnectionFactory, since both
        // extend it, and an object implementing both gets a topic proxy. Each call returns a new
        // proxy that implements only the matched interface. Callers therefore can't cast it to the
        // bound object's class or reach that object's other methods.
        Object jmsConnectionFactory = refAddr.getContent();
        if ( jmsConnectionFactory == null ) {
            throw new NamingException( "JMS RefAddr content was null" );
        } else if ( jmsConnectionFactory instanceof TopicConnectionFactory ) {
            return new ProxyTopicConnectionFactory( (TopicConnectionFactory)jmsConnectionFactory );
        } else if ( jmsConnectionFactory instanceof QueueConnectionFactory ) {
            return new ProxyQueueConnectionFactory( (QueueConnectionFactory)jmsConnectionFactory );
        } else if ( jmsConnectionFactory instanceof ConnectionFactory ) {
            return new ProxyConnectionFactory( (ConnectionFactory)jmsConnectionFactory );
        } else {
            throw new NamingException( "Context of JMS RefAddr was not of the correct type" );
        }
    }

    /**
     * getObjectInstance only accepts addresses made by these three methods, because it casts to
     * the private RefAddr classes.
     */
    public static RefAddr createResourceReferenceAddress( ResourceReference resourceRef )
    {
        return new ResourceReferenceRefAddr( resourceRef );
    }

    public static RefAddr createMailSessionInfoReferenceAddress( MailSessionInfo mailSessionInfo )
    {
        return new MailSessionInfoRefAddr( mailSessionInfo );
    }

    public static RefAddr createJMSConnectionFactoryReferenceAddress( Object jmsConnectionFactory )
    {
        return new JMSConnectionFactoryRefAddr( jmsConnectionFactory );
    }

    /**
     * Unlike a string address, its content is the ResourceReference object itself, held by
     * reference.
     */
    private static class ResourceReferenceRefAddr extends RefAddr
    {
        private final ResourceReference m_resourceReference;


        public ResourceReferenceRefAddr( ResourceReference resourceReference )
        {
            super( RESOURCE_REFERENCE_ADDRESS_TYPE );

            m_resourceReference = resourceReference;
        }

        public Object getContent()
        {
            return m_resourceReference;
        }
    }

    private static class MailSessionInfoRefAddr extends RefAddr
    {
        private final MailSessionInfo m_mailSessionInfo;


        public MailSessionInfoRefAddr( MailSessionInfo mailSessionInfo )
        {
            super( MAIL_SESSION_INFO_ADDRESS_TYPE );

            m_mailSessionInfo = mailSessionInfo;
        }

        public Object getContent()
        {
            return m_mailSessionInfo;
        }
    }

    /**
     * The content is kept as Object; buildJMSConnectionFactory checks its type only at lookup
     * time.
     */
    private static class JMSConnectionFactoryRefAddr extends RefAddr
    {
        private final Object m_jmsConnectionFactory;


        public JMSConnectionFactoryRefAddr( Object jmsConnectionFactory )
        {
            super( JMS_CONNECTION_FACTORY_TYPE );

            m_jmsConnectionFactory = jmsConnectionFactory;
        }

        public Object getContent()
        {
            return m_jmsConnectionFactory;
        }
    }

    /**
     * Forwards each method, including the inherited createConnection pair, to the wrapped factory
     * and adds no behaviour of its own.
     */
    private static class ProxyTopicConnectionFactory implements TopicConnectionFactory
    {
        private final TopicConnectionFactory m_topicConnectionFactory;


        ProxyTopicConnectionFactory( TopicConnectionFactory topicConnectionFactory )
        {
            m_topicConnectionFactory = topicConnectionFactory;
        }


        public TopicConnection createTopicConnection()
        throws JMSException
        {
            return m_topicConnectionFactory.createTopicConnection();
        }

        public TopicConnection createTopicConnection( String userName, String password )
        throws JMSException
        {
            return m_topicConnectionFactory.createTopicConnection( userName, password );
        }

        public Connection createConnection()
        throws JMSException
        {
            return m_topicConnectionFactory.createConnection();
        }

        public Connection createConnection( String userName, String password )
        throws JMSException
        {
            return m_topicConnectionFactory.createConnection( userName, password );
        }
    }

    /**
     * Forwards the queue and inherited connection methods to the wrapped factory unchanged.
     */
    private static class ProxyQueueConnectionFactory implements QueueConnectionFactory
    {
        private final QueueConnectionFactory m_queueConnectionFactory;


        ProxyQueueConnectionFactory( QueueConnectionFactory queueConnectionFactory )
        {
            m_queueConnectionFactory = queueConnectionFactory;
        }


        public QueueConnection createQueueConnection()
        throws JMSException
        {
            return m_queueConnectionFactory.createQueueConnection();
        }

        public QueueConnection createQueueConnection( String userName, String password )
        throws JMSException
        {
            return m_queueConnectionFactory.createQueueConnection( userName, password );
        }

        public Connection createConnection()
        throws JMSException
        {
            return m_queueConnectionFactory.createConnection();
        }

        public Connection createConnection( String userName, String password )
        throws JMSException
        {
            return m_queueConnectionFactory.createConnection( userName, password );
        }
    }

    /**
     * Forwards both createConnection variants to the wrapped factory unchanged.
     */
    private static class ProxyConnectionFactory implements ConnectionFactory
    {
        private final ConnectionFactory m_connectionFactory;


        ProxyConnectionFactory( ConnectionFactory connectionFactory )
        {
            m_connectionFactory = connectionFactory;
        }


        public Connection createConnection()
        throws JMSException
        {
            return m_connectionFactory.createConnection();
        }

        public Connection createConnection( String userName, String password )
        throws JMSException
        {
            return m_connectionFactory.createConnection( userName, password );
        }
    }
}
