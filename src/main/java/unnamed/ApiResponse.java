/*
 * The common shape of the JSON replies parsed here. Gson fills the annotated fields from the reply
 * body, and subclasses add fields for their own endpoint. The status and error checks compare
 * stored strings against the public constants.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class ApiResponse implements Serializable {

    /**
     * These constants are public and not final, so reassigning one changes what every check below
     * compares against.
     */
    public static String statusOk = "ok";
    public static String statusFail = "fail";
    public static String loginRequired = "login_required";
    public static String feedbackRequired = "feedback_required";
    public static String challengeRequired = "challenge_required";
    public static String checkpointRequired = "checkpoint_required";
    public static String checkpointLoggedOut = "checkpoint_logged_out";
    public static String sentryBlock = "sentry_block";

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("error_type")
    private String errorType;

    @SerializedName("checkpoint_url")
    private String checkpointUrl;

    @SerializedName("challenge")
    private ChallengeInfo challenge;

    public String getMessage() {
        return message;
    }

    /**
     * Calling equals on the constant means a missing (null) status gives false instead of
     * throwing.
     */
    public boolean isOk() {
        return statusOk.equals(status);
    }

    public boolean isFail() {
        return statusFail.equals(status);
    }

    /**
     * The login, checkpoint and challenge checks read message, not status or errorType. A reply
     * whose status is fail still returns false here unless message holds that exact code.
     */
    public boolean isLoginRequired() {
        return loginRequired.equals(message);
    }

    public boolean isCheckpointRequired() {
        return checkpointRequired.equals(message);
    }

    public boolean isChallengeRequired() {
        return challengeRequired.equals(message);
    }

    /**
     * Only this check reads errorType.
     */
    public boolean isSentryBlock() {
        return sentryBlock.equals(errorType);
    }

    public String getCheckpointUrl() {
        return checkpointUrl;
    }

    public ChallengeInfo getChallenge() {
        return challenge;
    }
}
