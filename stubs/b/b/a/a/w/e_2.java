package b.b.a.a.w;

/**
 * Stand-in for an outside cut corner treatment (no registry here serves it).
 */
public class e_2 extends d_2 {
}
