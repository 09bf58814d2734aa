package oracle.j2ee.naming.ldap.config;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Reads the pool settings given as JNDI properties and applies them to the pool they select.
 * <p>
 * Each int or boolean property of LdapPoolConfig is read from the key
 * <code>oracle.j2ee.naming.ldap.</code> followed by the property's name, for example
 * <code>oracle.j2ee.naming.ldap.MaxPoolSize</code> or
 * <code>oracle.j2ee.naming.ldap.ValidateConnectionOnBorrow</code>. The pool is the one
 * LdapPoolLocator finds for the pool name, provider URL and principal of the same properties.
 */
public class LdapPoolPropertiesReader
{
    private static final String PREFIX = "oracle.j2ee.naming.ldap.";

    /**
     * Applies the pool settings found in <code>env</code>; without any, the pool is left alone.
     *
     * @throws NamingException if a value is no number, or the pool refuses it
     */
    public static void processJndiProperties(Hashtable<String, String> env) throws NamingException
    {
        LdapPoolConfig settings = new LdapPoolConfig();
        boolean found = false;
        for (Method setter : LdapPoolConfig.class.getMethods())
        {
            Class<?>[] types = setter.getParameterTypes();
            if (!setter.getName().startsWith("set") || types.length != 1
                || !(types[0] == int.class || types[0] == boolean.class))
            {
                continue;
            }
            String key = PREFIX + setter.getName().substring(3);
            String value = env.get(key);
            if (value == null)
            {
                continue;
            }
            try
            {
                setter.invoke(settings, types[0] == int.class
                    ? (Object) Integer.valueOf(value.trim()) : (Object) Boolean.valueOf(value.trim()));
            }
            catch (NumberFormatException e)
            {
                throw new ConfigurationException(key + ": " + value);
            }
            catch (ReflectiveOperationException e)
            {
                // settings has no pool yet, so its setters only store the value
                throw new IllegalStateException(e);
            }
            found = true;
        }
        if (found)
        {
            LdapPoolLocator.locatePool(env.get(PREFIX + "Name"), env.get(Context.PROVIDER_URL),
                env.get(Context.SECURITY_PRINCIPAL)).applyConfigurationToUCP(settings);
        }
    }
}
