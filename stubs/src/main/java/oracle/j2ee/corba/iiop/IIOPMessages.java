/*
 * Stand-in for the application server's IIOP log messages: the trace texts of 001's IIOP client
 * go to the java.util.logging logger "oracle.j2ee.corba.iiop".
 */
package oracle.j2ee.corba.iiop;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IIOPMessages {
    private static final Logger LOGGER = Logger.getLogger("oracle.j2ee.corba.iiop");

    public static void finestMsg(String message) {
        LOGGER.finest(message);
    }

    public static void finerThrowableNoMsg(Throwable t) {
        LOGGER.log(Level.FINER, "", t);
    }

    public static void finerThrowableMsg(String message, Throwable t) {
        LOGGER.log(Level.FINER, message, t);
    }
}
