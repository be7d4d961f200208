/*
 * Encloses the solution set of an interval quadratic constraint in a box, by way of the ellipsoid
 * ||R(x-xShift)||_2 <= delta. The public compute first normalizes the input. It checks that all
 * diagonals of A share one sign, negates A and b when they are nonpositive, and symmetrizes A. It
 * keeps the DirCholFac factorization and inverse C cached while A stays equal. The private compute
 * then derives coordinate widths from C, centers x at an approximate minimizer, encloses the
 * radius with interval arithmetic, and sets x, delta and errorCode for the getters.
 */
package tools.math.interval.real;

import tools.math.MathException;
import tools.math.RealMatrix;
import tools.math.RealVector;

/**
 * Computes an interval enclosure of the set of x satisfying the quadratic constraint x'Ax+b'x&lt;=c, with A
 * square and semidefinite, in the form
 *
 *     ||R(x-xShift)||_2&lt;=delta
 *
 * where R is obtained from the Cholesky-like factorization computed by {@link DirCholFac}.
 */

public class EHull {

  /**
   * No error found flag
   */
  public static final int NO_ERROR = -1;

  /**
   * Indefinite A matrix found (diagonal entries of A with mixed signs)
   */
  public static final int INDEFINITE_A_FOUND = 2;

  /**
   * Unbounded constraint found
   */
  public static final int UNBOUNDED_CONSTAINT_FOUND = 4;

  /**
   * Cholesky factorization failed
   */
  public static final int CHOLESKY_FACTORIZATION_FAILED = 5;

  /**
   * Poor triangular inverse
   */
  public static final int POOR_TRIANGULAR_INVERSE = 10;

  /**
   * Problem severely ill conditioned
   */
  public static final int SEVERELY_ILL_CONDITIONED = 20;

  /**
   * Poor H matrix certificate
   */
  public static final int POOR_H_MATRIX_CERTIFICATE = 30;


  /**
   * Normalized symmetric A of the last call, compared with equals to decide whether dchol and C
   * can be reused.
   */
  private RealIntervalMatrix A;
  private RealIntervalVector b;
  private double c;

  private DirCholFac dchol;
  /**
   * Inverse of R in A's original order, or its identity or diagonal shortcut; cached together with
   * dchol.
   */
  private RealMatrix C;
  /**
   * Center -C C' b_mid / 2 of the ellipsoid.
   */
  private RealVector xShift;
  private RealIntervalVector x;
  /**
   * Upper bound of the ellipsoid radius; -1 when the set was found empty.
   */
  private double delta;
  private int errorCode;

  private static final int TESTPROB = 3;

  private static final boolean ROUNDING = false;

  /**
   * Defaults: rounded factorization, no debug output.
   */
  public void compute(RealIntervalMatrix A, RealIntervalVector b, RealInterval c) {
    compute(A, b, c, true, false);
  }

  /**
   * Only one end of c is used: its upper bound for nonnegative diagonals, and its lower bound on
   * the negated problem otherwise. This method sets errorCode only on its early exits; the private
   * compute sets it on every other path.
   */
  public void compute(RealIntervalMatrix A, RealIntervalVector b, RealInterval c, boolean corr_round, boolean debug) {
    if (!A.isSquare())
      throw new MathException("The input matrix A must be square");
    if (A.getRowNum() != b.getDimension())
      throw new MathException("Dimension between A and b mismath");
    // Check that all diagonal entries of A have the same sign
    int psd = 0; // 1:PSD,-1:NSD

    // psd holds the sign of the diagonals seen so far; a diagonal straddling zero, or a change of
    // sign, resets it to 0 and ends the loop. An empty A also leaves it at 0.
    for (int i = 0; i < A.getRowNum(); i++) {
      RealInterval a = A.get(i, i);
      if (a.getLower() < 0. && a.getUpper() > 0.) {
        psd = 0;
        break;
      }
      // A lower bound of exactly 0 counts as nonnegative; a negative lower bound with upper <= 0
      // counts as nonpositive.
      if (a.getLower() >= 0.) {
        if (psd == -1) {
          psd = 0;
          break;
        }
        psd = 1;
      } else {
        if (psd == 1) {
          psd = 0;
          break;
        }
        psd = -1;
      }
    }
    if (psd == 0) {
      errorCode = INDEFINITE_A_FOUND;
      return;
    }
    double cc;
    if (psd == 1) {
      if (c.getUpper() == Double.POSITIVE_INFINITY) {
        errorCode = UNBOUNDED_CONSTAINT_FOUND;
        return;
      }
      cc = c.getUpper().doubleValue();
    } else {
      if (c.getLower() == Double.NEGATIVE_INFINITY) {
        errorCode = UNBOUNDED_CONSTAINT_FOUND;
        return;
      }
      // Negating gives a nonnegative form with -lower(c) on the right, e.g. c = [-3, 5] gives cc =
      // 3.
      A = IMAMath.uminus(A);
      b = IMAMath.uminus(b);
      cc = -c.getLower();
    }
    // DirCholFac rejects nonsymmetric input, so IMAMath.symm replaces such an A.
    if (!A.isSymmetric())
      A = IMAMath.symm(A);
    // A new or different A drops the cached factorization and inverse; with an equal A, only b and
    // c change.
    if (this.A == null || !this.A.equals(A)) {
      this.A = A;
      dchol = null;
      C = null;
    }
    this.b = b;
    this.c = cc;
    compute(corr_round, debug);
  }

  private void compute(boolean corr_round, boolean debug) {
    final int n = A.getRowNum();
    if (dchol == null)
      dchol = new DirCholFac(A, corr_round, true, debug);
    if (!dchol.isSuccess()) {
      errorCode = CHOLESKY_FACTORIZATION_FAILED;
      return;
    }
    // R in A's original order, so R'R approximates A without a permutation.
    RealMatrix R = dchol.getRPerm();
    RealVector d = new RealVector(n);
    double beta;
    // Identity and diagonal R get exact inverse shortcuts with beta = 1 and no certificate;
    // otherwise the computed inverse C is checked below.
    if (R.isUnit()) { // A is the identity matrix
      if (C == null) C = RealMatrix.identity(n);
      for (int i = 0; i < n; i++)
        d.set(i, 1.0);
      beta = 1.0;
    } else if (R.isDiag()) { // A is a diagonal matrix
      if (C == null) C = new RealMatrix(n, n);
      for (int i = 0; i < n; i++) {
        // Diagonal inverse entry; its absolute value is the row norm of C, used as the width.
        double a = RMath.div_hi(1., R.get(i, i));
        d.set(i, Math.abs(a));
        C.set(i, i, a);
      }
      beta = 1.0;
    } else { // A is a full matrix
      if (C == null) C = R.invert();

      // H matrix certificate
      RealMatrix Hinf = C.mult(R.uminus()).uminus();
      RealMatrix Hsup = C.mult(R);
      RealVector dH = Hinf.getDiag();
      // It is enough to check the inf matrix because, if inf matrix is not and H matrix, also the sup matrix is not
      for (int i = 0; i < n; i++)
        if (dH.get(i) < 0.) {
          errorCode = POOR_TRIANGULAR_INVERSE;
          return;
        }
      // H1 is a comparison matrix: minus the diagonal of CR on the diagonal, the larger magnitude
      // off it.
      RealMatrix H1 = new RealMatrix(n, n);
      for (int i = 0; i < n; i++)
        for (int j = 0; j < n; j++)
          if (i == j)
            H1.set(i, j, -dH.get(i));
          else
            H1.set(i, j, Math.max(Math.abs(Hinf.get(i, j)), Math.abs(Hsup.get(i, j))));
      // d_i is the Euclidean norm of row i of C, taken from the diagonal of CC'.
      d = C.mult(C.trans()).getDiag();
      for (int i = 0; i < n; i++) {
        double e = d.get(i);
        if (Double.isInfinite(e) || e <= 0.) {
          errorCode = POOR_TRIANGULAR_INVERSE;
          return;
        }
        d.set(i, Math.sqrt(e));
      }
      // After the negation below, beta = min over i of (dH_i d_i - sum over j != i of |H_ij| d_j)
      // / d_i, and a positive value certifies diagonal dominance under the d scaling. Example: if
      // CR is exactly the identity, H1 = -I, every ratio is -1 and beta = 1.
      RealVector H1d = H1.mult(d);
      beta = Double.NEGATIVE_INFINITY;
      for (int i = 0; i < n; i++) {
        double a = H1d.get(i) / d.get(i);
        if (Double.isNaN(a)) {
          errorCode = POOR_H_MATRIX_CERTIFICATE;
          return;
        }
        if (beta < a) beta = a;
      }
      beta = -beta;
      if (beta <= 0.) {
        errorCode = SEVERELY_ILL_CONDITIONED;
        return;
      }

    }
    // w_i = d_i / beta is the box half-width of coordinate i per unit radius; with an exact
    // inverse it is just the row norm of C.
    RealVector w = d.mul(1. / beta);

    // zs = C' b_mid / 2, so xShift = -C zs = -C C' b_mid / 2.
    RealVector zs = C.trans().mult(0.5, b.getMid());
    xShift = C.mult(zs).uminus();
    RealIntervalVector xi = new RealIntervalVector(xShift);
    RealIntervalVector zi = new RealIntervalVector(zs);
    RealIntervalMatrix Ri = new RealIntervalMatrix(R);

    // R xi is reused in both gamma and Delta.
    final RealIntervalVector Rxi = IMAMath.mul(Ri, xi);
    // The norm term is zs - RC zs, which vanishes when RC is the identity; the second term then
    // reduces to the spread of b about its midpoint, weighted by w.
    RealInterval gamma = IAMath.add(IMAMath.norm(IMAMath.add(zi, Rxi), 2),
        IMAMath.sprod(
            new RealIntervalVector(w),
            IMAMath.abs(IMAMath.sub(
                    IMAMath.mul(IAMath.div(RealInterval.one(), new RealInterval(2.)), b),
                    IMAMath.mul(IMAMath.transpose(Ri), zi))
            )
        )
    );

    // Delta = gamma^2 + c - b.xi - ||R xi||^2, the squared radius left at the center, formed in
    // interval arithmetic.
    RealInterval Delta = IAMath.sub(
        IAMath.sub(IAMath.add(IAMath.pow(gamma, 2.), new RealInterval(c)),
            IMAMath.sprod(b, xi)),
        IMAMath.sprod(Rxi, Rxi));
    errorCode = NO_ERROR;
    // A negative upper bound on Delta marks the set as empty; this counts as success with no
    // enclosure.
    if (Delta.getUpper() < 0.) {
      delta = -1;
      x = null;
      return;
    }
    // Radius enclosure gamma + sqrt(Delta); only its upper bound is kept as delta.
    RealInterval deltai = IAMath.add(gamma, IAMath.root(Delta, 2));
    delta = deltai.getUpper();
    RealIntervalVector dw = IMAMath.mul(deltai, new RealIntervalVector(w));
    // Box xShift plus or minus deltai*w, taking the outer ends of the interval results.
    x = new RealIntervalVector(IMAMath.sub(xi, dw).getLower(), IMAMath.add(xi, dw).getUpper());
  }

  public boolean isSuccess() {
    return errorCode == NO_ERROR;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorString() {
    String err;
    switch (errorCode) {
      case INDEFINITE_A_FOUND:
        err = "Diagonal entries of A have mixed signs, A is indefinite";
        break;
      case UNBOUNDED_CONSTAINT_FOUND:
        err = "The constraint seems to be unbounded";
        break;
      case CHOLESKY_FACTORIZATION_FAILED:
        err = "Cholesky factorization failed: " + dchol.getErrorString().toLowerCase();
        break;
      case POOR_TRIANGULAR_INVERSE:
        err = "Poor triangualr inverse";
        break;
      case SEVERELY_ILL_CONDITIONED:
        err = "Problem severely ill conditioned";
        break;
      case POOR_H_MATRIX_CERTIFICATE:
        err = "Poor H matrix certificate";
        break;
      default:
        err = "";
    }
    return err;
  }

  /**
   * Also true before any successful compute; a failing call leaves x as an earlier call set it.
   */
  public boolean isInfeasible() {
    return x == null;
  }

  public RealIntervalVector getX() {
    return x;
  }

  /**
   * Needs a prior compute that built dchol.
   */
  public RealMatrix getRPerm() {
    return dchol.getRPerm();
  }

  public RealVector getXShift() {
    return xShift;
  }


  public double getDelta() {
    return delta;
  }


  /**
   * noRound is passed as corr_round, with debug printing on.
   */
  public static EHull test(RealIntervalMatrix A, RealIntervalVector b, RealInterval c, boolean noRound) {
    System.out.println(A.getUpper().toFullString("sup(A)="));
    System.out.println("sup(b)=" + b.getUpper());
    System.out.println("c=" + c);
    EHull ehull = new EHull();
    ehull.compute(A, b, c, noRound, true);
    if (ehull.isSuccess()) {
      if (ehull.isInfeasible())
        System.out.println("Problem has been found infeasible");
      else {
        System.out.println("Enclosure:");
        System.out.println("||" + ehull.getRPerm().toString() + "(x-" + ehull.getXShift() + ")||_2<=" + ehull.getDelta());
        System.out.println("found x=" + ehull.getX());
      }
    } else
      System.out.println("Ehull failed:" + ehull.getErrorString());
    return ehull;
  }


  /**
   * Builds A from an upper triangular B with a large entry N, scales A and b by the scaling
   * vector, and tests the constraint with c = (-inf, -26].
   */
  public static void main(String[] args) {
    double N = 5.e6;
    RealMatrix B = new RealMatrix(new double[][]{
        {2, N, 3, -7}, {0, 1, -1, -5}, {0, 0, 1, 0}, {0, 0, 0, 1}});
    RealMatrix A = B.transAMult(B);
    RealVector b = new RealVector(0, 2, 2 * N, 0);
    RealVector scaling = new RealVector(1.e6, 1, 1.e6, 1.e5);
    RealMatrix Ascal = A.scale(scaling);
    RealVector bscal = b.mul(scaling);
    test(new RealIntervalMatrix(Ascal), new RealIntervalVector(bscal),
        new RealInterval(Double.NEGATIVE_INFINITY, -26.0), ROUNDING);
    System.out.println("********************************************************************************************");

  }

}
