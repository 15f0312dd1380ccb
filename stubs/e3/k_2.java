package e3;

/**
 * Stand-in for AdMob's load ad error (the AdMob SDK is not served here).
 */
public class k_2 extends a_2 {
    public k_2(int code, String message) {
        super(code, message);
    }
}
