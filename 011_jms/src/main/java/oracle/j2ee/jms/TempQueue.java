/*
 * Concrete temporary queue, built from a connection id and a destination id.
 */
package oracle.j2ee.jms;

final class TempQueue extends TempQueueBase {
    TempQueue(long connectionID, long destinationID) {
        super(connectionID, destinationID);
    }
}
