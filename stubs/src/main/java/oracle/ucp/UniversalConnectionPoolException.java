/*
 * Stand-in for the connection-pool library's API (no registry serves it): the pool's exception.
 */
package oracle.ucp;

public class UniversalConnectionPoolException extends Exception {

    public UniversalConnectionPoolException() {
    }

    public UniversalConnectionPoolException(String message) {
        super(message);
    }

    public UniversalConnectionPoolException(Throwable cause) {
        super(cause);
    }
}
