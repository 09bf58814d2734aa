/*
 * Signals invalid EJB assembly data in a descriptor; the message can point to a section of the EJB
 * specification.
 */
package com.dorbevel.server.ejb.deployment;

public class InvalidEJBAssemblyException extends InstantiationException {
    private String section;

    private String specVersion = null;

    public InvalidEJBAssemblyException(String message, String section,
                                       String _specVersion) {
        this(message, section);
        specVersion = _specVersion;
    }

    public InvalidEJBAssemblyException(String message, String section) {
        super(message);
        this.section = section;
    }

    public InvalidEJBAssemblyException(String message) {
        super(message);
    }

    /**
     * With section "X" and no specVersion, "msg" becomes "msg, see section X of the EJB
     * specification"; with a specVersion, " version " and its value are appended as well. A null
     * message or section leaves the text as is.
     */
    public String getMessage() {
        String message = super.getMessage();

        if (message != null && section != null)
            if (specVersion == null)
                message = message + ", see section " + section
                          + " of the EJB specification";
            else
                message = message + ", see section " + section
                          + " of the EJB specification version " + specVersion;

        return message;
    }

    public String getSection() {
        return section;
    }
}
