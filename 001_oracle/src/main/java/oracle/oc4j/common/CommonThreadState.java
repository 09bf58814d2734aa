package oracle.oc4j.common;

import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import java.net.PasswordAuthentication;
import java.security.AccessController;
import java.util.LinkedList;

import javax.security.auth.Subject;

import oracle.oc4j.configuration.ServiceBootstrapper;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;

public class CommonThreadState {
	public Thread thread;
	private User activeUser;
	protected User propagatedUser;
	protected Subject propagatedUserSubject;
	private LinkedList<PasswordAuthentication> users = new LinkedList<PasswordAuthentication>();
	private static ThreadLocal<CommonThreadState> externalThreads;
	private static CommonThreadState examplar = new CommonThreadState(null);
	private boolean callerIsORMI = false;
	public static final Subject NO_SUBJECT = OC4JSecurity.readOnly( new Subject() );

	static
	{
		// Make sure the client configuration has been 
		// bootstrapped before accessing any classes.
		ServiceBootstrapper.initClient();
	}

	protected final void initCommonThreadState()
	{
		activeUser = null;
		callerIsORMI = false;
		propagatedUser = null;
		propagatedUserSubject = null;
		users.clear();
    }

	public void init(CommonThreadState ts) {
		// Copies identity only; the thread and the password authentication stack are not carried
		// over.
		activeUser = ts.activeUser;
		propagatedUser = ts.propagatedUser;
		propagatedUserSubject = ts.propagatedUserSubject;
		callerIsORMI = ts.callerIsORMI;
	}

	/**
	 * Return the thread state for the current thread.  If one does not
	 * exist, it will be created.
	 */

	public static CommonThreadState getCurrent() {
		return examplar.getCurrentState(Thread.currentThread());
	}

	/**
	 * Return the thread state for the current thread.  If one does not
	 * exist, it will be created for the given thread.
	 */
	
	public static CommonThreadState getCurrent(Thread currentThread) {
		return examplar.getCurrentState(currentThread);
	}

	public void assertIsTrustedApplication() {};

/* default configuration for various conditions, subclasses may override these */
	public boolean isApplicationThread() {
		return false;
    }

	public boolean isServletRequestThread() {
		return false;
	}

	public String getServletRequestPath( ) {
		return null;
	}

	public void resetCallerIsORMI() {
		callerIsORMI = false;
	}

	public void setCallerIsORMI() {
		callerIsORMI = true;
	}

	public boolean isCallerORMI() {
		return callerIsORMI;
	}

	protected static void setExamplar(CommonThreadState examplar) {
		CommonThreadState.examplar = examplar;
	}

	/**
	 * The map is keyed on the calling thread, so the argument only names the thread for a newly
	 * built state. A different thread passed in still gets the caller's state.
	 */
	protected CommonThreadState getCurrentState(Thread thread) {
        // The ThreadLocal is built lazily, at most once, under the class lock.
        if (externalThreads == null)
		{
			synchronized (CommonThreadState.class)
			{
				if (externalThreads == null)
				{
					externalThreads = new ThreadLocal<CommonThreadState>();
				}
			}
		}

        CommonThreadState state = externalThreads.get();
		if (state == null) {
			// newThreadState is called on the exemplar, so a subclass installed through
			// setExamplar decides the concrete type built for every thread.
			state = newThreadState(thread);
			externalThreads.set(state);
		}

		return state;

	}

	protected CommonThreadState newThreadState(Thread thread) {
		return new CommonThreadState(thread);
	}

	protected CommonThreadState(Thread thread) {
		this.thread = thread;
	}

	public void pushPasswordAuthentication(PasswordAuthentication pa) {
		users.addFirst(pa);
	}

	public PasswordAuthentication popPasswordAuthentication() {
		// At least one entry is always kept: with one entry it is returned but stays on the stack,
		// and with an empty stack this returns null.
		if (users.size() > 1)
			return users.removeFirst();
		return users.peek();
	}

	public PasswordAuthentication getCurrentPasswordAuthentication() {
    	return users.peek();
	}

	/*
	 * Returns <code>true</code> if the thread state contains a propagated
	 * User or a Subject.
	 */
	public boolean hasPropagatedIdentity() {
		return null != propagatedUser || null != propagatedUserSubject;
	}

	public User getPropagatedUser() {
		return propagatedUser;
	}

	/**
	 * Returns the current propagated subject, or {@code null} if no
	 * subject has been propagated.
	 */
	public Subject getPropagatedSubject() {
		// Maps the NO_SUBJECT marker back to null; getRawPropagatedSubject exposes the marker
		// itself.
		return NO_SUBJECT == getRawPropagatedSubject() ? null : getRawPropagatedSubject();
	}
	/**
	 * Returns the subject that is set by the set propagated calls
	 */
	public Subject getRawPropagatedSubject() {
		return propagatedUserSubject;
	}

	public void setPropagatedUser(User user) {
		// Setting the same non-null user again changes nothing. Null always goes on, so clearing
		// always resets the cached subject.
		if ( propagatedUser == user && null != user )
			return;
		propagatedUser =
		user;
		// A new user drops any propagated subject. Setting a subject, by contrast, keeps the
		// current user.
		propagatedUserSubject = null;
		resetCachedSubject(null, true);
	}

	public void setPropagatedSubject(Subject subject) {
		if ( propagatedUserSubject == subject && null != subject) 
			return;
		// A null subject is stored as NO_SUBJECT, so hasPropagatedIdentity stays true afterwards,
		// while getPropagatedSubject still reports null.
		propagatedUserSubject = null == subject ? NO_SUBJECT : subject;

		resetCachedSubject(null, true);
	}

	
	/**
	 * If both user and subject is null then propagation is removed 
	 * if one of these is null, and other is set then 
	 * call setPropagatedUser() OR setPropagatedSubject() otherwise
	 * sets propagated user and subject.
	 */
	public void setPropagatedUserSubject(User user, Subject subject) {
		if(null != user && null != subject) {
			propagatedUser = user;
			propagatedUserSubject = subject;
			// The new subject is handed on as the cached subject instead of clearing it.
			resetCachedSubject(subject, true);
		} else if(null == subject) {
			setPropagatedUser(user);
		} else {
			setPropagatedSubject(subject);
		}

	}

	/**
	 * Switch to the 'system' context; does nothing here.
	 * The returned context should be passed to restoreContext in a finally block
	 */

	public Object setSystemContext() {
		return null;
	}

	/**
	 * Restore context to what was values saved from 'context'
	 */

	public void restoreContext(Object context) {
	}

	public UserManager getContextUserManager() {
		return getContextUserManager(true);
	}
	public UserManager getContextUserManager(boolean defaultToSysUserManager) {
		return null;
	}

	/**
	 * Returns an identifier for the running context
	 */
	public String getContextId() {
		return null;
	}

	/**
	 * Return whether this thread represents a "heavy" client (either remote or EJB)
	 */

	public boolean isRemoteFatClient() {
		return true;
	}
	/**
	 * @return User The currently active user
	 */
	public User getUser() {
		return getActiveUser();
	}

	/**
	 * The currently active user.
	 */

	public User getActiveUser() {
		return activeUser;
	}

	public void setActiveUser(User activeUser) {
		this.activeUser = activeUser;
	}	

	/**
	 * Returns the remote user, which here is the active user.
	 */
	 
	public User getRemoteUser() {
		return getActiveUser();
	}

	public void setRemoteUser(User remoteUser, Subject remoteUserSubject) {
		setActiveUser(remoteUser);
	}

	/*
	 * Get the subject of the current access control context, read in a
	 * privileged action when security is on.
	 */

	public Subject getRunningJAASSubject() {
		if (!OC4JSecurity.isSecurityOn())
			return Subject.getSubject(AccessController.getContext()); 

		// With security on, reading the subject runs privileged, so the check made by
		// Subject.getSubject passes without requiring the caller's code to hold that permission.
		OC4JPrivilegedAction.NoException<Subject> action =
			new OC4JPrivilegedAction.NoException<Subject>() {
			public Subject oc4jRun() {
				return Subject.getSubject(AccessController.getContext());
			}
		};

		return OC4JSecurity.doPrivileged(action);
	}

	public void resetCachedSubject(Subject newCachedSubject, boolean resetExecutor) {}

	public void resetCachedSubject(Subject newCachedSubject) {
		resetCachedSubject(newCachedSubject, false);
	}

	/**
     * Dump some debug. Consumer is expected to store what they want.
     */
	protected String dumpCommonThreadState() {
		StringBuffer out = new StringBuffer();

		// Assumes a non-null thread; the default exemplar is built with null and would fail here.
		out.append("thread                        = ")
		   .append(thread.getName())
		   .append("\n");

		out.append("user                          = ")
		   .append(activeUser)
		   .append("\n");

		out.append("propagatedSubject             = ")
		   .append(propagatedUserSubject)
		   .append("\n");

		return out.toString();
	}
}
