package b.b.a.a.l;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * Stand-in for an outside interface (no registry here serves it): a view that reveals itself in a
 * circle, with its reveal info, the Property that animates it and the evaluator between two.
 */
public interface c_2 {
    e_2 getRevealInfo();

    void setRevealInfo(e_2 revealInfo);

    /** Centre a, b and radius c of the revealed circle. */
    class e_2 {
        public float a;
        public float b;
        public float c;

        public e_2(float a, float b, float c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
    }

    /** Gets and sets the reveal info of the view. */
    class c_3 extends Property<c_2, e_2> {
        public static final Property<c_2, e_2> a = new c_3();

        public c_3() {
            super(e_2.class, "circularReveal");
        }

        @Override
        public e_2 get(c_2 view) {
            return view.getRevealInfo();
        }

        @Override
        public void set(c_2 view, e_2 value) {
            view.setRevealInfo(value);
        }
    }

    /** Interpolates centre and radius. */
    class b_2 implements TypeEvaluator<e_2> {
        public static final TypeEvaluator<e_2> a = new b_2();

        @Override
        public e_2 evaluate(float fraction, e_2 start, e_2 end) {
            return new e_2(start.a + (end.a - start.a) * fraction, start.b + (end.b - start.b) * fraction,
                    start.c + (end.c - start.c) * fraction);
        }
    }
}
