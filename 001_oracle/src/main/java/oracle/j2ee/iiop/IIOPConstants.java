package oracle.j2ee.iiop;

/**
 * Constants of the IIOP client; the client itself names none of them.
 */
public interface IIOPConstants
{
}
