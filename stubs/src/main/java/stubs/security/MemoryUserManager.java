/*
 * Stand-in for the user manager that the application server hands to the security services: the
 * users (with passwords and descriptions) and groups (with permissions) of one process, kept in
 * memory. The admin, system and anonymous users are the stored users of the names given.
 */
package stubs.security;

import com.dorbevel.security.AuthenticationResult;
import com.dorbevel.security.BasicAuthenticationResult;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import java.security.Permission;
import java.security.Permissions;
import java.security.Principal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

public class MemoryUserManager implements UserManager {

    private final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    private final Map<String, Group> groups = Collections.synchronizedMap(new LinkedHashMap<String, Group>());
    private final String adminName;
    private final String systemName;
    private final String anonymousName;

    /** Names of the special users; each may be null. */
    public MemoryUserManager(String adminName, String systemName, String anonymousName) {
        this.adminName = adminName;
        this.systemName = systemName;
        this.anonymousName = anonymousName;
    }

    public User getUser(String name) {
        return null == name ? null : users.get(name);
    }

    public Group getGroup(String name) {
        return null == name ? null : groups.get(name);
    }

    public User createUser(String name, String password) throws InstantiationException {
        MemoryUser user = new MemoryUser(name, password);
        if (null == name || null != users.putIfAbsent(name, user))
            throw new InstantiationException("user exists: " + name);
        return user;
    }

    public Group createGroup(String name) throws InstantiationException {
        MemoryGroup group = new MemoryGroup(name);
        if (null == name || null != groups.putIfAbsent(name, group))
            throw new InstantiationException("group exists: " + name);
        return group;
    }

    public void remove(User user) {
        users.remove(user.getName());
    }

    /** Also takes the group away from its members. */
    public void remove(Group group) {
        groups.remove(group.getName());
        synchronized (users) {
            for (User user : users.values())
                user.getGroups().remove(group);
        }
    }

    public int getUserCount() {
        return users.size();
    }

    public User getAdminUser() {
        return getUser(adminName);
    }

    public User getSystemUser() {
        return getUser(systemName);
    }

    public User getAnonymousUser() {
        return getUser(anonymousName);
    }

    static class MemoryUser implements User {
        private final String name;
        private String password;
        private String description;
        private final Set<Group> groups = Collections.synchronizedSet(new LinkedHashSet<Group>());

        MemoryUser(String name, String password) {
            this.name = name;
            this.password = password;
        }

        public String getName() { return name; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public Set<Group> getGroups() { return groups; }
        public void addToGroup(Group group) { groups.add(group); }

        public AuthenticationResult authenticate2(char[] password) {
            return new BasicAuthenticationResult(null != this.password && BasicAuthenticationResult.equals(this.password, password));
        }

        public boolean hasPermission(Permission permission) {
            synchronized (groups) {
                for (Group group : groups)
                    if (group.hasPermission(permission))
                        return true;
            }
            return false;
        }

        public Subject getSubject() {
            Set<Principal> principals = new LinkedHashSet<Principal>();
            principals.add(this);
            principals.addAll(groups);
            return new Subject(true, principals, Collections.emptySet(), Collections.emptySet());
        }

        public String toString() { return name; }
    }

    static class MemoryGroup implements Group {
        private final String name;
        private final Permissions permissions = new Permissions();

        MemoryGroup(String name) {
            this.name = name;
        }

        public String getName() { return name; }
        public String getDescription() { return null; }
        public void addPermission(Permission permission) { permissions.add(permission); }
        public boolean hasPermission(Permission permission) { return permissions.implies(permission); }
        public String toString() { return name; }
    }
}
