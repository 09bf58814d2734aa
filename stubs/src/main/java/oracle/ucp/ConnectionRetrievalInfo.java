/*
 * Stand-in for the connection-pool library's API (no registry serves it): what a borrower asks the
 * pool for. The pool hands out an available connection whose retrieval info equals the request.
 */
package oracle.ucp;

public interface ConnectionRetrievalInfo {
}
