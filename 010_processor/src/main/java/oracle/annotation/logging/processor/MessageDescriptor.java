package oracle.annotation.logging.processor;

/**
 * Describes one message of a bundle for the processor. Util names this class in its error
 * reports; no member is used yet.
 */
public class MessageDescriptor
{
}
