/*
 * Base for objects owned by one session; it keeps a per-child state byte that is checked against
 * the session's state before use.
 */
package oracle.j2ee.jms;

abstract class SessionChildImpl {
    final SessionImpl session;

    SessionChildImpl(SessionImpl session) {
        this.session = session;
    }

    byte state = SessionImpl.CHILD_OPEN;

    final javax.jms.IllegalStateException createNotReadyException() {
        if (state == SessionImpl.CHILD_CLOSED)
            return new javax.jms.IllegalStateException("todo: say session-child is closed");
        return session.createNotReadyException();
    }

    final void assertReady() throws javax.jms.IllegalStateException {
        // The child is ready only when session state, session inReceive and child state share a
        // set bit; any operand of zero makes the check fail.
        if (0 != (session.state & session.inReceive & state))
            return;
        throw createNotReadyException();
    }

    final boolean isClosingOrClosed() {
        synchronized (session) {
            return 0 == (session.state & state);
        }
    }
}
