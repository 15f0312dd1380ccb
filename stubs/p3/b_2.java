package p3;

/**
 * Stand-in for AdMob's interstitial load callback (the AdMob SDK is not served here):
 * a() failed, b() loaded.
 */
public abstract class b_2 {
    public void a(e3.k_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
