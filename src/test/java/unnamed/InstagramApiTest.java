/*
 * Runs the API request classes against the test server, which is started afresh before each test.
 * The tests cover sign-in with and without two-factor, keeping session cookies, feed paging and an
 * asynchronous request. A SessionState filled by a login request is what later requests carry, and
 * its JSON form restores it in full.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InstagramApiTest {

    @Before
    public void pointAtTheStandIn() {
        TestServer.start();
    }

    /**
     * Fails with the server's message if the login is refused, so later asserts never run with an
     * empty session.
     */
    private static SessionState signIn(String username, String password) {
        SessionState session = new SessionState();
        TwoFactorLoginResponse response = new LoginRequest(session, username, password).execute();
        assertTrue(response.getMessage(), response.isOk());
        return session;
    }

    @Test
    public void signInKeepsTheSessionCookiesThatLaterRequestsNeed() {
        SessionState session = signIn("alice", "alice-pass");
        assertEquals("alice", session.getUser().getUsername());

        UserResponse current = new CurrentUserRequest(session).execute();
        assertTrue(current.isOk());

        // Round-tripping through toJson and loadFromJson must keep the cookies, since the restored
        // session alone makes the tray request succeed.
        SessionState restored = new SessionState();
        restored.loadFromJson(session.toJson());
        assertTrue(new ReelsTrayRequest(restored).execute().isOk());

        // A new session has no cookies, so the server asks for a login.
        ReelsTrayResponse anonymous = new ReelsTrayRequest(new SessionState()).execute();
        assertTrue(anonymous.isLoginRequired());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        SessionState session = new SessionState();
        TwoFactorLoginResponse response = new LoginRequest(session, "alice", "wrong").execute();
        assertFalse(response.isOk());
        assertNotNull(response.getMessage());
        assertNull(response.getLoggedInUser());
        // A refused login leaves no cookies behind.
        assertTrue(session.getCookies().isEmpty());
    }

    @Test
    public void twoFactorSignInTakesTheCode() {
        SessionState session = new SessionState();
        TwoFactorLoginResponse response = new LoginRequest(session, "bob", "bob-pass").execute();
        assertTrue(response.isTwoFactorRequired());

        TwoFactorInfo info = response.getTwoFactorInfo();
        // A wrong code is refused, while the same TwoFactorInfo still accepts the right code
        // afterwards.
        assertFalse(new TwoFactorLoginRequest(session, info, "000000").execute().isOk());
        TwoFactorLoginResponse signedIn = new TwoFactorLoginRequest(session, info, "123456").execute();
        assertTrue(signedIn.isOk());
        assertEquals("bob", signedIn.getLoggedInUser().getUsername());
        assertTrue(new CurrentUserRequest(session).execute().isOk());
    }

    @Test
    public void aUsersFeedPagesToItsEnd() {
        SessionState session = signIn("alice", "alice-pass");
        long dave = new UserSearchRequest(session, "dave").execute().getUsers().get(0).getPk();
        List<String> ids = new ArrayList<>();
        // A null maxId asks for the first page, and each page's next max id fetches the next one
        // until it is null.
        String maxId = null;
        int pages = 0;
        do {
            UserFeedResponse page = new UserFeedRequest(session, dave, maxId).execute();
            for (MediaItem item : page.getItems()) {
                ids.add(item.getId());
            }
            maxId = page.getNextMaxId();
            pages++;
        } while (maxId != null && pages < 10);
        assertEquals(7, ids.size());
        // Seven ids over three pages, all distinct, show that pages neither overlap nor repeat.
        assertEquals(7, new HashSet<>(ids).size());
        assertEquals(3, pages);
    }

    @Test
    public void theReelsTrayListsFollowedUsersWithStoriesAsynchronously() throws Exception {
        SessionState session = signIn("alice", "alice-pass");
        final AtomicReference<ReelsTrayResponse> result = new AtomicReference<>();
        // Every callback counts down, so a failure ends the wait at once; result then stays null
        // and getTray throws.
        final CountDownLatch done = new CountDownLatch(1);
        new ReelsTrayRequest(session).enqueue(new ResponseCallback<ReelsTrayResponse>() {
            @Override
            public void onSuccess(ApiStatus status, ReelsTrayResponse response) {
                result.set(response);
                done.countDown();
            }

            @Override
            public void onFailure(Throwable t) {
                done.countDown();
            }

            @Override
            public void onParseError(ApiStatus status, Throwable t) {
                done.countDown();
            }
        });
        // await returns false if no callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        List<String> owners = new ArrayList<>();
        for (Reel reel : result.get().getTray()) {
            owners.add(reel.getUser().getUsername());
        }
        assertTrue(owners.toString(), owners.contains("dave"));
        assertFalse(owners.toString(), owners.contains("ivan"));
    }
}
