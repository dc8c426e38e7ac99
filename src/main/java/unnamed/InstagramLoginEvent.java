/*
 * Analytics event for Instagram login attempts with two attributes. Type is set by credentials or
 * facebook. Result is set by success, checkpoint, sentryBlock, fail or twoFactorRequired. Setters
 * in one group overwrite each other, so a typical chain sets one of each:
 * credentials().twoFactorRequired() sends type Credentials and result 2FA Required.
 */
package unnamed;

public class InstagramLoginEvent extends AnalyticsEvent {

    private void setType(String type) {
        putParam("type", type);
    }

    private void setResult(String result) {
        putParam("result", result);
    }

    public InstagramLoginEvent credentials() {
        setType("Credentials");
        return this;
    }

    public InstagramLoginEvent facebook() {
        setType("Facebook");
        return this;
    }

    public InstagramLoginEvent success() {
        setResult("Success");
        return this;
    }

    public InstagramLoginEvent checkpoint() {
        setResult("Checkpoint");
        return this;
    }

    public InstagramLoginEvent sentryBlock() {
        setResult("Sentry Block");
        return this;
    }

    public InstagramLoginEvent fail() {
        setResult("Fail");
        return this;
    }

    public InstagramLoginEvent twoFactorRequired() {
        setResult("2FA Required");
        return this;
    }

    @Override
    public String getName() {
        return "Instagram Login";
    }
}
