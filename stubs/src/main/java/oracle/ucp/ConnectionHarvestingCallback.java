/*
 * Stand-in for the connection-pool library's API (no registry serves it): a callback a pooled
 * connection holds. The stand-in pool keeps it and never calls it (it neither times out nor
 * harvests connections).
 */
package oracle.ucp;

public interface ConnectionHarvestingCallback {
}
