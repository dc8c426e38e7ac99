/*
 * Adds nothing to InstagramRequest beyond passing the session to its constructor.
 */
package unnamed;

/**
 * A request made for a signed-in session.
 */
public abstract class SessionRequest<T> extends InstagramRequest<T> {

    public SessionRequest(SessionState session) {
        super(session);
    }
}
