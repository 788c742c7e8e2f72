package a.a.e;

/**
 * Stand-in for an outside result callback (androidx's, not served here): a(result) receives the
 * result of a request, such as a permission's Boolean.
 */
public interface b_2 {
    void a(Object result);
}
