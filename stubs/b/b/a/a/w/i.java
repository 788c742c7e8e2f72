package b.b.a.a.w;

/**
 * Stand-in for an outside rounded corner treatment (no registry here serves it).
 */
public class i extends d_2 {
}
