package tools.opt.lp;

import java.util.TreeMap;
import java.util.TreeSet;

import tools.opt.OptException;

/**
 * Dense tableau simplex. It uses Dantzig's rule for the entering column and the minimum ratio test
 * for the leaving row. A program that is not canonical first goes through phase 1, which uses
 * artificial variables.
 */
public class Simplex {
    
  private boolean DEBUG = false;
  private static final double EPSILON = 1.0E-10; 
  private static final double ZERO = 1.0E-10; 
  
  private LinearProgram lp;
  /**
   * The phase value drives the solve loop: 0 means not started, 1 means phase 1, 2 means phase 2
   * is pending, and 3 means done.
   */
  private int phase = 0; 
  private double[][] a;  // dense A matrix including b and obj
  private int nc;  // number of original constraints (excluding non-negativity)
  private int nx;  // number of original variables
  private int na;  // number of auxiliary variables
  private int ns;  // number of slack variables
  private int[] basis;  // records basic variables: basis[i] = basic variable in constraint i
  private TreeMap<Integer,double[]> freeVarData;
 
  public Simplex(LinearProgram lp) { 
    this.lp = lp;
  }  
  
  private void init() throws OptException {
    if(phase==0) {//initialization of solver
      nx = lp.getVariableNumber();
      nc = lp.getConstraintNumber();
      // Canonical form starts with the slack basis, which is feasible at once, so both phases are
      // skipped and phase jumps straight to 3.
      if(lp.isCanonical()) { //canonical form

        ns = nc;
        na = 0;
        a = new double[nc+1][nx+ns+1];
        for (int i=0; i<nc; i++) { 
          System.arraycopy(lp.A[i], 0, a[i], 0, nx);
          a[i][nx+ns] = lp.b[i];
          a[i][nx+i] = 1.0; // slack variable
        }
        System.arraycopy(lp.getMinimizerObj(), 0, a[nc], 0, nx);
        basis = new int[nc];
        for (int i=0; i<nc; i++) {
          basis[i] = nx + i;
        }
        phase = 3;
      } else { //other form
        
        phase = 1;
        // Rows with <= get a slack variable. Rows with >= get a surplus variable plus an
        // artificial one. Rows with = get only an artificial one.
        ns = lp.getRelNumber(LinearProgram.LE)+lp.getRelNumber(LinearProgram.GE);
        na = lp.getRelNumber(LinearProgram.GE)+lp.getRelNumber(LinearProgram.EQ);
        a = new double[nc+1][nx+ns+na+1];
        int sc = 0;
        int ac = 0;
        int bc = 0;
        double[] obj = new double[nx+ns+na+1];
        basis = new int[nc];
        for (int i=0; i<nc; i++) {
          System.arraycopy(lp.A[i], 0, a[i], 0, nx);
          a[i][nx+ns+na] = lp.b[i];
          if(lp.rel[i]==LinearProgram.LE) {
            a[i][nx+sc] = 1.0; // slack variable
            basis[bc++] = nx + sc++;
          } 
          if(lp.rel[i]==LinearProgram.GE) {
            a[i][nx+sc++] = -1.0; // surplus variable
          }
          if(lp.rel[i]==LinearProgram.EQ || lp.rel[i]==LinearProgram.GE) {
            int k = nx+ns+ac++;
            // Subtracting every artificial row from the objective makes the phase 1 reduced costs
            // consistent with the artificial basis. The right-hand-side entry is then minus the
            // sum of those b values.
            for(int j=0; j<nx+ns+na+1; j++) obj[j] -= a[i][j];
            a[i][k] = 1.0;
            basis[bc++] = k;
          }
        }
        System.arraycopy(obj, 0, a[nc], 0, nx+ns+na+1);
      }
      
      //free variables are not supported
      int fn = lp.getFreeVarNum();
      // Free variables are rejected here, so fixFreeVars is never called by solve.
      if(fn>0) throw new OptException("Simplex for free variables not yet implemented.");
      
      if(DEBUG) {
        show();
        System.out.println("PHASE 1");
      }
      
    } else if(phase==2) {
      //Phase2 à pronta: tolgo var artificiali
      na = 0;
      // The artificial columns are dropped, and the right-hand side moves to index nx+ns.
      for (int i=0; i<nc; i++) {
        double [] row = a[i];
        a[i] = new double[nx+ns+1];
        System.arraycopy(row, 0, a[i], 0, nx+ns);
        a[i][nx+ns] = row[row.length-1];
      }
      a[nc] = new double[nx+ns+1];
      System.arraycopy(lp.getMinimizerObj(), 0, a[nc], 0, nx);
      if(DEBUG) show();
      //calcola coeff. obj corretti (a parte slack)
      for(int i=0; i<basis.length; i++) {
        int ind = basis[i];
        if(ind<nx) {
          if(DEBUG) {
            System.out.print("OBJ:   (");
            for(double d:a[nc]) System.out.printf("%6.2f ", d);
            System.out.println(")");
          }
          double fac = a[nc][ind];
          for(int j=0; j<nc+1; j++) {
            // The row is matched by an exact 1.0 in the column, so a basic column that drifted by
            // rounding is left unreduced.
            if(a[j][ind]==1.0) {
              if(DEBUG) {
                System.out.printf("%6.2f*(", fac);
                for(double d:a[j]) System.out.printf("%6.2f ", d);
                System.out.println(")");
              }
              for(int k=0; k<nx+ns+1; k++) { a[nc][k] -= fac*a[j][k]; }
              break;
            }
          }
        }
      }
      if(DEBUG) {
        System.out.print("OBJ:   (");
        for(double d:a[nc]) System.out.printf("%6.2f ", d);
        System.out.println(")");
      }
      
      if(DEBUG) {
        System.out.println("PHASE 2");
        show();
      }
    }

  }
  
  private void fixFreeVars() {
    int fn = lp.getFreeVarNum();
    // This replaces the basis with nc+fn entries, and none of the first nc are restored. It
    // depends on basis being reassigned afterwards.
    basis = new int[nc+fn];
    if(fn>0) {
      if(DEBUG) {
        show();
        System.out.println("FIXING FREE VARIABLES");
      }
      int fv = 0;
      for (int i=0; i<nx; i++) {
        if (lp.isFreeVar(i)) {
          basis[nc+(fv++)] = i;
          for(int j=0; j<nc; j++) {
            if(a[j][i]!=0) {
              pivot(j, i);
              break;
            }
          }
        }
      }
      // Any row with a negative right-hand side is negated in full, which keeps b nonnegative for
      // the ratio test.
      for(int i=0; i<a.length; i++) {
        if(a[i][nx+ns+na]<0) {
          for(int j=0; j<nx+ns+na; j++) {
            if(a[i][j]!=0) a[i][j]=-a[i][j];
          }
          a[i][nx+ns+na] = -a[i][nx+ns+na];
        }
      }
      if(DEBUG) show();
    }
  }
  
 
  /**
   * Besides solving, this also runs the feasibility and duality checks, and throws OptException if
   * any of them fails.
   */
  public static Simplex solve(LinearProgram lp) throws OptException {
    Simplex s = new Simplex(lp);
    s.solve();
    s.check(lp);
    return s;
  }
  
  public void solve() throws OptException {

    // The loop runs init once per phase: a non-canonical start takes two passes, and a canonical
    // start takes one.
    while (phase < 3) {
      
      init();
      
      while(true) {
        //trova indice q t.c. ridotto[q] = min{ ridotto[j] }
        int enter = dantzig();
        if(enter==-1) break;
        //trova min ( b[i]/a[i,q] ) per 0<i<=nc  ==> tra gli a[i,q]>0
        int p = minRatioRule(enter);
          // When no row has a positive entry in the entering column, the objective decreases
          // without limit.
          if(p==-1) {
            throw new OptException("Linear program is unbounded");
          }

        pivot(p, enter);  //stabilisce pivot(p,q), scala la riga p e aggiorna la matrice
        //aggiorna la base: q entra nella riga p
        int leave = basis[p];
        basis[p] = enter;
        if(DEBUG) System.out.println("enter:"+enter+", leave:"+leave);
        if(DEBUG) show();
        //se la funzione obiettivo e' 0 => ammissibile
        if(phase==1 && Math.abs(a[nc][nx+ns+na])<ZERO) {  //done in phase1!
          break;
        }
      }
      
      if(phase==1) {
        //verifica che la soluzione renda = 0 la funz. obb. in fase 1
        if(Math.abs(a[nc][nx+ns+na])<ZERO) {
          phase = 2;
        } else {
          // A phase 1 optimum that is not zero means the constraints have no feasible point.
          throw new OptException("No initial feasible point found in phase I");
        }
      } else {
        phase = 3;
        break; //fase 2 completata
      }
    }

  }

  /**
   * This is not used by solve, which calls dantzig instead.
   */
  private int bland() {
    // this loop implements Bland's rule
    for (int j=0; j<nx+ns+na; j++) {
      if (a[nc][j] < 0.0 && (j>=nx || !lp.isFreeVar(j))) 
        return j;
    }
    return -1;  // optimal
  }
  
  private int dantzig() {
    int q = 0;
    for (int j=1; j<nx+ns+na; j++) {
      if (a[nc][j] < a[nc][q]) q = j;
    }
    // The most negative reduced cost enters the basis. If none is negative, the tableau is
    // optimal.
    if (a[nc][q] >= 0.0) return -1;  // optimal
    return q;
  }
  
  private int minRatioRule(int q) {
    // minimum ratio test over rows with positive entry in column q
    int p = -1;
    for (int i=0; i<nc; i++) {
      // Only positive entries bound the step. Ties keep the earliest row.
      if (a[i][q] <= 0.0) continue;
      else if (p == -1) p = i;
      else if ((a[i][nx+ns+na] / a[i][q]) < (a[p][nx+ns+na] / a[p][q])) p = i;
    }
    return p;
  }
  
  // pivot on entry a[p][q]
  // note that a[p][q] = old a[p][q]
  private void pivot(int p, int q) {
    // everything but row p and column q
    for (int i = 0; i <= nc; i++) {
      for (int j = 0; j <= nx+ns+na; j++) {
        if (i != p && j != q) {
          // Row p is still unscaled here, so the ratio a[i][q]/a[p][q] must be used. Column q and
          // row p are updated last for the same reason.
          a[i][j] -= a[p][j] * a[i][q] / a[p][q];
          // Residues smaller than ZERO are cleared to zero to stop rounding noise from creating
          // false pivot candidates.
          if(a[i][j]!=0 && Math.abs(a[i][j])<ZERO) a[i][j]=0;
        }
      }
    }
    // zero out column q
    for (int i = 0; i <= nc; i++) {
      if (i != p) a[i][q] = 0.0;
    }
    if(DEBUG) System.out.println("scale is A("+p+","+q+")="+a[p][q]);
    // scale row p
    for (int j = 0; j <= nx+ns+na; j++) {
      if (j != q) a[p][j] /= a[p][q];
    }
    a[p][q] = 1.0;
  }
  
  
  /***************************************************************************
   * Getters.
   */
  public LinearProgram getLinearProgram() {
    return lp;
  }

  public double getObjectiveValue() {
    // The value is recomputed from the program's own cx, not read from the tableau, so it matches
    // what callers of the program expect.
    return lp.cx(getPrimalSolution());
  }
  
  public double[] getPrimalSolution() {
    double[] x = new double[nx]; 
    for (int i=0; i<basis.length; i++) {
      if (basis[i] < nx) x[basis[i]] = a[i][nx + ns + na];
    }
    return x;
  }
  
  public double[] getDualSolution() {
    double[] y = new double[nc];
    
    //y = cB*B^-1, read from the objective row at the slack columns
    int j = 0;
    for(int i=0; i<nc; i++) {
      // Slack and surplus columns line up with the non-equality rows in order, which is why j
      // advances only for those rows. Equality rows get a dual of 0.
      y[i] = lp.rel[i]==LinearProgram.EQ ? 0 : a[nc][nx+(j++)];
    }
    
    return y;
  }
  

  /***************************************************************************
   * Checks for optimality conditions.
   */
  
  // check that A*x <= b, x >= 0
  private void checkPrimalFeasible(double[][] A, double[] b) throws OptException{
    double[] x = getPrimalSolution();
    

    // check that x >= 0
    for (int j = 0; j < x.length; j++) {
      if (x[j] < 0.0) {
        throw new OptException("x[" + j + "] = " + x[j] + " is negative");
      }
    }

    // check that A*x <= b
    for (int i = 0; i < nc; i++) {
      double sum = 0.0;
      for (int j = 0; j < nx; j++) {
        sum += A[i][j] * x[j];
      }
      // The inequality check allows an absolute slack of EPSILON. For example, a sum of
      // 5.00000000001 against b = 5 passes.
      if (sum > b[i] + EPSILON)
        throw new OptException("primal problem infeasible: b[" + i + "] = " + b[i] + ", sum = " + sum);
    }
  }
  
  // check that y >= 0, y^t * A >= -c
  private void checkDualFeasible(double[][] A, double[] c) throws OptException {
    double[] y = getDualSolution();
    

    // check that y >= 0
    for (int i = 0; i < y.length; i++) {
      if (y[i] < 0.0) {
        throw new OptException("y[" + i + "] = " + y[i] + " is negative");
      }
    }


    // check that y^t A >= -c
    for (int j = 0; j < nx; j++) {
      double sum = 0.0;
      for (int i = 0; i < nc; i++) {
        sum += A[i][j] * y[i];
      }

      if (sum < (-c[j]) - EPSILON) {
          throw new OptException("dual problem infeasible: c[" + j + "] = " + -c[j] + ", sum = " + sum);
      }
    }
  }
  
  
  
  // check that value of primal objective = value of dual objective

  private void checkOptimal(double[] b, double[] c) throws OptException {
    double[] x = getPrimalSolution();
    double[] y = getDualSolution();
    // compute -c^T x
    double value1 = 0.0;
    for (int j = 0; j < x.length; j++) {
      value1 += -c[j] * x[j];
    }

    // compute y^T b
    double value2 = 0.0;
    for (int i = 0; i < y.length; i++) {
      value2 += y[i] * b[i];
    }

    // Strong duality: with c the minimiser objective, -c·x equals y·b at the optimum.
    if (Math.abs(value1 - value2) > EPSILON)
      throw new OptException("value = " + getObjectiveValue() + ", cx = " + value1 + ", yb = " + value2);
  }
  
  public void check(LinearProgram lp) throws OptException {
    checkPrimalFeasible(lp.A, lp.b);
    checkDualFeasible(lp.A, lp.getMinimizerObj());
    checkOptimal(lp.b, lp.getMinimizerObj());
  }
  
  public void show() {
    System.out.println("nc=" + nc + ", nx=" + nx+ ", ns=" + ns+ ", na=" + na);
    System.out.print("    ");
    for (int j = 0; j <= nx+ns+na - 1; j++) System.out.printf("  x_%2d ", j);
    System.out.println("  b ");
    for (int i = 0; i <= nc; i++) {
      if(i<nc) System.out.printf("c_%2d", i); else System.out.printf("obj ",i);
      for (int j = 0; j <= nx+ns+na; j++) {
        System.out.printf("%6.2f ", a[i][j]);
      }
      System.out.println();
    }
    System.out.println("value = " + getObjectiveValue());
    TreeSet<String> set = new TreeSet<String>();
    for (int i = 0; i < basis.length; i++) set.add("x_" + basis[i]);
    System.out.println("basis = " + set);
    for (int i = 0; i < basis.length; i++)
      if (basis[i] < nx) System.out.println("x_" + basis[i] + " = " + a[i][nx + ns + na]);
    System.out.println();
  }

  public void setDebug(boolean debug) {
    this.DEBUG = debug;
  }
}
