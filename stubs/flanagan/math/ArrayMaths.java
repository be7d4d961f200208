/*
 * Stand-in for flanagan.math.ArrayMaths, which no registry serves: an array of numbers, only as
 * far as tools.math.FlangMatrix and the Matrix stand-in beside it need one.
 */
package flanagan.math;

public class ArrayMaths {
	private final double[] values;

	public ArrayMaths(double[] values) {
		this.values = values.clone();
	}

	double[] values() {
		return values;
	}
}
