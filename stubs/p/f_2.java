package p;

/**
 * Stand-in for a listener type of a library that is not served here; nothing calls it.
 */
public interface f_2 {
}
