/*
 * Stand-in for the connection-pool library's API (no registry serves it): what the pool does with
 * a connection handed back: keep it (normal), close it, or close it and make a new one in its place.
 */
package oracle.ucp;

public enum UniversalPooledConnectionStatus {
    STATUS_NORMAL, STATUS_CLOSE_ON_RETURN, STATUS_REPLACE_ON_RETURN
}
