package oracle.oc4j.util;

/**
 * Something holding resources that close() releases.
 */
public interface Closeable extends java.io.Closeable
{
}
