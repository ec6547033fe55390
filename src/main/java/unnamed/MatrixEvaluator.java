/*
 * Type evaluator that animates between two Matrix values by linearly interpolating each of their
 * nine entries.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    /**
     * Scratch arrays and the result are reused, so every call returns the same Matrix object,
     * overwritten by the next evaluation.
     */
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final Matrix result = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            // endValues is overwritten in place with the blended values: a scale entry going from
            // 1 to 3 at fraction 0.25 becomes 1.5.
            endValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        }
        result.setValues(endValues);
        return result;
    }

}
