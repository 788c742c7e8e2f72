package b.b.a.a.o;

/**
 * Stand-in for an outside elevation-overlay setting (no registry here serves it).
 */
public class a_2 {
    /** Whether the elevation overlay is enabled. */
    public boolean a;
}
