/*
 * Implements truncated Taylor series arithmetic over real intervals: each value holds enclosures
 * of the Taylor coefficients of a function up to a fixed degree, and the static operations combine
 * them with the usual recurrences for sums, products, quotients and elementary functions.
 * Coefficients are stored divided by the factorial, so get and set convert to and from
 * derivatives, while the operations work on the stored coefficients directly. getVar seeds an
 * independent variable, and composing operations on it yields enclosures of the derivatives of the
 * composite expression.
 */
package tools.math.interval.real;

public class DiffInterval {

    /**
     * Factorials 0! through 12!, the largest that fit in an int; get and set extend beyond this
     * table in double.
     */
    final static int[] _fac = { 1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800, 39916800, 479001600 };

    private int degree;
    // Taylor coefficients; get/set convert to and from derivatives via factorials
    private RealInterval[] data;

    public DiffInterval(int degree) {
        // A degree equal to _fac.length is accepted; get and set handle that top index by
        // extending the factorial past the table.
        if( degree > _fac.length )
            throw new UnsupportedOperationException("Differential Intervals can be at maximum degree of "+_fac.length);
        this.degree = degree;
        this.data = new RealInterval[ degree + 1 ];
        // Every coefficient starts at zero, so the operations below can accumulate sums into
        // c.data[i] with add.
        for(int i=0; i < degree + 1; i++) data[i] = RealInterval.zero();
    }

    public DiffInterval(int degree, RealInterval x) {
        this(degree);
        set(0,x);
    }

    public DiffInterval(int degree, RealInterval x, RealInterval dx) {
        this(degree);
        set(0,x);
        set(1,dx);
    }

    /**
     * Seeds the identity function at val: value val, first derivative one, higher derivatives
     * zero.
     */
    public static DiffInterval getVar(int degree, RealInterval val){
        return new DiffInterval(degree, val, RealInterval.one());
    }

    /**
     * Multiplies the stored coefficient by pos! to return the derivative; indices 0 and 1 need no
     * scaling since 0! and 1! are 1. Example: a stored 0.5 at pos 3 gives 6 * 0.5 = 3.
     */
    public RealInterval get(int pos) {
        if( pos < 2 ) return data[pos];
        else {
            if( pos < _fac.length ) return IAMath.mul(new RealInterval(_fac[pos]),data[pos]);
            else {
                // Past the table the factorial continues from 12! in double, so pos 13 uses 12! *
                // 13.
                double fak = _fac[_fac.length-1];
                for(int i = _fac.length; i <= pos; i++) fak *= i;
                return IAMath.mul(new RealInterval(fak),data[pos]);
            }
        }
    }

    /**
     * Inverse of get: divides the derivative by pos! before storing, and returns the stored
     * coefficient rather than the derivative.
     */
    public final RealInterval set(int pos, RealInterval val) {
        if( pos < 2 ) data[pos] = val;
        else {
            if( pos < _fac.length ) data[pos] = IAMath.div(val,new RealInterval(_fac[pos]));
            else {
                double fak = _fac[_fac.length-1];
                for(int i = _fac.length; i <= pos; i++) fak *= i;
                data[pos] = IAMath.div(val,new RealInterval(fak));
            }
        }
        return data[pos];
    }

    /**
     * Adding a constant changes only the value coefficient; arraycopy copies the references to the
     * higher coefficients, so c shares those interval objects with a.
     */
    public static DiffInterval add( DiffInterval a, RealInterval b ) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.add( a.data[0], b );
        System.arraycopy(a.data,1,c.data,1,a.degree);
        return c;
    }

    public static DiffInterval add( RealInterval a, DiffInterval b ) {
        DiffInterval c = new DiffInterval( b.degree );
        c.data[0] = IAMath.add( a, b.data[0] );
        System.arraycopy(b.data,1,c.data,1,b.degree);
        return c;
    }

    public static DiffInterval add( DiffInterval a, DiffInterval b ) {
        if( a.degree != b.degree ) throw new UnsupportedOperationException("Degree mismatch in differential interval operqtion");
        DiffInterval c = new DiffInterval( a.degree );
        for(int i=0; i < a.degree + 1; i++) c.data[i] = IAMath.add( a.data[i], b.data[i] );
        return c;
    }

    public static DiffInterval sub( DiffInterval a, DiffInterval b ) {
        DiffInterval c = new DiffInterval( a.degree );
        for(int i=0; i < a.degree + 1; i++) c.data[i] = IAMath.sub( a.data[i], b.data[i] );
        return c;
    }

    public static DiffInterval sub( DiffInterval a, RealInterval b ) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.sub( a.data[0], b );
        System.arraycopy(a.data,1,c.data,1,a.degree);
        return c;
    }

    /**
     * Constant minus series negates every coefficient above the value.
     */
    public static DiffInterval sub( RealInterval a, DiffInterval b ) {
        DiffInterval c = new DiffInterval( b.degree );
        c.data[0] = IAMath.sub( a, b.data[0] );
        for(int i=1; i < b.degree + 1; i++) c.data[i] = IAMath.uminus( b.data[i] );
        return c;
    }

    public static DiffInterval mul( RealInterval a, DiffInterval b ) {
        DiffInterval c = new DiffInterval( b.degree );
        for(int i=0; i < b.degree + 1; i++) c.data[i] = IAMath.mul( a, b.data[i] );
        return c;
    }

    public static DiffInterval mul( DiffInterval a, RealInterval b ) {
        DiffInterval c = new DiffInterval( a.degree );
        for(int i=0; i < a.degree + 1; i++) c.data[i] = IAMath.mul( a.data[i], b );
        return c;
    }

    /**
     * Cauchy product: coefficient i is the sum of a[j]*b[i-j] for j from 0 to i. Example with
     * degree 1: (2 + 3t)(5 + t) gives 10 and 2*1 + 3*5 = 17.
     */
    public static DiffInterval mul( DiffInterval a, DiffInterval b ) {
        if( a.degree != b.degree ) throw new UnsupportedOperationException("Degree mismatch in differential interval operqtion");
        DiffInterval c = new DiffInterval( a.degree );
        for(int i = 0; i < a.degree + 1; i++)
            for(int j = 0; j <= i; j++)
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( a.data[j], b.data[i-j] ) );
        return c;
    }

    public static DiffInterval div( DiffInterval a, RealInterval b ) {
        DiffInterval c = new DiffInterval( a.degree );
        for(int i=0; i < a.degree + 1; i++) c.data[i] = IAMath.div( a.data[i], b );
        return c;
    }

    public static DiffInterval div( RealInterval a, DiffInterval b ) {
        DiffInterval c = new DiffInterval( b.degree );
        c.data[0] = IAMath.div( a, b.data[0] );
        for(int i=1; i < b.degree + 1; i++) {
            // Builds coefficients in increasing order; since c*b is the constant a,
            // c[i] = -(sum of c[j]*b[i-j] for j < i) / b[0].
            for(int j = 0; j < i; j++)
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( c.data[j], b.data[i-j] ) );
            c.data[i] = IAMath.div( IAMath.uminus( c.data[i] ), b.data[0] );
        }
        return c;
    }

    /**
     * From c*b = a, solves c[i] = (a[i] - sum of c[j]*b[i-j] for j < i) / b[0] for increasing i;
     * the inner loop first collects that sum in c.data[i], which starts at zero.
     */
    public static DiffInterval div( DiffInterval a, DiffInterval b ) {
        if( a.degree != b.degree ) throw new UnsupportedOperationException("Degree mismatch in differential interval operqtion");
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.div( a.data[0], b.data[0] );
        for(int i=1; i < a.degree + 1; i++) {
            for(int j = 0; j < i; j++)
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( c.data[j], b.data[i-j] ) );
            c.data[i] = IAMath.mul( IAMath.div( RealInterval.one(), b.data[0] ), IAMath.sub( a.data[i], c.data[i] ) );
        }
        return c;
    }

    /**
     * Uses c' = a'c, giving c[i] = sum over j from 1 to i of (j/i) * a[j] * c[i-j]. Example a = t:
     * c[0] = 1, c[1] = 1, c[2] = 1/2, the series of e^t.
     */
    public static DiffInterval exp( DiffInterval a ) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.exp( a.data[0] );
        for(int i=1; i < a.degree + 1; i++)
            for(int j = 1; j <= i; j++)
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( a.data[j], IAMath.div( c.data[i-j], new RealInterval(i) ) ) ) );
        return c;
    }

    /**
     * Builds the sine and cosine series together, since s' = a'c and c' = -a's; coefficient i of
     * each needs only lower coefficients of the other.
     */
    public static DiffInterval sin( DiffInterval a ) {
        DiffInterval c = new DiffInterval( a.degree ), d = new DiffInterval( a.degree );
        c.data[0] = IAMath.sin( a.data[0] );
        d.data[0] = IAMath.cos( a.data[0] );
        for(int i=1; i < a.degree + 1; i++)
            for(int j = 1; j <= i; j++) {
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( a.data[j], IAMath.div( d.data[i-j], new RealInterval(i) ) ) ) );
                d.data[i] = IAMath.sub( d.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( a.data[j], IAMath.div( c.data[i-j], new RealInterval(i) ) ) ) );
            }
        // Only the sine series is returned; d is its cosine companion.
        return c;
    }

    /**
     * Same paired recurrence as sin, but returns the cosine series d.
     */
    public static DiffInterval cos( DiffInterval a ) {
        DiffInterval c = new DiffInterval( a.degree ), d = new DiffInterval( a.degree );
        c.data[0] = IAMath.sin( a.data[0] );
        d.data[0] = IAMath.cos( a.data[0] );
        for(int i=1; i < a.degree + 1; i++)
            for(int j = 1; j <= i; j++) {
                c.data[i] = IAMath.add( c.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( a.data[j], IAMath.div( d.data[i-j], new RealInterval(i) ) ) ) );
                d.data[i] = IAMath.sub( d.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( a.data[j], IAMath.div( c.data[i-j], new RealInterval(i) ) ) ) );
            }
        return d;
    }

    public static DiffInterval sqrt(DiffInterval a) {
      DiffInterval c = new DiffInterval( a.degree );
      c.data[0] = IAMath.evenRoot(a.data[0],2.0);
      // Since c*c = a: c[i] = (a[i] - sum of c[j]*c[i-j] for 0 < j < i) / (2*c[0]).
      for(int i=1; i <= a.degree; i++) {
          c.data[i] = a.data[i];
          for(int j = 1; j < i; j++)
              c.data[i] = IAMath.sub(c.data[i],IAMath.mul(c.data[j],c.data[i-j]));
          c.data[i] = IAMath.div(c.data[i],IAMath.mul(new RealInterval(2.0),c.data[0]));
      }

      return c;
    }

    /**
     * Uses the recurrence from a*c' = n*a'*c: c[i] = (sum over j < i of (n(i-j) - j) * c[j] *
     * a[i-j] / i) / a[0], skipping terms with a zero factor. Example a = 2 + t, n = 2: c[0] = 4,
     * c[1] = 2*4*1/2 = 4, c[2] = 1*4*1/2/2 = 1, i.e. 4 + 4t + t^2.
     */
    public static DiffInterval power( DiffInterval a, int n) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.pow( a.data[0], n );
        for(int i=1; i < a.degree + 1; i++) {
            for(int j = 0; j <= i-1; j++)
                if (!c.data[j].isZero() && !a.data[i-j].isZero()) {
                    c.data[i] = IAMath.add( c.data[i], IAMath.mul( new RealInterval(n*(i-j)-j),
                            IAMath.mul( c.data[j], IAMath.div( a.data[i-j], new RealInterval(i) ) ) ) );
                }
            // The division by a[0] means the recurrence relies on a value interval that excludes
            // zero.
            c.data[i] = IAMath.div( c.data[i], a.data[0] );
        }
        // For n >= 1 builds a^n by repeated multiplication and intersects the two results
        // coefficient by coefficient, which can only narrow c. For n = 1 d is a itself.
        DiffInterval d = a;
        for(int i=1; i < n; i++) d = mul(d,a);
        if (n >= 1) for(int i=0; i < a.degree + 1; i++) c.data[i].intersectEq(d.data[i]);
        return c;
    }

    /**
     * From a*c' = a': c[i] = (a[i] - sum over 0 < j < i of (j/i) * c[j] * a[i-j]) / a[0]. Example
     * a = 1 + t: c[1] = 1, c[2] = (0 - 1/2) / 1 = -1/2, the series of log(1+t).
     */
    public static DiffInterval log( DiffInterval a ) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.log( a.data[0] );
        for(int i=1; i < a.degree + 1; i++) {
            for(int j = 1; j <= i-1; j++)
                c.data[i] = IAMath.sub( c.data[i], IAMath.mul( new RealInterval(j),
                        IAMath.mul( c.data[j], IAMath.div( a.data[i-j], new RealInterval(i) ) ) ) );
            c.data[i] = IAMath.div( IAMath.add(c.data[i],a.data[i]), a.data[0] );
        }
        return c;
    }

    /**
     * Computes a^b as exp(b * log a); when the value interval of a reports isZero the result is
     * the zero series instead.
     */
    public static DiffInterval power( DiffInterval a, DiffInterval b ) {
        if( a.degree != b.degree ) throw new UnsupportedOperationException("Degree mismatch in differential interval operqtion");
        DiffInterval c = new DiffInterval( a.degree );
        if( a.data[0].isZero() ) for(int i=0; i < a.degree + 1; i++) c.data[i] = RealInterval.zero();
        else c = exp(mul(b,log(a)));
        return c;
    }

    public static DiffInterval abs(DiffInterval a) {
        DiffInterval c = new DiffInterval( a.degree );
        c.data[0] = IAMath.abs(a.data[0]);
        // The sign is -1 for a nonpositive value, 1 for a nonnegative one, and [-1,1] when the
        // value straddles zero; the first and higher coefficients are scaled by it.
        RealInterval sgn = a.get(0).getUpper().doubleValue() <= 0 ? RealInterval.minusOne() : a.get(0).getLower().doubleValue() >= 0 ? RealInterval.one() : RealInterval.minusOne_plusOne();
        if (a.degree > 0) c.data[1] = IAMath.mul(sgn,a.get(1));
        // True only when zero lies strictly inside the value interval.
        boolean idf = a.get(0).getLower() < 0 && a.get(0).getUpper() > 0;
        // Across zero the higher coefficients become the universe interval.
        for(int i=2; i <= a.degree ; i++) {
          if(idf) c.data[i] = RealInterval.universe();
          else c.data[i] = IAMath.mul(sgn,a.data[i]);
        }
        return c;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        StringBuilder id = new StringBuilder("f(x)=");
        for(int i=0; i < degree + 1; i++){
            sb.append(id).append(get(i));
            if(i<degree) sb.append(", ");
            id.insert(0,'d');
        }
        return sb.append("}").toString();
    }
}
