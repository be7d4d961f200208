/*
 * Collects options under their long names in a sorted map and gives typed, name-checked access to
 * their values. Values arrive in three ways: "name=value" lines keyed by long name, command-line
 * "short=value" arguments keyed by short name, and copying values from another Options. Cloning
 * copies every option so that parsed values can be applied without changing the template, and help
 * and listing output are aligned on the widest name.
 */
package tools.options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import tools.MyUtils;
import tools.math.RealVector;
import tools.math.interval.integer.IntegerInterval;
import tools.math.interval.real.RealInterval;
import tools.math.interval.real.RealIntervalVector;

/**
 * The class aggregating the problem options
 *  
 */
public class Options implements Iterable<String>{

    /**
     * Keyed by each option's long name, so listings come out in name order, and adding a second
     * option with an existing name replaces the first.
     */
    private TreeMap<String,Option> options;


    public Options(Option ... options){
        this.options = new TreeMap<>();
        for (Option opt: options){
            addOption(opt);
        }
     
    }
    
   
    /**
     * Being final keeps this method, which the constructor calls, from being overridden.
     */
    final public void addOption(Option opt){
        options.put(opt.getName(), opt);
    }

    /**
     * Unlike findOption, an unknown name is an IllegalValueException rather than null.
     */
    public Option getOption(String optionName) throws IllegalValueException{
        Option opt = options.get(optionName);
        if (opt != null) 
            return opt;
        throw new IllegalValueException("The option '"+optionName+"' is unknown");
    }
    
    public void join(Options opt){
        // The same Option objects become shared between both maps, so a value parsed through
        // either Options shows in the other; entries in opt replace same-named ones here.
        options.putAll(opt.options);
    }
    
    public Option findOption(String name){
        return options.get(name);
    }

    public Option findOptionByShortName(String shortName){
        // This is a linear scan in long-name order, and the first option whose short name matches
        // wins.
        for (Option o : options.values()){
            if (o.getShortName().equals(shortName))
                return o;
        }
        return null;
    }



    
    public void parseValue(String optionName, String value) throws IllegalValueException{
        getOption(optionName).parseValue(value);
    }
    
    public void parseValues (String[] optLines)  throws IllegalValueException{
        for (String t : optLines){
            // Each line is split at its first '=', so "eps=1e-3=x" gives the name "eps" and the
            // value "1e-3=x". Lookup uses long names, and a failing line stops the loop, so
            // earlier lines stay applied.
            int ind = t.indexOf("=");
            if (ind == -1){
                throw new IllegalValueException("failed to parse the option '"+t+"'");
            }
            String name = t.substring(0, ind);
            String value = t.substring(ind+1);
            Option opt = findOption(name);
            if (opt == null)
                throw new IllegalValueException("failed to parse the option '"+t+"'");
            opt.parseValue(value);
            opt = null;
        }
    }
            
    public void setValue(String optionName, Object value) throws IllegalValueException{
                // The raw Object goes through Option's generic setValue. A subclass with a typed
                // override, such as DoubleOption, receives it through a cast, so an object of the
                // wrong class fails with ClassCastException.
                getOption(optionName).setValue(value);
    }
    
     public String getStringOption(String optionName) throws IllegalValueException{
         // The typed getters below all work the same way: lookup by long name, then an instanceof
         // test on the option class. So asking getLongOption for an IntegerOption throws rather
         // than converting.
         Option opt = getOption(optionName);
         if (opt instanceof StringOption)
             return (String) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not a string option");
    }

     public boolean checkStringOption(String optionName, String value) throws IllegalValueException{
        return getStringOption(optionName).equals(value);
    }
     
     
    public boolean getBooleanOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof BooleanOption)
             return (Boolean) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not a boolean option");
     }

    public double getDoubleOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof DoubleOption)
             return (Double) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not a double option");
     }


    public int getIntegerOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof IntegerOption)
             return (Integer) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not an integer option");
     }
    
    public long getLongOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof LongOption)
             return (Long) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not a long option");
     }

    public IntegerInterval getIntegerIntervalOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof IntegerIntervalOption)
             return (IntegerInterval) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not an integer interval option");
     }

    public RealInterval getRealIntervalOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof RealIntervalOption)
             return (RealInterval) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not an real interval option");
     }

    public RealVector getRealVectorOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof RealVectorOption)
             return (RealVector) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not an real vector option");
     }

     public RealIntervalVector getRealIntervalVectorOption(String optionName) throws IllegalValueException{
         Option opt = getOption(optionName);
         if (opt instanceof RealIntervalVectorOption)
             return (RealIntervalVector) opt.getValue();
        throw new IllegalValueException("The option '"+optionName+"' is not an real interval vector option");
     }

     
    public String getArgsString(String shift){
        int maxWidth = 0;
        // The first pass finds the widest short name. Example: with short names "-n" and "-tol",
        // every entry is padded to width 4 before its description.
        for (Iterator<Option> it = options.values().iterator(); it.hasNext();){
            maxWidth = Math.max(maxWidth, it.next().getShortName().length());
        }
        StringBuilder sb = new StringBuilder();
        // Each line starts with the given shift, and lines are joined by newlines with none after
        // the last.
        for (Iterator<Option> it = options.values().iterator(); it.hasNext();){
            sb.append(shift).append(it.next().getArgString(maxWidth));
            if (it.hasNext())
                sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public Iterator<String> iterator(){
        return options.keySet().iterator();
    }
    
    
    @Override
    public Options clone(){
        // Each option is copied through its own clone, so parsing into the copy leaves this
        // instance's values untouched.
        Options clone = new Options();
        for (Option opt : options.values()){
            clone.addOption(opt.clone());
        }
        return clone;
    }
    
    
    /**
     * Sets in the options 'this' the values taken from the instance 'probOpts'
     * 
     * @param probOpts
     * @throws IllegalValueException 
     */
    public void updateValues(Options probOpts) throws IllegalValueException{
        String optName;
        // Every name in probOpts must exist here, or getOption throws partway through. Each value
        // still passes this side's range and allowed-value checks, and names updated before a
        // failure keep their new values.
        for (Iterator<String> it = probOpts.iterator(); it.hasNext();){
            optName = it.next();
            setValue(optName, probOpts.getOption(optName).getValue());
        }
    }
    
    /**
     * The block below is an instance initializer, not a static one, so the four help flags are
     * added whenever an Options is constructed. Adding them again has no effect on a set.
     */
    public final static TreeSet<String> ARGS_HELP = new TreeSet<>();
    {
            ARGS_HELP.add("-h");
            ARGS_HELP.add("/h");
            ARGS_HELP.add("-help");
            ARGS_HELP.add("/help");
    }

    /**
     * Parse command line arguments corresponding to the options
     * @param args - the arguments
     * @param options - the availble options
     * @param jarName - the name of jar file (must be located in the same directory) or "" if there is no jar
     * @param mainClassName - the name of class with the main
     * @param allowedInputFileExtensions - the list of extensions of problem (input) files to be read
     * @return - the list remaining inputs, null if an error has occured and the usage is given
     */
    public static ArrayList<String> parseCommandLineOptions(String args[], Options options, 
            String jarName, String mainClassName, String ... allowedInputFileExtensions){
        boolean giveuseage = false;
        ArrayList<String> inputProblems = new ArrayList<>();
        if (args != null && args.length > 0){
            int ind;
            Option opt;
            for(String arg:args){
               // A help flag stops the scan at once; options parsed before it remain set on the
               // passed options.
               if (ARGS_HELP.contains(arg)){
                   giveuseage = true;
                   break;
               }
               // Arguments with '=' are options looked up by short name, not by the long name used
               // in parseValues.
               if ((ind=arg.indexOf("=")) > -1){
                 if ((opt=options.findOptionByShortName(arg.substring(0, ind)))==null){
                    System.err.println("ERROR: unknown option: "+arg.substring(0, ind));
                    giveuseage = true;
                    break;
                 }
                 try{
                     opt.parseValue(arg.substring(ind+1));
                     opt = null;
                 }catch(IllegalValueException ex){
                    System.err.println("ERROR:"+ex.getMessage());
                    giveuseage = true;
                    break;     
                 }
               } else { // not an option
                 // Arguments without '=' are kept in order as input names. Their extensions are
                 // not checked against allowedInputFileExtensions here.
                 inputProblems.add(arg);  
               }
            }
        }
        if (giveuseage){
            // After the usage text, giveUsagesAndExit ends the process through System.exit(1).
            giveUsagesAndExit(options, jarName, mainClassName, allowedInputFileExtensions);
            return null;
        }
        return inputProblems;
    }
    
    
    
    
    public static void giveUsagesAndExit(Options options, String jarName, String mainClassName, String ... allowedInputFileExtensions){
        String shift = "    ";
        String ext = "";
        // The extensions are joined with commas and a final "and". Example: lp, mps, txt gives
        // ".lp, .mps and .txt", while a single lp gives ".lp" and none gives "".
        for (int i = 0; i < allowedInputFileExtensions.length; i++){
            ext +=  "."+allowedInputFileExtensions[i];
            if (i<allowedInputFileExtensions.length -2)
                ext +=  ", ";
            else if (i==allowedInputFileExtensions.length -2)
                ext +=  " and ";
        }
        
        System.out.println("Usage:");
        // The input-files part is added to the usage line only when at least one extension was
        // given.
        System.out.println("  java -cp <path>"+MyUtils.getFileSep()+jarName+" "+mainClassName+" <options>"+(ext.isEmpty() ? "" :  " <"+ext+" files>"));
        System.out.println("   options: <option=value> pairs");
        System.out.println(options.getArgsString(shift));
        if (!ext.isEmpty())
            System.out.println(shift+ext+" files: a list of input files");
        // The exit status is 1 even when the usage was asked for with a help flag.
        System.exit(1);
    }
    
    
    @Override
    public String toString(){
        int maxWidth = 0;
        for (Iterator<Option> it = options.values().iterator(); it.hasNext();){
            // Alignment here uses the widest long name, unlike getArgsString, which aligns on
            // short names.
            maxWidth = Math.max(maxWidth, it.next().getName().length());
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> it = options.keySet().iterator(); it.hasNext();){
            sb.append(options.get(it.next()).toString(maxWidth));
            if (it.hasNext())
                sb.append("\n");
        }
        return sb.toString();
    }


    public static Options parseValues(String[] s, Options options) throws IllegalValueException {
        // The parsed values go into a clone, so the passed options keep their values and the
        // caller gets a separate set.
        Options opts = options.clone();
        opts.parseValues(s);
        return opts;
    }
}
