package unnamed;

@SuppressWarnings("unused")
public class ChallengeResponse extends ApiResponse {
    @JsonKey("action")
    private String action;

    @JsonKey("step_name")
    private String stepName;

    @JsonKey("step_data")
    private StepData stepData;

    @JsonKey("logged_in_user")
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
     * Contact details for the current step. Which fields are present depends on the step.
     */
    public static final class StepData {
        @JsonKey("email")
        private String email;

        @JsonKey("phone_number")
        private String phoneNumber;

        @JsonKey("contact_point")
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
