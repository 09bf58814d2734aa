/*
 * Wraps a BasicEntityResolver, given directly or parsed from a configuration file; when the file
 * fails to load, the failure is logged, the wrapped resolver stays null and every entity falls
 * through to the parser's own resolution.
 */
package com.dorbevel.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.j2ee.xml.XMLMessages;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The JVM's entity resolver, set up from an entity resolver configuration file (see
 * EntityResolverUtil). A file that cannot be read or parsed is logged and resolves nothing.
 */
public class ConfiguredEntityResolver implements EntityResolver
{
    private BasicEntityResolver m_resolver;

    public ConfiguredEntityResolver( BasicEntityResolver resolver )
    {
        m_resolver = resolver;
    }

    public ConfiguredEntityResolver( String configFile )
    {
        // Declared outside the try so the log calls can name the file; it is still null there if
        // building the URL itself fails.
        URL url = null;
        try
        {
            url = new File( configFile ).toURI().toURL();
            InputStream in = new FileInputStream( configFile );
            try
            {
                m_resolver = BasicEntityResolver.parse( in, url.toExternalForm() );
            }
            finally
            {
                // Closes the stream whether parsing succeeds or throws.
                in.close();
            }
        }
        catch ( IOException e )
        {
            XMLMessages.configIOEInEntityResolverConfig( url, e );
        }
        catch ( SAXException e )
        {
            XMLMessages.configSAXEInEntityResolverConfig( url, e );
        }
    }

    public InputSource resolveEntity( String publicId, String systemId )
        throws SAXException, IOException
    {
        return m_resolver == null ? null : m_resolver.resolveEntity( publicId, systemId );
    }
}
