package com.dorbevel.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves entities from the entries of an entity resolver configuration: each &lt;entity&gt;
 * names a public-id and a system-id and the location to read instead. A location is taken relative
 * to the configuration's own system id.
 */
public class BasicEntityResolver implements EntityResolver
{
    private final List<EntityResolverEntityConfig> m_entities = new ArrayList<EntityResolverEntityConfig>();

    private final String m_base;

    private BasicEntityResolver( String base )
    {
        m_base = base;
    }

    /**
     * Reads a configuration (root element with &lt;entity&gt; children).
     */
    public static BasicEntityResolver parse( InputStream in, String systemId )
        throws IOException, SAXException
    {
        InputSource source = new InputSource( in );
        source.setSystemId( systemId );
        BasicEntityResolver resolver = new BasicEntityResolver( systemId );
        NodeList nodes;
        try
        {
            nodes = XMLUtils.getDocument( source, null, null, false ).getDocumentElement().getChildNodes();
        }
        catch ( InstantiationException e )
        {
            throw new SAXException( e.getMessage() );
        }
        for ( int i = 0; i < nodes.getLength(); i++ )
        {
            Node node = nodes.item( i );
            if ( EntityResolverEntityConfig.ENTITY_RESOLVER_ENTITY_ROOT_NODE_NAME.equals( node.getNodeName() ) )
            {
                resolver.m_entities.add( new EntityResolverEntityConfig( node ) );
            }
        }
        return resolver;
    }

    /**
     * The location of the first entry whose public-id or system-id matches, or null (the parser
     * then resolves the entity itself).
     */
    public InputSource resolveEntity( String publicId, String systemId )
        throws SAXException, IOException
    {
        for ( EntityResolverEntityConfig entity : m_entities )
        {
            if ( ( publicId != null && publicId.equals( entity.getPublicId() ) )
                 || ( systemId != null && systemId.equals( entity.getSystemId() ) ) )
            {
                InputSource source = new InputSource( new URL( new URL( m_base ), entity.getLocation() ).toExternalForm() );
                source.setPublicId( publicId );
                return source;
            }
        }
        return null;
    }
}
