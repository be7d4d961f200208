/*
 * Prints results of dense, sparse and interval matrix operations on small hand-built matrices so
 * they can be checked by eye against known linear-algebra identities. Dense RealMatrix covers
 * products, two determinant methods, solves, pseudo-inverses, null-space bases and QR;
 * SparseMatrix and RealIntervalMatrix cover non-zero counts, shape and symmetry checks, interval
 * addition and multiplication, and permutation. Each block reassigns or builds its own inputs, and
 * any MatrixException or NotConvergedException propagates out of main and ends the run.
 */
package tools.test;

import no.uib.cipr.matrix.NotConvergedException;
import no.uib.cipr.matrix.QR;

import tools.math.MatrixException;
import tools.math.Permutation;
import tools.math.RealMatrix;
import tools.math.RealVector;
import tools.math.interval.real.IMAMath;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalMatrix;
import tools.math.interval.real.RealIntervalVector;
import tools.math.sparse.SparseMatrix;
import tools.math.sparse.SparseVector;

public class MatrixTests {
    public static void main(String[] args) throws NotConvergedException, MatrixException {

        // A's rows form an arithmetic progression, so A is singular with determinant 0; B is
        // diagonal with determinant 1*2*3 = 6, so det(A*B) is also 0 and both determinant methods
        // can be compared on each.
        RealMatrix A=new RealMatrix(new double[][]{{1,2,3},{4,5,6},{7,8,9}});
        System.out.println("A -> "+A);
        RealMatrix B=new RealMatrix(new double[][]{{1,0,0},{0,2,0},{0,0,3}});
        System.out.println("B -> "+B);
        System.out.println("A*B -> "+A.mult(B));
        System.out.println("det(A) -> "+A.getDeterminant_LU());
        System.out.println("det_leib(A) -> "+A.getDeterminant_Leibnitz());
        System.out.println("det(B) -> "+B.getDeterminant_LU());
        System.out.println("det_leib(B) -> "+B.getDeterminant_Leibnitz());
        System.out.println("det(A*B) -> "+A.mult(B).getDeterminant_LU());
        System.out.println("det_leib(A*B) -> "+A.mult(B).getDeterminant_Leibnitz());
        // For diagonal B, the exact solution of B*x=b is (4/1, 1/2, 6/3) = (4, 0.5, 2).
        RealVector b=new RealVector(4,1,6);
        System.out.println("b -> "+b);
        System.out.println("solve(B*x=b) -> "+B.solve(b));

        System.out.println("B\\A=INV(B)*A -> "+B.solve(A));

        // C differs from A only in its last entry; its determinant is 1*(10-48) - 2*(8-42) +
        // 3*(32-35) = 21, so C is invertible and C*pinv(C) is the identity in exact arithmetic.
        RealMatrix C=new RealMatrix(new double[][]{{1,2,3},{4,5,6},{7,8,2}});
        System.out.println(C.toFullString("C -> "));
        RealMatrix invC=C.pseudoInverse();
        System.out.println(invC.toFullString("pinv(C) -> "));
        System.out.println(C.mult(invC).toFullString("C*pinv(C) -> "));

        // D is 3x4 and E is 4x3, so the pseudo-inverse product is taken on the side that yields a
        // 3x3 result: D*pinv(D) for the wide matrix, pinv(E)*E for the tall one.
        RealMatrix D=new RealMatrix(new double[][]{{1,2,3,6},{4,5,6,-1},{7,8,2,5}});
        System.out.println(D.toFullString("D -> "));
        RealMatrix invD=D.pseudoInverse();
        System.out.println(invD.toFullString("pinv(D) -> "));
        System.out.println(D.mult(invD).toFullString("D*pinv(D) -> "));

        RealMatrix E=new RealMatrix(new double[][]{{1,2,3},{4,5,6},{7,8,2},{-2,22,1}});
        System.out.println(E.toFullString("E -> "));
        RealMatrix invE=E.pseudoInverse();
        System.out.println(invE.toFullString("pinv(E) -> "));
        System.out.println(invE.mult(E).toFullString("pinv(E)*E -> "));
        
        SparseVector<DoubleEntry> x=new SparseVector<DoubleEntry>(new DoubleEntry(0),new DoubleEntry[]{new DoubleEntry(1),new DoubleEntry(2),new DoubleEntry(0)});
        SparseMatrix<DoubleEntry> AA=new SparseMatrix<DoubleEntry>(new DoubleEntry(0),new DoubleEntry[][]{{new DoubleEntry(1),null,new DoubleEntry(0)},{null,new DoubleEntry(2),null},{null,null,new DoubleEntry(3)}});
        // Non-null values sit at flat positions 0, 4 and 8, which are the diagonal of a 3x3 shape
        // in either row- or column-major order.
        SparseMatrix<DoubleEntry> B2=new SparseMatrix<DoubleEntry>(3,3,new DoubleEntry(0),new DoubleEntry[]{new DoubleEntry(1),null,null,null,new DoubleEntry(2),null,null,null,new DoubleEntry(3)});
        SparseMatrix<RealInterval> C2=new SparseMatrix<RealInterval>(3,3,RealInterval.zero(),new RealInterval[]{RealInterval.one(),null,null,null,new RealInterval(2),null,null,null,new RealInterval(3)});
        System.out.println(x+", nnz="+x.getNNZ());        
        System.out.println(AA+", nnz="+AA.getNNZ());
        System.out.println(C2+", nnz="+C2.getNNZ());
        System.out.println(B2+", nnz="+B2.getNNZ());
        // The nnz prints after these two updates show how clearing an entry to null and storing an
        // explicit zero equal to the default value are each counted.
        B2.set(2, 2, null);
        System.out.println(B2+", nnz="+B2.getNNZ());
        B2.set(1, 1, new DoubleEntry(0));
        System.out.println(B2+", nnz="+B2.getNNZ());


        // Position 7 holds -1 while its mirror position 5 is null, so D2 is not symmetric in
        // either storage order.
        RealIntervalMatrix D2=new RealIntervalMatrix(3,3,new RealInterval[]{RealInterval.one(),null,null,null,new RealInterval(2),null,null,RealInterval.minusOne(),new RealInterval(3)});
        System.out.println("D="+D2+", nnz="+D2.getNNZ()+", sqr="+D2.isSquare()+", sym="+D2.isSymmetric());        
        RealIntervalMatrix E2=new RealIntervalMatrix(3,3,new RealInterval[]{new RealInterval(-1),null,null,null,new RealInterval(2),null,new RealInterval(-1,1),new RealInterval(-5,1),new RealInterval(3)});
        System.out.println("E="+E2+", nnz="+E2.getNNZ()+", sqr="+E2.isSquare()+", sym="+E2.isSymmetric());        
        System.out.println("D+E="+IMAMath.add(D2, E2));
        // F is 3x4 and G is 3x2, so D*F is 3x4 and D*G is 3x2, exercising non-square right
        // operands.
        RealIntervalMatrix F=new RealIntervalMatrix(3,4,new RealInterval[]{new RealInterval(1),null,null,null,null,null,null,null,new RealInterval(-5,1),new RealInterval(3),null,null});
        System.out.println("F="+F+", nnz="+F.getNNZ()+", sqr="+F.isSquare()+", sym="+F.isSymmetric());        
        System.out.println("D*F="+IMAMath.mul(D2, F));
        RealIntervalMatrix G=new RealIntervalMatrix(3,2,new RealInterval[]{new RealInterval(1),null,null,new RealInterval(2),new RealInterval(-5,1),new RealInterval(3)});
        System.out.println("G="+G+", nnz="+G.getNNZ()+", sqr="+G.isSquare()+", sym="+G.isSymmetric());        
        System.out.println("D*G="+IMAMath.mul(D2, G));

        RealMatrix R=new RealMatrix(new double[][]{{1,0,0},{0,2,0},{0,0,3}});
        System.out.println("R="+R+", sqr="+R.isSquare()+", sym="+R.isSymmetric()+", diag="+R.isDiag()+", unit="+R.isUnit());
        // R2 is upper triangular with determinant 1*4*6 = 24, so its inverse exists.
        RealMatrix R2=new RealMatrix(new double[][]{{1,2,3},{0,4,5},{0,0,6}});
        System.out.println("R2="+R2+", R2_inv="+R2.invert()+", R2_uminus="+R2.uminus());

        RealIntervalVector v=new RealIntervalVector(new double[]{0,1,2,3,4,5});
        Permutation perm=new Permutation(new int[]{1,4,5,3,0,2});
        // The final value applies permute and then inversePermute, so it can be compared directly
        // with v.
        System.out.println("v="+v+", v_perm="+v.permute(perm)+", v_iperm="+v.inversePermute(perm)+", v_perm_iperm="+v.permute(perm).inversePermute(perm));

        // Two non-proportional rows give rank 2 in three columns, so the null space has dimension
        // 1; A*null(A) is zero in exact arithmetic.
        A=new RealMatrix(new double[][]{{2,3,5},{-4,2,3}});
        System.out.println(A.toFullString("A="));
        RealMatrix NA=A.getNullSpaceBasis(1e-14,true);
        System.out.println(NA.toFullString("null(A)="));
        System.out.println("A*null(A)="+A.mult(NA));

        // Three identical rows give rank 1 in four columns, so the null-space basis has three
        // columns.
        A=new RealMatrix(new double[][]{{2,3,5,6},{2,3,5,6},{2,3,5,6}});
        System.out.println(A.toFullString("A="));
        NA=A.getNullSpaceBasis(1e-14,true);
        System.out.println(NA.toFullString("null(A)="));
        System.out.println("A*null(A)="+A.mult(NA));

        // Rows one and three are equal and row two is independent of them, so the rank is 2 and
        // the basis has two columns.
        A=new RealMatrix(new double[][]{{2,3,5,6},{1,0,5,10},{2,3,5,6}});
        System.out.println(A.toFullString("A="));
        NA=A.getNullSpaceBasis(1e-14,true);
        System.out.println(NA.toFullString("null(A)="));
        System.out.println("A*null(A)="+A.mult(NA));

        // A single 2x1 column, so Q and R come from the library QR factorisation and multiplying
        // them back should reproduce A.
        A=new RealMatrix(new double[][]{{1},{-1}});
        System.out.println(A.toFullString("A="));
        QR qr=A.getQR();
        System.out.println(new RealMatrix(qr.getQ()).toFullString("Q="));
        System.out.println(new RealMatrix(qr.getR()).toFullString("R="));
        System.out.println(new RealMatrix(qr.getQ()).mult(new RealMatrix(qr.getR())).toFullString("QR"));
 
        
    }
}
