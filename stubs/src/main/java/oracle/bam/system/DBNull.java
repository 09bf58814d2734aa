/*
 * Stand-in for the alerting host's API (no registry serves it): the value that stands for a
 * database null in a row handed to an action.
 */
package oracle.bam.system;

public class DBNull {
}
