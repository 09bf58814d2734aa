package oracle.oc4j.naming;

import oracle.oc4j.security.PasswordCredential;

/**
 * Provider interface of security credentials for a naming context.
 */
public interface ContextCredentialProvider
extends PasswordCredential
{
    /**
     * Returns the stored password, in plain text.
     */
    public String getPasswordAsString();
    
}
