package com.dorbevel.xml;

import java.io.StringReader;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base of the configuration parsers: a subclass is the parser's entity resolver and error handler
 * while its document is read. With validation on, grammar problems are logged as warnings and
 * only a document that is not well-formed fails the parse.
 */
public abstract class XMLConfig implements EntityResolver, ErrorHandler {

  private static Logger m_logger = TraceLogger.getLogger(XMLConfig.class);

  /**
   * Every external entity, DTD or schema resolves to an empty document, so a parse never fetches
   * anything from the network.
   */
  public InputSource resolveEntityWithValidation(String publicId, String systemId) {
    InputSource source = new InputSource(new StringReader(""));
    source.setPublicId(publicId);
    source.setSystemId(systemId);
    return source;
  }

  public void warningWithValidation(SAXParseException e) {
    m_logger.warning(describe(e));
  }

  public void errorWithValidation(SAXParseException e) {
    m_logger.warning(describe(e));
  }

  public void fatalError(SAXParseException e) throws SAXException {
    throw e;
  }

  private static String describe(SAXParseException e) {
    return e.getSystemId() + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
  }
}
