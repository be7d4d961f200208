/*
 * Builds an upper triangular R with R'R close to a symmetric interval matrix, one step at a time,
 * on a working copy whose trailing block is replaced after each step by an interval Schur
 * complement. The constructor does all the work through one of two loops, which differ only in
 * using plain arithmetic or the RMath _hi helpers; results are then read through getters. A step
 * can stop early with an error code, which leaves R partly filled and keeps the failing alpha, qi,
 * delta and k for getErrorString. getRes and getMaxRelError lazily check the result by enclosing
 * the permuted A minus R'R.
 */
package tools.math.interval.real;

import tools.math.MathException;
import tools.math.MathTools;
import tools.math.RealMatrix;
import tools.math.RealVector;
import tools.math.sparse.MatrixPos;

/**
 * Cholesky-like factorization A ~ R'R of a symmetric interval matrix A, with optional diagonal pivoting
 * and optional upward rounding of the floating point operations.
 * <p>
 * When the factorization fails, the error code and the last step index tell where it stopped.
 */

public class DirCholFac {

  /**
   * No error found flag
   */
  public static final int NO_ERROR = -1;
  /**
   * Negative pivot found flag
   */
  public static final int NEGATIVE_PIVOT = 10;

  /**
   * Negative sub-diagonal entry found
   */

  public static final int NEGATIVE_SUB_DIAGONAL = 20;

  /**
   * Negative residual pivot found
   */

  public static final int NEGATIVE_RESIDUAL_PIVOT = 30;

  /**
   * The loops work on a clone of this matrix, and getRes reads it again in permuted order.
   */
  private RealIntervalMatrix A;
  private boolean pivoting;
  private boolean debug;
  /**
   * Upper triangular in the pivoted order: step k writes only row k, from column k rightwards, and
   * later swaps move earlier columns along with the pivot.
   */
  private RealMatrix R;
  /**
   * perm[i] is the index in A of the row and column that ended up at position i.
   */
  private int[] perm;

  // Last step variables
  double alpha, qi, delta;
  /**
   * Step index where the loop stopped; equals the matrix size after a full factorization.
   */
  private int k;
  private int errorCode;
  /**
   * Filled on the first call to getRes and reused afterwards, together with maxRelError.
   */
  private RealIntervalMatrix res; // Error matrix interval enclosure
  private double maxRelError;

  private static final int TESTPROB = 5;

  private static final boolean ROUNDING = false;

  /**
   * Defaults: rounded arithmetic, diagonal pivoting on, no debug printing.
   */
  public DirCholFac(RealIntervalMatrix A) {
    this(A, true, true, false);
  }

  /**
   * corr_round selects fac_round over fac_noround; debug only controls printing in getRes.
   * Non-square or non-symmetric input throws before any field is set.
   */
  public DirCholFac(RealIntervalMatrix A, boolean corr_round, boolean pivoting, boolean debug) {
    if (!A.isSquare())
      throw new MathException("The input matrix must be square");
    if (!A.isSymmetric())
      throw new MathException("The input matrix must be symmetric");
    this.A = A;
    this.pivoting = pivoting;
    this.debug = debug;
    if (corr_round)
      fac_round();
    else
      fac_noround();
  }

  /**
   * Step k takes the largest diagonal lower bound as the pivot alpha and uses it for row k of R.
   * It then replaces the trailing block of AA by an interval that widens each A(i,j) -
   * R(k,i)R(k,j). Example with main's matrix [1,-0.5;-0.5,1]: alpha is 1, and the off-diagonal is
   * a point, so gamma is about sqrtn times EPS. R(0,1) is about -0.5, AA(1,1) becomes about 0.75,
   * and the last step sets R(1,1) near sqrt(0.75).
   */
  private void fac_noround() {
    int ind, i, j, pp, pind;
    final int n = A.getRowNum();
    RealIntervalMatrix AA = A.clone();

    // Identity start; the swaps below keep perm in step with the rows and columns of AA and R.
    perm = new int[n];
    for (i = 0; i < n; i++)
      perm[i] = i;
    R = new RealMatrix(n, n);
    errorCode = NO_ERROR;

    // sqrt(n)+1 scales the largest weighted off-diagonal width into the shrink factor gamma below.
    final double sqrtn = Math.sqrt(n) + 1.0;
    double alphan, rho, gamma, r, d1, d2, an, ap;

    for (k = 0; k < n; k++) {
      // Pivoting
      alpha = AA.get(k, k).getLower();
      // Stays 0 when no later diagonal beats position k; a real swap partner always lies above k,
      // so 0 can mean none.
      pind = 0;
      if (pivoting)
        for (j = k + 1; j < n; j++) {
          double dl = AA.get(j, j).getLower();
          if (dl > alpha) {
            alpha = dl;
            pind = j;
          }
        }
      // A pivot whose lower bound is not positive has no usable square root, so the loop stops
      // with k pointing at this step.
      if (alpha <= 0.) {
        errorCode = NEGATIVE_PIVOT;
        return;
      }
      // Swapping R's columns carries the entries already written in rows above k; rows k and pind
      // of R are still zero here.
      if (pind > 0) { // Permutation needed -> swap rows and columns
        pp = perm[k];
        perm[k] = perm[pind];
        perm[pind] = pp;
        AA.swapCols(k, pind);
        AA.swapRows(k, pind);
        R.swapCols(k, pind);
        R.swapRows(k, pind);
      }

      // With nothing to the right, only the diagonal is set, shrunk by the factor 1-EPS.
      if (k == n - 1) { // Last step
        R.set(k, k, (1.0 - MathTools.EPS) * Math.sqrt(alpha));
        continue;
      }

      // Equals -alpha, since after the swap AA(k,k) holds the pivot.
      alphan = -AA.get(k, k).getLower();

      // Compute gamma as search of maximum
      gamma = Double.NEGATIVE_INFINITY;
      for (ind = k + 1; ind < n; ind++) {
        // Pivot times another diagonal lower bound; !(qi > 0) stops on nonpositive values and also
        // on NaN.
        qi = alphan * (-AA.get(ind, ind).getLower());
        if (!(qi > 0.)) {
          errorCode = NEGATIVE_SUB_DIAGONAL;
          return;
        }

        RealInterval a = AA.get(k, ind); // Note that the matrix is symmetric
        // Width of the off-diagonal interval weighted by sqrt(qi); zero for point entries.
        r = (a.getUpper() - a.getLower()) * Math.sqrt(qi);
        if (r > gamma)
          gamma = r;
      }
      gamma += MathTools.EPS;
      // gamma ends in (0, 0.01]: about sqrtn times EPS when all entries are points, capped at 0.01
      // for wide intervals.
      gamma = Math.min(sqrtn * gamma, 0.01);

      // Scaling the pivot root by 1-gamma leaves delta = alpha(1-(1-gamma)^2) as a residual pivot,
      // which absorbs the interval spread in the update below.
      rho = (1.0 - gamma) * Math.sqrt(alpha);
      R.set(k, k, rho);
      for (ind = k + 1; ind < n; ind++) {
        RealInterval a = AA.get(k, ind);
        // Row k of R uses interval midpoints divided by rho.
        R.set(k, ind, (a.getUpper() + a.getLower()) / (2 * rho));
      }

      // Residual pivot
      delta = -(-alpha + rho * rho);

      // With gamma = 0.01, delta is about 0.0199 alpha; the step stops if the computed value is
      // not positive.
      if (delta <= 0.0) {
        errorCode = NEGATIVE_RESIDUAL_PIVOT;
        return;
      }
      // For each remaining column, d holds the larger distance from rho*R(k,ind) to either end of
      // A(k,ind), that is, how far the interval reaches past the point value used in R.
      RealVector d = new RealVector(n - k - 1);
      for (i = 0; i < d.size(); i++) {
        ind = i + k + 1;
        RealInterval a = AA.get(k, ind); // Note that the matrix is symmetric
        d1 = a.getUpper() + rho * (-R.get(k, ind));
        d2 = (-a.getLower()) + rho * R.get(k, ind);
        d.set(i, Math.max(d1, d2));
      }
      // dd = d_i d_j / delta widens each updated entry on both sides; the lower bound is built as
      // its negative an, so both ends have the same form.
      for (i = k + 1; i < n; i++)
        for (j = k + 1; j < n; j++) {
          double dd = d.get(i - k - 1) * (d.get(j - k - 1) / delta);
          an = (-AA.get(i, j).getLower()) + R.get(k, i) * R.get(k, j) + dd;
          ap = AA.get(i, j).getUpper() + (-R.get(k, i)) * R.get(k, j) + dd;
          AA.set(i, j, new RealInterval(-an, ap));
        }
    }
  }

  /**
   * Same steps as fac_noround, with each operation done through the RMath _hi helpers. Point and
   * zero entries take exact shortcuts, and gamma gets 10 EPS instead of EPS. Lower-end quantities
   * are formed as negatives (alphan, an, delta) so one upward-rounded form serves both ends.
   */
  private void fac_round() {
    int ind, i, j, pp, pind;
    final int n = A.getRowNum();
    RealIntervalMatrix AA = A.clone();

    perm = new int[n];
    for (i = 0; i < n; i++)
      perm[i] = i;
    R = new RealMatrix(n, n);
    errorCode = NO_ERROR;

    final double sqrtn = Math.sqrt(n) + 1.0;
    double alphan, rho, gamma, r, d1, d2, an, ap;

    for (k = 0; k < n; k++) {
      // Pivoting
      alpha = AA.get(k, k).getLower();
      pind = 0;
      if (pivoting)
        for (j = k + 1; j < n; j++) {
          double dl = AA.get(j, j).getLower();
          if (dl > alpha) {
            alpha = dl;
            pind = j;
          }
        }
      if (alpha <= 0.) {
        errorCode = NEGATIVE_PIVOT;
        return;
      }
      if (pind > 0) { // Permutation needed -> swap rows and columns
        pp = perm[k];
        perm[k] = perm[pind];
        perm[pind] = pp;
        AA.swapCols(k, pind);
        AA.swapRows(k, pind);
        R.swapCols(k, pind);
        R.swapRows(k, pind);
      }

      if (k == n - 1) { // Last step
        R.set(k, k, RMath.mul_hi(1.0 - MathTools.EPS, RMath.root_hi(alpha, 2)));
        continue;
      }

      alphan = -AA.get(k, k).getLower();

      // Compute gamma as search of maximum
      gamma = Double.NEGATIVE_INFINITY;
      for (ind = k + 1; ind < n; ind++) {
        qi = RMath.mul_hi(alphan, -AA.get(ind, ind).getLower());
        if (!(qi > 0.)) {
          errorCode = NEGATIVE_SUB_DIAGONAL;
          return;
        }

        RealInterval a = AA.get(k, ind); // Note that the matrix is symmetric
        // Point intervals give r = 0 directly instead of a computed width.
        r = a.isDegen() ? 0.0
            : RMath.mul_hi(RMath.sub_hi(a.getUpper().doubleValue(), a.getLower().doubleValue()), RMath.root_hi(qi, 2));
        if (r > gamma)
          gamma = r;
      }
      gamma = RMath.add_hi(gamma, 10.0 * MathTools.EPS);
      gamma = Math.min(sqrtn * gamma, 0.01);

      rho = RMath.mul_hi(1. - gamma, RMath.root_hi(alpha, 2));
      R.set(k, k, rho);
      for (ind = k + 1; ind < n; ind++) {
        RealInterval a = AA.get(k, ind); // Note that the matrix is symmetric
        // A zero interval puts an exact 0 in R and skips the division.
        R.set(k, ind, a.isZero() ? 0.0
            : RMath.div_hi(RMath.add_hi(a.getUpper().doubleValue(), a.getLower().doubleValue()), RMath.mul_hi(2., rho)));
      }

      // Residual pivot
      delta = -RMath.sub_hi(RMath.quad_hi(rho), alpha);
      // delta above is the negative of an upward-rounded rho^2 - alpha, so it leans toward the
      // smaller value before this check.
      if (delta <= 0.0) {
        errorCode = NEGATIVE_RESIDUAL_PIVOT;
        return;
      }
      RealVector d = new RealVector(n - k - 1);
      for (i = 0; i < d.size(); i++) {
        ind = i + k + 1;
        RealInterval a = AA.get(k, ind); // Note that the matrix is symmetric
        d1 = RMath.add_hi(a.getUpper(), RMath.mul_hi(rho, -R.get(k, ind)));
        d2 = RMath.add_hi(-a.getLower(), RMath.mul_hi(rho, R.get(k, ind)));
        d.set(i, Math.max(d1, d2));
      }
      for (i = k + 1; i < n; i++)
        for (j = k + 1; j < n; j++) {
          double dd = RMath.mul_hi(d.get(i - k - 1), RMath.div_hi(d.get(j - k - 1), delta));

          // an is the negated lower bound -lower + R(k,i)R(k,j) + dd, summed with the _hi helpers.
          an = RMath.add_hi(RMath.add_hi(-AA.get(i, j).getLower(), RMath.mul_hi(R.get(k, i), R.get(k, j))), dd);

          ap = RMath.add_hi(RMath.add_hi(AA.get(i, j).getUpper(), RMath.mul_hi(-R.get(k, i), R.get(k, j))), dd);
          AA.set(i, j, new RealInterval(-an, ap));
        }
    }
  }

  public RealIntervalMatrix getA() {
    return A;
  }

  public RealMatrix getR() {
    return R;
  }

  /**
   * Get the R matrix with rows and columns reordered by the pivoting permutation
   *
   * @return the reordered R, or null if the factorization failed
   */
  public RealMatrix getRPerm() {
    if (errorCode != NO_ERROR) return null;
    int n = A.getColNum();
    // Rperm(perm[i],perm[j]) = R(i,j) moves R back to A's original order, so Rperm'Rperm
    // approximates A itself.
    RealMatrix Rperm = new tools.math.RealMatrix(n, n);
    for (int i = 0; i < n; i++)
      for (int j = 0; j < n; j++)
        Rperm.set(perm[i], perm[j], R.get(i, j));
    return Rperm;
  }

  public int[] getPerm() {
    return perm;
  }

  public boolean isSuccess() {
    return errorCode == NO_ERROR;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Builds the message from the last-step values; empty for NO_ERROR.
   */
  public String getErrorString() {
    String err;
    switch (errorCode) {
      case NEGATIVE_PIVOT:
        err = "Negative pivot=" + alpha + " found in the step " + k;
        break;
      case NEGATIVE_SUB_DIAGONAL:
        err = "Negative sub diagonal entry=" + qi + " found in the step " + k;
        break;
      case NEGATIVE_RESIDUAL_PIVOT:
        err = "Negative residual pivot =" + delta + " found in the step " + k;
        break;
      default:
        err = "";
    }
    return err;
  }

  /**
   * The failing step on error, the matrix size on success.
   */
  public int getLastStepIndex() {
    return k;
  }

  public RealIntervalMatrix getRes() {
    if (!isSuccess())
      return null;
    if (res == null) {
      // Aperm(i,j) = A(perm[i],perm[j]) puts A in the order the factorization used, which matches
      // R'R.
      RealIntervalMatrix Aperm = new RealIntervalMatrix(A.getDimension());
      for (int i = 0; i < A.getRowNum(); i++)
        for (int j = 0; j < A.getColNum(); j++)
          Aperm.set(i, j, A.get(perm[i], perm[j]));
      if (debug) System.out.println(Aperm.toFullString("Aperm="));

      RealIntervalMatrix RR = new RealIntervalMatrix(R);

      // R is wrapped as an interval matrix, so R'R is formed with interval operations.
      RR = IMAMath.mul(IMAMath.transpose(RR), RR);
      if (debug) System.out.println(RR.getUpper().toFullString("sup(R^TR)="));

      res = IMAMath.sub(Aperm, RR);
      if (debug) System.out.println(res.getUpper().toFullString("sup(Res)="));

      // maxRelError is the largest |upper(res)/upper(Aperm)| over all entries.
      maxRelError = Double.NEGATIVE_INFINITY;
      for (int i = 0; i < res.getRowNum(); i++)
        for (int j = 0; j < res.getColNum(); j++) {
          // Division by the upper bound of the permuted A, in the order of res, gives infinity
          // or NaN where that bound is zero.
          double r = Math.abs(res.get(i, j).getUpper().doubleValue() / Aperm.get(i, j).getUpper().doubleValue());
          if (r > maxRelError)
            maxRelError = r;
        }

    }
    return res;
  }

  /**
   * Calls getRes to fill the cache; after a failed factorization nothing sets maxRelError, so it
   * returns the field's default 0.0.
   */
  public double getMaxRelError() {
    getRes();
    return maxRelError;
  }

  /**
   * noRound is passed as the constructor's corr_round, with pivoting and debug on. On failure it
   * prints perm and the partial R; otherwise it prints R, the residual lower bound, the
   * determinant of the residual upper bound and the largest relative error.
   */
  public static DirCholFac testFac(RealIntervalMatrix A, boolean noRound) {
    System.out.println(A.getUpper().toFullString("sup(A)="));
    DirCholFac fac = new DirCholFac(A, noRound, true, true);
    System.out.println("<------------------------ RESULTS ------------------------>");
    if (!fac.isSuccess()) { // Partial factorization
      System.out.println("*ERROR:" + fac.getErrorString());
      System.out.println("Incomplete factorization:");
      StringBuilder sb = new StringBuilder("perm=(");
      for (int p : fac.getPerm())
        sb.append(p).append(" ");
      // Replaces the trailing space with the closing parenthesis.
      sb.replace(sb.length() - 1, sb.length(), ")");
      System.out.println(sb);
      System.out.println(fac.getR().toFullString("R="));

    } else { // The matrix is recognized definite
      StringBuilder sb = new StringBuilder("perm=(");
      for (int p : fac.getPerm())
        sb.append(p).append(" ");
      sb.replace(sb.length() - 1, sb.length(), ")");
      System.out.println(sb);
      System.out.println(fac.getR().toFullString("R="));

      RealIntervalMatrix res = fac.getRes();
      System.out.println(res.getLower().toFullString("inf(Res)="));
      System.out.println("det(sup(Res))=" + res.getUpper().getDeterminant_LU());
      System.out.println("max_ij(sup(Res)/sup(A))=" + fac.getMaxRelError());
    }

    return fac;
  }

  public static void main(String[] args) {
    // ROUNDING is false, so this runs fac_noround.
    testFac(new RealIntervalMatrix(2, 2, new double[]{1, -0.5, -0.5, 1}), ROUNDING);
    System.out.println("********************************************************************************************");

  }

}
