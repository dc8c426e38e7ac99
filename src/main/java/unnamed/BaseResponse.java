package unnamed;

public class BaseResponse {

    @pf(a = "status")
    private String status;

    @pf(a = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Exact, case-sensitive match; a missing status gives false.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }
}
