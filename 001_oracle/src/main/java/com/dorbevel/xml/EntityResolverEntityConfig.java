package com.dorbevel.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuration of a single entity of the entity resolver.
 */
public class EntityResolverEntityConfig
{
    // entity root node name
    public static final String ENTITY_RESOLVER_ENTITY_ROOT_NODE_NAME =
        "entity";

    /**
     * Specifies a config note name for Entity Resolver Entity description.
     */
    public static final String CONFIG_NODE_NAME_DESCRIPTION = "description";

    /**
     * Specifies a config note name for Entity Resolver Entity public-id.
     */
    public static final String CONFIG_NODE_NAME_PUBLIC_ID = "public-id";

    /**
     * Specifies a config note name for Entity Resolver Entity system-id.
     */
    public static final String CONFIG_NODE_NAME_SYSTEM_ID = "system-id";

    /**
     * Specifies a config note name for Entity Resolver Entity location.
     */
    public static final String CONFIG_NODE_NAME_LOCATION = "location";

    ///////////////////////////////////////////////////////////////////////////
    //
    // Private data
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Contains root node of an EntityResolverEntity configuration.
     */
    private Node m_rootNode = null;

    /**
     * Contains Entity Resolver Entity description.
     */
    private String m_description = "";

    /**
     * Contains Entity Resolver Entity public-id.
     */
    private String m_publicId = "";

    /**
     * Contains Entity Resolver Entity system-id.
     */
    private String m_systemId = "";

    /**
     * Contains Entity Resolver Entity location.
     */
    private String m_location = "";

    /**
     * Constructs a new EntityResolverEntity
     *
     * @param   node    A Node object contains a root entity node of
     *                  the XML configuration file to be loaded from.
     *
     * @throws  IllegalArgumentException
     *                  Thrown if node is null.
     */
    public EntityResolverEntityConfig( Node node )
        throws IllegalArgumentException
    {
        if ( node == null )
        {
            throw new IllegalArgumentException( "The root node cannot be null." );
        }

        m_rootNode = node;
        // Each child element is looked up on its own. A missing one leaves that field at "", so
        // the call order does not matter.
        this.setDescription();
        this.setLocation();
        this.setPublicId();
        this.setSystemId();
    }

    public EntityResolverEntityConfig(
        String description,
        String location,
        String publicId,
        String systemId )
    {
        // Null arguments become "" as with the public setters. m_rootNode stays null here, so the
        // node-reading overloads must not run on such an instance.
        this.setDescription(description);
        this.setLocation(location);
        this.setPublicId(publicId);
        this.setSystemId(systemId);
    }

    /**
     * Returns description for EntityResolverEntity.
     */
    public synchronized String getDescription()
    {
        return m_description;
    }

    /**
     * This method sets a description for the EntityResolverEntity.
     *
     * @param   description
     *              A new description for the EntityResolverEntity.
     *
     */
    public synchronized void setDescription( String description )
    {
        m_description = description;

        // Normalising null to "" keeps the rule that the getters never return null.
        if ( m_description == null )
        {
            m_description = "";
        }
    }

    /**
     * This method helps a constructor builds an EntityResolverEntity through
     * an XML configuration file.
     *
     */
    private void setDescription()
    {
        Node node = XMLUtils.getSubnode(m_rootNode, CONFIG_NODE_NAME_DESCRIPTION);

        // A missing <description> element keeps the current value instead of replacing it.
        if ( node != null )
        {
            this.setDescription(XMLUtils.getStringValue(node));
        }
    }

    /**
     * Returns the location for EntityResolverEntity.
     */
    public synchronized String getLocation()
    {
        return m_location;
    }

    /**
     * This method sets a location for the EntityResolverEntity.
     *
     * @param   location
     *              A new location for the EntityResolverEntity.
     *
     */
    public synchronized void setLocation( String location )
    {
        m_location = location;

        if ( m_location == null )
        {
            m_location = "";
        }
    }

    /**
     * This method helps a constructor builds an EntityResolverEntity through
     * an XML configuration file.
     *
     */
    private void setLocation()
    {
        Node node = XMLUtils.getSubnode(m_rootNode, CONFIG_NODE_NAME_LOCATION);

        // As with description, a missing <location> leaves the value unchanged.
        if ( node != null )
        {
            this.setLocation(XMLUtils.getStringValue(node));
        }
    }

    /**
     * Returns a public-id for EntityResolverEntity.
     */
    public synchronized String getPublicId()
    {
        return m_publicId;
    }

    /**
     * This method sets a public-id for the EntityResolverEntity.
     *
     * @param   publicId
     *              A new public-id for the EntityResolverEntity.
     *
     */
    public synchronized void setPublicId( String publicId )
    {
        m_publicId = publicId;

        if ( m_publicId == null )
        {
            m_publicId = "";
        }
    }

    /**
     * This method helps a constructor builds an EntityResolverEntity through
     * an XML configuration file.
     *
     */
    private void setPublicId()
    {
        Node node = XMLUtils.getSubnode(m_rootNode, CONFIG_NODE_NAME_PUBLIC_ID);

        // A missing <public-id> leaves the value unchanged.
        if ( node != null )
        {
            this.setPublicId(XMLUtils.getStringValue(node));
        }
    }

    /**
     * Returns a system-id for EntityResolverEntity.
     */
    public synchronized String getSystemId()
    {
        return m_systemId;
    }

    /**
     * This method sets a system-id for the EntityResolverEntity.
     *
     * @param   systemId
     *              A new system-id for the EntityResolverEntity.
     *
     */
    public synchronized void setSystemId( String systemId )
    {
        m_systemId = systemId;

        if ( m_systemId == null )
        {
            m_systemId = "";
        }
    }

    /**
     * This method helps a constructor builds an EntityResolverEntity through
     * an XML configuration file.
     *
     */
    private void setSystemId()
    {
        Node node = XMLUtils.getSubnode(m_rootNode, CONFIG_NODE_NAME_SYSTEM_ID);

        // A missing <system-id> leaves the value unchanged.
        if ( node != null )
        {
            this.setSystemId(XMLUtils.getStringValue(node));
        }
    }

    /**
     * This method is used create an XML fragment of the EntityResolverEntity.
     *
     * @param   document    The document used to create the elements.
     *
     */
    protected synchronized Node createXML(Document document) throws Exception
    {
        // The element is created by document but not attached to it; the caller must append the
        // returned node. Holding the lock, like the setters, keeps the four values from one
        // consistent state.
        Element entityResolverEntity =
            document.createElement( ENTITY_RESOLVER_ENTITY_ROOT_NODE_NAME );

        // <description>
        Element description = document.createElement( CONFIG_NODE_NAME_DESCRIPTION );
        // All four children are always written, even when their text is "", so unset values come
        // out as empty elements rather than being left out.
        description.appendChild(document.createTextNode(m_description));
        entityResolverEntity.appendChild(description);

        // <location>
        Element location = document.createElement( CONFIG_NODE_NAME_LOCATION );
        location.appendChild(document.createTextNode(m_location));
        entityResolverEntity.appendChild(location);

        // <public-id>
        Element publicId = document.createElement( CONFIG_NODE_NAME_PUBLIC_ID );
        publicId.appendChild(document.createTextNode(m_publicId));
        entityResolverEntity.appendChild(publicId);

        // <system-id>
        Element systemId = document.createElement( CONFIG_NODE_NAME_SYSTEM_ID );
        systemId.appendChild(document.createTextNode(m_systemId));
        entityResolverEntity.appendChild(systemId);
        return entityResolverEntity;
    }
}
