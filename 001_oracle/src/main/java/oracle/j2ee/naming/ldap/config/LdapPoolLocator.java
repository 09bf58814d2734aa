package oracle.j2ee.naming.ldap.config;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Finds the LdapPoolConfig for a pool name, or for a provider URL and principal.
 * <p>
 * This client has no site configuration that declares pools, so it always runs in adhoc mode:
 * a pool is made, started and kept here the first time it is asked for, under its name or, without
 * one, as the "default" pool.
 */
public class LdapPoolLocator
{
    private static final String DEFAULT_POOL_NAME = "default";

    private static final Map<String, LdapPoolConfig> pools = new HashMap<String, LdapPoolConfig>();

    /**
     * Whether pools are made from the JNDI properties rather than taken from a site configuration.
     */
    public static boolean isAdhocMode()
    {
        return true;
    }

    /**
     * Returns the pool of the given name; without a name, the pool that has served this URL and
     * principal, else the default pool. In adhoc mode a pool not found is made and started; outside
     * it, null is returned.
     *
     * @throws NamingException if the pool cannot be started
     */
    public static synchronized LdapPoolConfig locatePool(String name, String url, String principal)
        throws NamingException
    {
        LdapPoolConfig cfg = null;
        if (name == null)
        {
            for (LdapPoolConfig known : pools.values())
            {
                if (known.isKnownUrlAndPrincipal(url, principal))
                {
                    cfg = known;
                    break;
                }
            }
            name = DEFAULT_POOL_NAME;
        }
        if (cfg == null)
        {
            cfg = pools.get(name);
        }
        if (cfg == null && isAdhocMode())
        {
            cfg = new LdapPoolConfig();
            cfg.setName(name);
            cfg.start();
            pools.put(name, cfg);
        }
        return cfg;
    }
}
