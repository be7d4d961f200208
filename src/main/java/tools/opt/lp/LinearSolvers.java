/*
 * Sends a linear program to one of three solvers and writes the result back into the same
 * LinearProgram through setSolution. The LPSolve path first runs initLPSolve, which on Windows
 * copies native libraries for the CPU's word size into the working directory. It then builds a
 * 1-based model row by row, solves it, and maps the objective and duals back to the program's
 * sense. The other two paths hand the work to AbstractSimplex or to the Simplex tableau class.
 */
package tools.opt.lp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import lpsolve.LpSolve;
import lpsolve.LpSolveException;

import tools.MyUtils;
import tools.opt.OptException;

public class LinearSolvers {

  public enum Solver {
    LPSolve,
    TwoPhaseSimplex,
    BasicSimplex,
  }
  
  public static LinearProgram solve(LinearProgram lp, Solver solver, double solverTol) throws OptException {
    switch(solver) {
    case LPSolve:
      return solveWithLPSolve(lp, solverTol);
    case TwoPhaseSimplex:
      return solveWithTwoPhaseSimplex(lp, solverTol);
    case BasicSimplex:
      return solveWithBasicSimplex(lp, solverTol);
    default:
      throw new OptException("Unknown solver!");
    }
  }
  
  public static boolean LPSOLVERINIT = false;
  public static void initLPSolve() throws OptException {
    // Only Windows needs the dlls copied; elsewhere the system's lp_solve library is loaded.
    if(!LPSOLVERINIT && MyUtils.isWin()) {
      String workDir = MyUtils.getWorkingDir()+MyUtils.getFileSep();
      String libDir = workDir+"lib"+MyUtils.getFileSep();
      int bit = MyUtils.getCpuArch();
      // Only 32 and 64 have a matching dll pair; 64, for instance, selects lpsolve55jx64.dll and
      // lpsolve55x64.dll.
      if(bit != 32 && bit != 64) throw new OptException("Unknown computer achitecture");
      try {
        MyUtils.copyFile(libDir+"lpsolve55jx"+bit+".dll", workDir+"lpsolve55j.dll");
        MyUtils.copyFile(libDir+"lpsolve55x"+bit+".dll", workDir+"lpsolve55.dll");
      } catch(IOException e) {
        // A failed copy is tolerated as long as both target dlls already exist in the working
        // directory and are executable.
        if(!new File(workDir+"lpsolve55j.dll").canExecute() || !new File(workDir+"lpsolve55.dll").canExecute()) {
          throw new OptException("The required LPSolve dlls are missing");
        }
      }
    }
  }

  
  public static LinearProgram solveWithLPSolve(LinearProgram lp, double solverTol) throws OptException {
    try {
      int nx = lp.getVariableNumber();
      int nc = lp.getConstraintNumber();
      
      initLPSolve();
      // The model is created with nc rows and nx columns; the library numbers rows and columns
      // from 1, hence every i+1 below.
      LpSolve sol = LpSolve.makeLp(nc, nx);
      sol.setVerbose(LpSolve.NEUTRAL);
      for(int i=0; i<nc; i++) {
        int rel; 
        // Any relation other than EQ and LE is treated as >=.
        if(lp.getRelation(i)==LinearProgram.EQ) {
          rel=LpSolve.EQ;
        } else if(lp.getRelation(i)==LinearProgram.LE) {
          rel=LpSolve.LE;
        } else {
          rel=LpSolve.GE;
        }
        // Slot 0 is unused under the 1-based convention, so coefficients shift one place: with
        // nx=2, {3,4} becomes {0,3,4}.
        double[] Ai = new double[nx+1];
        System.arraycopy(lp.getAi(i), 0, Ai, 1, nx);
        sol.setRow(i+1, Ai);
        sol.setConstrType(i+1, rel);
        sol.setRh(i+1, lp.getBi(i));
        sol.setRowName(i+1, "c"+(i+1));
      }
      double[] c = new double[nx+1];
      System.arraycopy(lp.getMinimizerObj(), 0, c, 1, nx);
      sol.setObjFn(c);
      for(int i=0; i<nx; i++) {
        sol.setColName(i+1, lp.getVarname(i));
        // Non-free columns keep the library's default lower bound of zero.
        if(lp.isFreeVar(i)) sol.setUnbounded(i+1);
      }
      
      sol.solve();
      if(sol.getStatus() != LpSolve.OPTIMAL) {
        throw new OptException(sol.getStatustext(sol.getStatus()));
      }

      // The library reports the minimised objective without the program's constant term, so a
      // maximum's objective and duals are negated back and getObjShift is added. Its dual array
      // starts with an entry that belongs to no row, so the row duals are 1..nc.
      double[] dual = Arrays.copyOfRange(sol.getPtrDualSolution(), 1, nc+1);
      if(!lp.isMin()) for(int i=0; i<nc; i++) dual[i] = -dual[i];
      lp.setSolution(sol.getPtrVariables(), dual,
          (lp.isMin() ? sol.getObjective() : -sol.getObjective())+lp.getObjShift(), solverTol);
      
      // The native model is released only after setSolution has consumed the variable and dual
      // arrays.
      sol.deleteLp();
      
      return lp;
    } catch(LpSolveException e) {
      throw new OptException("LpSolve failed:"+e.getMessage()); 
    }
  }

  public static LinearProgram solveWithTwoPhaseSimplex(LinearProgram lp, double solverTol) throws OptException {
    return AbstractSimplex.solve(lp, solverTol, false);
  }
  
  public static LinearProgram solveWithBasicSimplex(LinearProgram lp, double solverTol) throws OptException {
    // The tableau handles canonical programs directly and other forms in two phases; it rejects
    // programs with free variables.
    Simplex simplex = new Simplex(lp);
    simplex.setDebug(false);
    simplex.solve();
    lp.setSolution(simplex.getPrimalSolution(), simplex.getDualSolution(), simplex.getObjectiveValue(), solverTol);
    return lp;
  }
}
