package e3;

/**
 * Stand-in for AdMob's ad request and its builder (the AdMob SDK is not served here).
 */
public class e_2 {

    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
