package com.dorbevel.xml;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM parsing through the JDK's javax.xml parsers.
 */
public class JavaxXMLUtils
{
  /**
   * Parses the source into a document. Names keep their prefixes (no namespace processing); the
   * handler and resolver are used when not null.
   */
  public static Document getJavaxDocument(InputSource source,
                                          ErrorHandler handler,
                                          EntityResolver resolver,
                                          boolean validate)
  throws SAXException, IOException, InstantiationException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(validate);
    DocumentBuilder builder;
    try
    {
      builder = factory.newDocumentBuilder();
    }
    catch(ParserConfigurationException e)
    {
      throw new InstantiationException("No XML parser: " + e.getMessage());
    }
    if(handler != null)
      builder.setErrorHandler(handler);
    if(resolver != null)
      builder.setEntityResolver(resolver);
    return builder.parse(source);
  }
}
