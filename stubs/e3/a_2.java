package e3;

/**
 * Stand-in for AdMob's ad error (the AdMob SDK is not served here): a code and a message.
 */
public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
