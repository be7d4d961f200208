/*
 * Encloses the ranges of quadratic expressions in interval arithmetic and inverts them. For the
 * univariate a*x²+b*x+c, getIntervalRange evaluates term by term, while getExactRange splits x at
 * zero and bounds each half through getRangeForPosX and getUpper. getDefinitionRegion goes the
 * other way and returns the x for which the quadratic can reach a given interval. evalRange and
 * inverse handle x'Ax+b'x+c by taking the off-diagonal part as one bilinear enclosure and each
 * diagonal term as a univariate quadratic.
 */
package tools.math;

import tools.math.interval.real.EHull;
import tools.math.interval.real.IAMath;
import tools.math.interval.real.IMAMath;
import tools.math.interval.real.RMath;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalMatrix;
import tools.math.interval.real.RealIntervalUnion;
import tools.math.interval.real.RealIntervalUnionVector;
import tools.math.interval.real.RealIntervalVector;

public final class QuadUtils {

	private QuadUtils() {};
	
	/**
	 * Null or zero coefficients are skipped, and if all three are skipped the zero interval is
	 * returned.
	 */
	public static RealInterval getIntervalRange(RealInterval a, RealInterval b, RealInterval c, RealInterval x) {
		RealInterval res = null;
		
		if ((a != null) && (!a.isZero()))
			res = IAMath.mul(a, IAMath.evenPower(x, 2.0));
		if ((b != null)&&(!b.isZero())) {
			RealInterval bx = IAMath.mul(b, x);
			res = (res == null) ? bx : IAMath.add(res, bx); 
		}
		if ((c != null)&&(!c.isZero())) {
			res = (res == null) ? c : IAMath.add(res, c); 
		}
		return (res == null) ? RealInterval.zero() : res;
	}
	
	/**
	 * For x ≤ 0 it substitutes y = -x, so a*x²+b*x = -((-a)*y²+b*y), and the half-line range is
	 * negated. An x that straddles zero is split into [0,xu] and [0,-xl], the second with b
	 * negated, and the two ranges are joined.
	 */
	public static RealInterval getExactRange(RealInterval a, RealInterval b, RealInterval c, RealInterval x) {
		if (x.getLower() >= 0.0) {
			RealInterval ri = getRangeForPosX(x, a, b);
			if ((c != null)&&(!c.isZero())) 
				ri = IAMath.add(ri, c);
			return ri;
		} else if (x.getUpper() <= 0.0) {
			RealInterval ri = IAMath.uminus(getRangeForPosX(IAMath.uminus(x), (a != null) && (!a.isZero()) ? IAMath.uminus(a) : null, b));
			if ((c != null)&&(!c.isZero())) 
				ri = IAMath.add(ri, c);
			return ri;
		} else {
			RealInterval ux = new RealInterval(0.0, x.getUpper().doubleValue());
			RealInterval lx = new RealInterval(0.0, -x.getLower().doubleValue());
			RealInterval up = getRangeForPosX(ux, a, b);
			RealInterval lo = getRangeForPosX(lx, a, (b != null) ? IAMath.uminus(b) : null);
			RealInterval ri = IAMath.union(up, lo);
			if ((c != null)&&(!c.isZero())) 
				ri = IAMath.add(ri, c);
			return ri;
		}
	}
	
	/**
	 * On x ≥ 0 both x² and x are nonnegative, so a*x²+b*x grows with a and b. The upper bound
	 * therefore uses au and bu, and the lower bound is the negated upper bound for -al and -bl. A
	 * null coefficient counts as zero.
	 */
	private static  RealInterval getRangeForPosX(RealInterval x, RealInterval a, RealInterval b) {
		double al, au, bl, bu;
		
		if (a != null) {
			al = a.getLower();
			au = a.getUpper();
		} else {
			al = 0.0;
			au = 0.0;
		}
		if (b != null) {
			bl = b.getLower();
			bu = b.getUpper();
		} else {
			bl = 0.0;
			bu = 0.0;
		}
		return new RealInterval(-getUpper(x, -al, -bl), getUpper(x, au, bu));
	}
	
	/**
	 * Rounded-up maximum of x*(a*x+b): the two endpoint values, plus the vertex value s*t =
	 * -b²/(4a) at t = -b/(2a) when the tests below place t inside x. Example: a=-1, b=2, x=[0,3]
	 * gives endpoint values 0 and -3, then s=1, t=1 and r=6>2, so the result is 1.
	 */
	private static double getUpper(RealInterval x, double a, double b) {
		double xl = x.getLower();
		double xu = x.getUpper();
		double u;
		if (a == 0.0) {
			u = Math.max(RMath.mul_hi(xl, b), RMath.mul_hi(xu, b));
		} else {
			u = Math.max(
						RMath.mul_hi(xl, RMath.add_hi(RMath.mul_hi(a, xl), b)),
							RMath.mul_hi(xu, RMath.add_hi(RMath.mul_hi(a, xu), b)));
			double s = RMath.div_hi(b, 2.0);
			double t = RMath.div_hi(s, -a);
			if (t > xl) {
				double r = RMath.mul_hi(RMath.mul_hi(-2.0, a), xu);
				if (r > b) {
					u = Math.max(u, RMath.mul_hi(s, t));
				}
			}
		}
		return u;
	}
	
	/**
	 * Takes au and bu on x ≥ 0, and au with -bl for y = -x, mirrored back by neg(). The upper
	 * limit is rewritten as -a*x²-b*x ≥ -ru and uses the smallest coefficients. The two sets are
	 * intersected, an infinite side adds no constraint, and a null r gives the whole line.
	 */
	public static RealIntervalUnion getDefinitionRegion(RealInterval a, RealInterval b, RealInterval r) {		
		double al, au, bl, bu, rl, ru;
		
		if (a != null) {
			al = a.getLower();
			au = a.getUpper();
		} else
			al = au = 0.0;
		if (b != null) {
			bl = b.getLower();
			bu = b.getUpper();
		} else
			bl = bu = 0.0;
		if (r != null) {
			rl = r.getLower();
			ru = r.getUpper();
		} else {
			rl = Double.NEGATIVE_INFINITY;
			ru = Double.POSITIVE_INFINITY;
		}
		
		RealIntervalUnion zl = null, zu = null;
		if (rl != Double.NEGATIVE_INFINITY) {
			RealIntervalUnion up_cl = getDefinitionRegion(au, bu, rl);
			RealIntervalUnion un_cl = getDefinitionRegion(au, -bl, rl);
			un_cl.neg();
			zl = up_cl; zl.unite(un_cl);
		}
		if (ru != Double.POSITIVE_INFINITY) {
			RealIntervalUnion up_cu = getDefinitionRegion(-al, -bl, -ru);
			RealIntervalUnion un_cu = getDefinitionRegion(-al, bu, -ru);
			un_cu.neg();
			zu = up_cu; zu.unite(un_cu);
		}
		
		if (zl != null) 
			if (zu != null) {
				zl.intersect(zu);
				return zl;
			} else
				return zl;
		if (zu != null)
			return zu;
		return new RealIntervalUnion(new RealInterval[]{RealInterval.universe()});
	}
	/**
	 * the definition range of the inverse of qe=a*x² + b*x + c
	 */
	public static RealIntervalUnion getDefinitionRegion(double a, double b, double c) {
		// Returns the part of x ≥ 0 where a*x²+b*x ≥ c, with delta = (b/2)²+a*c and directed
		// rounding. The smaller root is taken as c/(b/2+√delta). Example: a=0, b=2, c=3 gives
		// delta=1 and z=2, so the result is [1.5,∞). When b<0, c≤0 and a>0, a second piece [x2l,∞)
		// is added. An infinite xl or x2l marks an empty piece.
		double xl, xu, x2l, x2u;
		xl = 0.0; xu = Double.POSITIVE_INFINITY;
		x2l = Double.POSITIVE_INFINITY; x2u = Double.POSITIVE_INFINITY;

		if (b >= 0.0) {
			b = RMath.div_hi(b, 2.0);
			if (c >= 0.0) {
				double delta = RMath.add_hi(RMath.quad_hi(b), RMath.mul_hi(a, c));
				if (delta < 0.0) {
					xl = Double.POSITIVE_INFINITY;
				} else {
					if ((a == 0)&(b == 0)) {
						// 0 >= c holds on the whole half line for c == 0, nowhere for c > 0.
						if (c > 0.0) xl = Double.POSITIVE_INFINITY;
					} else {
						double z = RMath.add_hi(b, RMath.root_hi(delta, 2));
						xl = -RMath.div_hi(-c, z);
						if (a < 0) {
							xu = RMath.div_hi(z, -a);
						}
					}
				}
			} else {
				if (a < 0.0) {
					double delta = RMath.add_hi(RMath.quad_hi(b), RMath.mul_hi(a, c));
					double z = RMath.add_hi(b, RMath.root_hi(delta, 2));
					xu = RMath.div_hi(z, -a);
				}
			}
		} else {
			b = RMath.div_lo(b, 2.0);
			if (c > 0.0) {
				if (a > 0.0) {
					double delta = RMath.add_lo(RMath.quad_lo(b), RMath.mul_lo(a, c));
					double z = RMath.add_lo(-b, RMath.root_lo(delta, 2));
					xl = RMath.div_lo(z, a);
				} else {
					xl = Double.POSITIVE_INFINITY;
				}
			} else {
				double delta = RMath.add_lo(RMath.quad_lo(b), RMath.mul_lo(a, c));
				if  (delta >= 0.0) {
					double z = RMath.add_lo(-b, RMath.root_lo(delta, 2));
					xu = -RMath.div_lo(c, z);
					if (a > 0.0) {
						x2l = RMath.div_lo(z, a);
					}
				}
			}
		}
		RealIntervalUnion u = new RealIntervalUnion();
		if ((xu != Double.NEGATIVE_INFINITY) && (xl != Double.POSITIVE_INFINITY))
			u.add(new RealInterval(xl, xu));
		if ((x2u != Double.NEGATIVE_INFINITY) && (x2l != Double.POSITIVE_INFINITY))
			u.add(new RealInterval(x2l, x2u));
		return u;
	}
	
	/**
	 * When both diagonal coefficients of coordinate k are zero, its entry is not set.
	 */
	private static RealIntervalVector getQuadRanges(RealIntervalMatrix A, RealIntervalVector b, RealIntervalVector x) {
		int n = x.getDimension();
		RealIntervalVector ranges = new RealIntervalVector(n);
		for (int k = 0; k < n; k++) {
			RealInterval ar = A.get(k,k);
			RealInterval br = b.get(k);
			if (!ar.isZero()) {
				ranges.set(k, getExactRange(ar, br, null, x.get(k)));
			} else if (!br.isZero()) {
				ranges.set(k, IAMath.mul(br, x.get(k)));
			}
		}
		return ranges;
	}
	
	/**
	 * Splitting off the strict upper part means each x_k appears only once, in its own quadratic,
	 * so its exact range avoids the overestimate of the crude x'Ax form.
	 */
	public static RealInterval evalRange(RealIntervalMatrix A, RealIntervalVector b, RealInterval c, RealIntervalVector x, boolean crudeEval) {
		if (crudeEval) 
			return IAMath.add(IAMath.add(IMAMath.mul(x, A, x), IMAMath.sprod(b, x)), c);

		RealInterval r = (c.isZero()) ? null : c; 
		RealIntervalMatrix Aupper = IMAMath.getStrictUpperDiagonal(A);
		RealInterval bilin = IMAMath.mul(x, Aupper, x);
		if (!bilin.isZero()) {
			r = (r == null) ? bilin : IAMath.add(r, bilin);
		}
		RealIntervalVector ranges = getQuadRanges(A, b, x);
		for (Integer i: ranges) {
			r = (r == null) ? ranges.get(i) : IAMath.add(r, ranges.get(i));
		}
		return (r == null) ? RealInterval.zero() : r;
	}
		
	
	/**
	 * Returns null when the ellipsoid hull finds no solution in x. Otherwise each coordinate k
	 * starts from a copy of r minus c and minus the bilinear enclosure, subtracts the other
	 * coordinates' ranges, and solves its own quadratic.
	 */
	public static RealIntervalUnionVector inverse(RealIntervalMatrix A, RealIntervalVector b, RealInterval c, RealIntervalVector x, RealInterval r, boolean useEhull, EHull ehull) {
		// move the const to the rhs
		if (!c.isZero())
			r = IAMath.sub(r, c);
		
		// check if solution outside of bound
		if (useEhull) { 
			// A null ehull is replaced by a new EHull. A failed computation leaves x unchanged.
			if (!A.isDiagonal()) {
				if (ehull == null)
					ehull = new EHull();
				ehull.compute(A, b, r);
				if (ehull.isSuccess()) {
					if (ehull.isInfeasible())
						return null;
					else {
						x = IMAMath.intersect(x, ehull.getX());
						if (x.isEmpty())
							return null;
					}
				}
			}
		}
		
		// move the cross terms to the rhs
		RealIntervalMatrix Aupper = IMAMath.getStrictUpperDiagonal(A);
		RealInterval bilin = IMAMath.mul(x, Aupper, x); 
		if (!bilin.isZero())
			r = IAMath.sub(r, bilin);
		
		RealIntervalUnionVector inverse = new RealIntervalUnionVector(x.getDimension());
		int n = x.getDimension();
		RealIntervalVector ranges = getQuadRanges(A, b, x);
		for (int k = 0; k < n; k++) {
			RealInterval r2 = r.clone();
			for (Integer i: ranges) 
				if (i != k) 
					r2 = IAMath.sub(r2, ranges.get(i));
			inverse.set(k, getDefinitionRegion(A.get(k, k), b.get(k), r2));
		}
		return inverse;
	}
}
