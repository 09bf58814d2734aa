/*
 * Tests the identity store that IdmHelper.toIdentityStore builds over an in-memory user manager.
 * It covers group and user writes, lookups, group permissions seen through a user's authorizer,
 * password checks, and the admin and system identities. Each test makes its own manager, so no
 * state crosses tests.
 */
package oracle.oc4j.security.idm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.PropertyPermission;

import org.junit.Test;

import stubs.security.MemoryUserManager;

/**
 * The identity store view of a user manager, over the in-memory stand-in.
 */
public class UserManagerAdaptorIdentityStoreTest
{
  @Test
  public void usersAndGroupsAreAddedFoundAuthenticatedAndRemoved() throws Exception
  {
    // The first argument names the admin user: "admin" here, while null gives the default name, as
    // the second test shows.
    final MemoryUserManager um = new MemoryUserManager("admin", null, null);
    final IdentityStore store = IdmHelper.toIdentityStore(um);

    // The group grants read on airline.* properties; the wildcard later covers airline.bags for
    // read but not for write.
    final GroupIdentity staff = store.getGroupWriter().add(store.createGroupIdentity(
      new IdentityAttributeBuilder("staff").addPermission(new PropertyPermission("airline.*", "read"))));
    assertEquals("staff", store.getGroupReader().getIdentity("staff").getName());

    final UserIdentity alice = store.add(store.createIdentity(
      new IdentityAttributeBuilder("alice").setCN("Alice A.").setPassword("pw".toCharArray()).addGroup(staff)));
    // size counts users only: one group and one user give 1.
    assertEquals(Integer.valueOf(1), store.size());
    final UserIdentity found = store.getIdentity("alice");
    assertEquals("Alice A.", found.getKey().getCN());
    assertEquals("staff", found.getGroups().iterator().next().getName());
    assertTrue(found.getAuthorizer().implies(new PropertyPermission("airline.bags", "read")));
    assertFalse(found.getAuthorizer().implies(new PropertyPermission("airline.bags", "write")));

    // A looked-up identity starts unauthenticated. authenticate returns an authenticated one, and
    // a wrong password throws IdmException rather than returning false.
    assertFalse(found.isAuthenticated());
    assertTrue(store.authenticate(found, "pw".toCharArray()).isAuthenticated());
    try {
      store.authenticate(found, "wrong".toCharArray());
      fail("wrong password accepted");
    }
    catch (IdmException expected) {
    }

    // Adding a group name that already exists throws IdmException.
    try {
      store.getGroupWriter().add(store.createGroupIdentity(new IdentityAttributeBuilder("staff")));
      fail("group added twice");
    }
    catch (IdmException expected) {
    }

    // Removal is by key; afterwards the lookup returns null and the size is 0.
    store.remove(alice.getKey());
    assertNull(store.getIdentity("alice"));
    assertEquals(Integer.valueOf(0), store.size());
  }

  @Test
  public void adminSystemAndAnonymousIdentities() throws Exception
  {
    final MemoryUserManager um = new MemoryUserManager("admin", null, null);
    // The admin identity takes its password from the manager's user of that name and is already
    // authenticated.
    um.createUser("admin", "secret");
    final IdentityStore store = IdmHelper.toIdentityStore(um);

    final SystemUserIdentity admin = store.getAdminIdentity();
    assertEquals("admin", admin.getName());
    assertTrue(admin.isAuthenticated());
    assertEquals("secret", new String(admin.getPassword()));

    final SystemUserIdentity system = store.getSystemIdentity();
    assertEquals(SystemUserIdentityDefaults.SYSTEM_USERNAME_DEFAULT, system.getName());
    assertTrue(system.isAuthenticated());
    assertEquals(SystemUserIdentityDefaults.ADMIN_USERNAME_DEFAULT,
                 IdmHelper.toIdentityStore(new MemoryUserManager(null, null, null)).getAdminIdentity().getName());

    // This store has no anonymous identity.
    assertNull(store.getAnonymousIdentity());
  }

  @Test
  public void identityWithoutPasswordIsNotAuthenticatedWithoutOne() throws Exception
  {
    try {
      // An identity made without a password rejects authenticate(null) with IdmException.
      new SimpleUserIdentityImpl("bob").authenticate(null);
      fail("authenticated without any password");
    }
    catch (IdmException expected) {
    }
  }
}
