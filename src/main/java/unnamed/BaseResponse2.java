package unnamed;

public class BaseResponse2 {

    @pf(a = "status")
    private String status;

    @pf(a = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Only the exact, case-sensitive status "ok" counts. A null status is not ok.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }
}
