package e3;

/**
 * Stand-in for AdMob's full-screen content callback (the AdMob SDK is not served here):
 * a() clicked, b() dismissed, c() failed to show, e() shown.
 */
public abstract class j_2 {
    public void a() {
    }

    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
