/*
 * Holds one int signal value; the constants name the values used.
 */
package oracle.j2ee.jms;

class SignalBase {
    static final int DESTINATION_DELETED = 5;
    static final int TRANSACTION_ROLLED_BACK = 7;
    static final int CLOSE_CONSUMER = 9;
    static final int TRANSACTION_TIMED_OUT = 10;

    int value;
}
