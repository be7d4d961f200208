/*
 * Runs a console check of the interval, string-set, series and boolean-expression tools by
 * building small inputs, calling each operation and printing every input beside its result. The
 * static interval and double fields are shared fixtures that main reuses across sections, and i10
 * is mutated in place so later prints see its changed bounds. Parse calls take the toString output
 * of an object built earlier, so each round trip depends on the preceding construction. Each
 * ParseException is caught locally and printed, so one failed parse does not stop the remaining
 * sections.
 */
package tools.test;

import java.text.ParseException;
import java.util.Iterator;

import tools.MyUtils;
import tools.math.MathTools;
import tools.math.Series;
import tools.math.StringSet;
import tools.math.interval.integer.IntegerInterval;
import tools.math.interval.integer.IntegerIntervalSet;
import tools.math.interval.real.RealInterval;

public class MathTests {
    
    /**
     * Integer fixtures: i2 lies inside i1, i4 is the single point 11 between i1's end (10) and
     * i3's start (12), and i7 and i8 overlap i6 and each other; set 1 and set 2 below are built
     * from them in this order.
     */
    static IntegerInterval i1=new IntegerInterval(1,10);
    static IntegerInterval i2=new IntegerInterval(1,6);
    static IntegerInterval i3=new IntegerInterval(12,15);
    static IntegerInterval i4=new IntegerInterval(11,11);
    static IntegerInterval i5=new IntegerInterval(17,17);
    static IntegerInterval i6=new IntegerInterval(18,20);
    static IntegerInterval i7=new IntegerInterval(13,21);
    static IntegerInterval i8=new IntegerInterval(18,23);
    static IntegerInterval i9=new IntegerInterval(5,5);    
    /**
     * The only real-interval fixture, unbounded above; main later reopens its lower and upper ends
     * through the setters, so it is not constant across the run.
     */
    static RealInterval i10=new RealInterval(5.1,Double.POSITIVE_INFINITY);
    
    /**
     * Series inputs; 1 + 3.44 - 11.34 sums to -6.9, and dividing by the three values gives a mean
     * of -2.3, a hand check for the printed sum and mean.
     */
    static double d1=1;
    static double d2=3.44;
    static double d3=-11.34;
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {


        //IntegerInterval
        //IntegerIntervalSet
        System.out.println("********INTERVAL SET********");
        IntegerIntervalSet set=new IntegerIntervalSet();

        set.add(i1);
        System.out.println("Added "+i1+" to set 1, Result:"+set);
        set.add(i2);
        System.out.println("Added "+i2+" to set 1, Result:"+set);
        set.add(i3);
        System.out.println("Added "+i3+" to set 1, Result:"+set);
        set.add(i4);
        System.out.println("Added "+i4+" to set 1, Result:"+set);
        set.add(i5);
        System.out.println("Added "+i5+" to set 1, Result:"+set);

        IntegerIntervalSet set2=new IntegerIntervalSet();
        set2.add(i6);
        System.out.println("Added "+i6+" to set 2, Result:"+set2);
        set2.add(i7);
        System.out.println("Added "+i7+" to set 2, Result:"+set2);
        set2.add(i8);
        System.out.println("Added "+i8+" to set 2, Result:"+set2);
        set2.add(i9);
        System.out.println("Added "+i9+" to set 2, Result:"+set2);
        // Repeats the add of i9; nothing after this prints set2, and the next line reports the
        // width of set, not set2.
        set2.add(i9);
        System.out.println("Width of "+set+" = "+set.width());

        // Initialised to null so it is definitely assigned at the print below; if parse throws,
        // "null" is printed after the stack trace.
        IntegerIntervalSet set3=null;
        try {
            set3=IntegerIntervalSet.parse(set.toString());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }        
        System.out.println("Copy of set 1, Result:"+set3);


        System.out.println("Cutting "+i1+" with "+i2+", Result:"+i1.cut(i2));
        System.out.println("Cutting "+i5+" with "+i6+", Result:"+i5.cut(i6));
        System.out.println("Cutting "+i2+" with "+i9+", Result:"+i2.cut(i9));

        { //cut
            // Block-scoped sets so the names s1 and s2 can be reused for strings later; s1 takes
            // i1, i5, i3 and s2 takes i2, i6, i9, mixing containment (i2 and i9 inside i1) with
            // disjoint pieces.
            IntegerIntervalSet s1=new IntegerIntervalSet();
            s1.add(i1);
            s1.add(i5);
            s1.add(i3);
            IntegerIntervalSet s2=new IntegerIntervalSet();
            s2.add(i2);
            s2.add(i6);
            s2.add(i9);

            System.out.println("Cutting "+s1+" with "+s2+", Result:"+s1.cut(s2));
        }

        // 24 lies above every interval in set (largest bound 17), 8 falls inside [1,10], 17 is the
        // single-point i5, and 16 lies between i3's end (15) and i5.
        int c1=24;
        int c2=8;
        int c3=17;
        int c4=16;
        System.out.println(set+" contains "+c1+", Result:"+set.contains(c1));
        System.out.println(set+" contains "+c2+", Result:"+set.contains(c2));
        System.out.println(set+" contains "+c3+", Result:"+set.contains(c3));
        System.out.println(set+" contains "+c4+", Result:"+set.contains(c4));

        //RealInterval
        System.out.println("********DOUBLE INTERVAL********");
        
        // The three inputs differ in separator (comma versus dash, with negative bounds also
        // written with a dash) and in whether brackets are given.
        String par1="-3,14";
        String par2="-3--1";
        String par3="(-3--1]";

        try {
            System.out.println("parse "+par1+", Result:"+RealInterval.parse(par1));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        try {
            System.out.println("parse "+par2+", Result:"+RealInterval.parse(par2));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        try {
            System.out.println("parse "+par3+", Result:"+RealInterval.parse(par3));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        // c5 equals i10's lower bound and c6 its infinite upper bound, so the contains calls probe
        // both endpoints before and after the ends are reopened.
        Double c5=Double.valueOf(5.1);
        Double c6=Double.valueOf(Double.POSITIVE_INFINITY);

        try {
            System.out.println("parse "+i10+", Result:"+RealInterval.parse(i10.toString()));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        System.out.println(i10+" contains "+c5+", Result:"+i10.contains(c5));
        System.out.println(i10+" contains "+c6+", Result:"+i10.contains(c6));

        // Mutates the shared fixture; every later print of i10 and its reparse use the open lower
        // end.
        i10.setLowerClosed(false);
        System.out.println(i10+" contains "+c5+", Result:"+i10.contains(c5));
        System.out.println(i10+" contains "+c6+", Result:"+i10.contains(c6));
        try {
            System.out.println("parse "+i10+", Result:"+RealInterval.parse(i10.toString()));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        // Both ends are now open; only the upper endpoint is rechecked with contains.
        i10.setUpperClosed(false);
        System.out.println(i10+" contains "+c6+", Result:"+i10.contains(c6));
        try {
            System.out.println("parse "+i10+", Result:"+RealInterval.parse(i10.toString()));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        System.out.println("********STRING SET********");
        //StringSet
        
        StringSet ss=new StringSet();
        // "Papa" is added twice, so the printed set shows how a duplicate is handled.
        ss.add("Papa");
        ss.add("Mama");
        ss.add("Papa");
        System.out.println("String set 1:"+ss.toString());
        
        StringSet ss2=StringSet.parse(ss.toString());
        System.out.println("Copy of "+ss+", Restuls in the set 2:"+ss2);
        
        // Only ss2 gains "Baba", so the union and cut below compare a set with a larger copy of
        // itself.
        ss2.add("Baba");
        
        System.out.println(ss+" united with "+ss2+", Result:"+ss.union(ss2));
        System.out.println(ss+" cut with "+ss2+", Result:"+ss.cut(ss2));
        
        // s1 is an exact member; s2 through s6 contain '*', and s5 differs from s4 only in letter
        // case.
        String s1="Papa";
        String s2="*ap*";
        String s3="*Pa";
        String s4="*Ma";
        String s5="*ma";
        String s6="Pa*";
        
        System.out.println(ss+" contains "+s1+", Result:"+ss.contains(s1));
        System.out.println(ss+" contains "+s2+", Result:"+ss.contains(s2));
        System.out.println(ss+" contains "+s3+", Result:"+ss.contains(s3));
        System.out.println(ss+" contains "+s4+", Result:"+ss.contains(s4));
        System.out.println(ss+" contains "+s5+", Result:"+ss.contains(s5));
        System.out.println(ss+" contains "+s6+", Result:"+ss.contains(s6));
        
        //Series
        Series s=new Series();
        s.add(d1);
        System.out.println("Added "+d1+" to series, Result:"+s);
        s.add(d2);
        System.out.println("Added "+d2+" to series, Result:"+s);
        s.add(d3);
        System.out.println("Added "+d3+" to series, Result:"+s);

        System.out.println("Sum = "+s.getSum());
        System.out.println("Mean = "+s.getMean());
        System.out.println("Variation = "+s.getVar());

        //Other math functions

        System.out.println("Biggest integer = "+Integer.MAX_VALUE);
        System.out.println("Biggest long = "+Long.MAX_VALUE);

        String ins="!(true && false)&&!((false)&&(true||false))";

        try {
            // The result is discarded; this call only reports a ParseException if the expression
            // cannot be parsed.
            MathTools.evalBoolean(ins);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        //Tests
        System.out.println("********LOGIC TEST********");


        // in1 uses only 0 and 1 as operands, while in2 and in3 also use 2.
        String in1="(1&&0)||!(1||0)";
        String in2="(1&&2)||!(1||0)";
        String in3="(2&&2)||!(2)";

        try {
            System.out.println(in1+" = "+MathTools.evalBoolean(in1));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        try {
            System.out.println(in2+" = "+MathTools.evalBoolean(in2));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        try {
            System.out.println(in3+" = "+MathTools.evalBoolean(in3));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        try {            
            // st1 uses distinct opening and closing delimiters, st2 uses the same quote character
            // for both, and st3 holds an odd number of quotes (three).
            String st1="1{ll la} test {44}";
            IntegerIntervalSet res=MyUtils.findRanges(st1, "{", "}");
            System.out.println(st1+", ranges = "+res);

            String st2="2\"ll la\" test \"44\"";
            res=MyUtils.findRanges(st2, "\"", "\"");
            System.out.println(st2+", ranges = "+res);
            // Raw iterator, so each element is cast to IntegerInterval.
            Iterator it=res.iterator();
            while (it.hasNext()) {
                IntegerInterval in=(IntegerInterval)it.next();
                // substring's end index is exclusive, so adding 1 includes the character at the
                // interval's upper index and prints each found range with its delimiters' bounds
                // as stored.
                System.out.println(st2.substring(in.getLower().intValue(),in.getUpper().intValue()+1));
            }


            String st3="3\"ll la\" test 44\"";
            res=MyUtils.findRanges(st3, "\"", "\"");
            System.out.println(st3+", ranges = "+res);

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

       
    }
}
