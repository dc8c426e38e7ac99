/*
 * Analytics event recording the answer to the follow-me popup. Both methods set the same response
 * key, so calling both keeps the last.
 */
package unnamed;

public class AutoFollowMePopupEvent extends AnalyticsEvent {

    private void setResponse(String response) {
        putParam("response", response);
    }

    public AutoFollowMePopupEvent followMeChecked() {
        setResponse("Follow Me Checked");
        return this;
    }

    public AutoFollowMePopupEvent followMeUnchecked() {
        setResponse("Follow Me Unchecked");
        return this;
    }

    @Override
    public String getName() {
        return "Auto Follow Me Popup";
    }
}
