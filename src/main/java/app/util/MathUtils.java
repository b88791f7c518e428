package app.util;

public class MathUtils {
    
    // lerp(a,b,t) = a + t * (b-a), t=0~1.0
    static public float lerp(float n1, float n2, float tIn0Out1) {
        // t is not clamped, so values outside 0–1 extrapolate. lerp(10, 20, 0.25) = 12.5.
        return n1 + tIn0Out1 * (n2 - n1);
    }
    
}
