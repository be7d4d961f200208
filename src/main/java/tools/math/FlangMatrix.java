/*
 * Matrix from the flanagan library. The constructors pass straight to the superclass, and a text
 * form is added. toString writes rows separated by ";" and columns by ",", inside brackets.
 * serialize returns that text and deserialize parses it back. An empty input gives a 0x0 matrix,
 * and a row whose length differs from the first row is rejected.
 */
package tools.math;

import flanagan.math.ArrayMaths;
import flanagan.math.Matrix;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import tools.MyUtils;

public class FlangMatrix extends Matrix{

  public FlangMatrix(Matrix bb) {
    super(bb);
  }
  
  public FlangMatrix(FlangMatrix bb) {
    super(bb);
  }
  
  public FlangMatrix(BigInteger[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(BigDecimal[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(Vector<Object>[] twoDv) {
    super(twoDv);
  }

  public FlangMatrix(ArrayList<Object>[] twoDal) {
    super(twoDal);
  }

  public FlangMatrix(ArrayMaths[] twoD) {
    super(twoD);
  }

  public FlangMatrix(int[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(long[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(float[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(double[][] twoD) {
    super(twoD);
  }

  public FlangMatrix(int numberOfRows, int numberOfColumns, double constant) {
    super(numberOfRows, numberOfColumns, constant);
  }

  public FlangMatrix(int numberOfRows, int numberOfColumns) {
    super(numberOfRows, numberOfColumns);
  }

  @Override
  public String toString() {
    // Example: the 2x2 matrix {{1,2},{3,4}} becomes "[1.0,2.0;3.0,4.0]".
    StringBuilder sb = new StringBuilder().append("[");    

    for (int i=0; i<getNrow(); i++){
      for (int j=0; j<getNcol(); j++){
        sb.append(getElement(i, j));
        if (j<getNcol()-1)
          sb.append(",");
      }
      if (i<getNrow()-1)
        sb.append(";");
    }

    return sb.append("]").toString();
  }
  
  public String serialize(){
    return toString();
  }
  
  public static FlangMatrix deserialize(String s) throws ParseException{
    StringTokenizer tok;

    s = MyUtils.removeChars(s, 2, "[] \t");
    // Spaces and tabs are stripped everywhere, so number tokens contain no whitespace.
    s = s.replace(" ", "");
    s = s.replace("\t", "");
    
    tok = new StringTokenizer(s, ";");
    // The row count is known before parsing, while the column count is fixed by the first row.
    // StringTokenizer skips empty tokens, so ";;" or ",," adds no rows or columns.
    int rows = tok.countTokens();
    int cols=0;
    int row=0, col;
    double[][] m = null;
    StringTokenizer tok2;
    while (tok.hasMoreTokens()){
      tok2 = new StringTokenizer(tok.nextToken(), ",");
      if (m == null){
        cols = tok2.countTokens();
        m = new double[rows][cols];
      } else if (tok2.countTokens()!=cols)
        throw new ParseException("column number mismatch in row "+row, 0);
      col=0;
      while (tok2.hasMoreTokens()){
        try {
          m[row][col] = Double.parseDouble(tok2.nextToken());
          col++;
        } catch (NumberFormatException nfe){
          // col is the 0-based position of the token that failed to parse.
          throw new ParseException("invalid number found at row:"+row+", col:"+col, 0);
        }  
      }
      row++;
    }
    // m stays null only when no row token was found, for example on "[]".
    if (m == null)
      return new FlangMatrix(0, 0);
    return new FlangMatrix(m);
  }
}
