package oracle.oc4j.appclient;

/**
 * Declares no members, so it holds no state or behavior.
 */
class AppClientContainer$1
{
}
