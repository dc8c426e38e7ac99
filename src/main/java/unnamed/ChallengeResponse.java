/*
 * Extends the common reply with the fields of a challenge step: the action, the step name, step
 * data holding email, phone and contact point, and a logged-in user when the reply includes one.
 * The status and message checks still come from ApiResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ChallengeResponse extends ApiResponse {
    @SerializedName("action")
    private String action;

    @SerializedName("step_name")
    private String stepName;

    @SerializedName("step_data")
    private StepData stepData;

    @SerializedName("logged_in_user")
    private User loggedInUser;


    public String getAction() {
        return action;
    }

    public String getStepName() {
        return stepName;
    }

    public StepData getStepData() {
        return stepData;
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    /**
     * A static nested class, so Gson can build it without an outer instance. Each of its three
     * values stays null when the reply leaves it out.
     */
    public static final class StepData {
        @SerializedName("email")
        private String email;

        @SerializedName("phone_number")
        private String phoneNumber;

        @SerializedName("contact_point")
        private String contactPoint;

        public String getEmail() {
            return email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getContactPoint() {
            return contactPoint;
        }
    }
}
