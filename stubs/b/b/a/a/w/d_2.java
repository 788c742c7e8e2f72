package b.b.a.a.w;

/**
 * Stand-in for an outside corner treatment of a shape (no registry here serves it).
 */
public class d_2 {
}
