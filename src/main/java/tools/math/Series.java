package tools.math;

import java.util.ArrayList;

/**
 * A series of numbers with its sum, mean and variance.
 */
public class Series {
	private ArrayList<Double> data = new ArrayList<Double>();

	public void add(double d) {
		data.add(d);
	}

	public double getSum() {
		double s = 0;
		for (double d : data) s += d;
		return s;
	}

	/** The mean, NaN for an empty series. */
	public double getMean() {
		// An empty series gives 0/0, which is NaN.
		return getSum() / data.size();
	}

	/** The sample variance, sum((x-mean)^2)/(n-1); 0 for fewer than two numbers. */
	public double getVar() {
		if (data.size() < 2) return 0;
		// The mean is taken first and the squared deviations are summed in a second pass.
		double m = getMean(), s = 0;
		for (double d : data) s += (d - m) * (d - m);
		return s / (data.size() - 1);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
