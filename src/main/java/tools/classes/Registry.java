package tools.classes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import tools.MyUtils;

/**This generic class keeps track of preregistered classes: their Ids and names for easy lookup and instance creation and
 * all other handles. Also allows creation of new object instances from their registered names.*/
public class Registry {

    /**
     * The four maps form two bidirectional lookups, id<->class and code<->id, and register keeps
     * them consistent.
     */
    private HashMap<Integer, Class> idClassTable; //for quick lookup of the class from the given id
    private HashMap<Class, Integer> classIdTable; //for quick lookup of id from given Class object
    private HashMap<String, Integer> codeIdTable; //for quick lookup of class id from its code
    private HashMap<Integer, String> idCodeTable; //for quick lookup of unique object codes of the registered classes
    private String[] packageNames;
    private String[] shortNameReplace;

    public Registry(String[] packageNames, String... shortNameReplace) {
        idClassTable = new HashMap();
        classIdTable = new HashMap();
        codeIdTable = new HashMap();
        idCodeTable = new HashMap();
        this.packageNames = packageNames;
        this.shortNameReplace = shortNameReplace;
    }

    /**Registers the class into a global class registry. Class id is the hashCode of the class fully qualified name.*/
    public boolean register(Class c, String code) {
        // Distinct class names can share a String hash, in which case the second register call
        // returns false.
        return register(c, computeId(c), code);
    }

    /**Registers a class into the global registry. Class code is the lowercased short name of the class.
     *
     * @param c the class to be registered
     * @param id the class id
     * @return true if the class was registered successfully, or false if not.
     */
    public boolean register(Class c, int id) {
        return register(c, id, getShortName(c).toLowerCase());
    }

    /**Registers a class into a global class registry.
     *
     * @param c the class to register
     * @param id the class id
     * @param code the class code
     * @return true if the class was successfully registered, false otherwise
     */
    public boolean register(Class c, int id, String code) {
        // Both the id and the class must be new; a repeat of either leaves every table unchanged.
        if (!idClassTable.containsKey(id) && !classIdTable.containsKey(c)) {
            idClassTable.put(id, c);
            classIdTable.put(c, id);

            // On a code collision the id<->class entries stay put, so the class has an id but no
            // code, and false is returned.
            if (!codeIdTable.containsKey(code)) {
                codeIdTable.put(code, id);
                idCodeTable.put(id, code);
                return true;
            } else {
                Class other = idClassTable.get(codeIdTable.get(code));
                System.err.println("Warning object code '" + code + "' collision for " + other.getSimpleName() + " and " + c.getSimpleName() + ".");
                return false;
            }
        } else {
            return false;
        }
    }

    private int computeId(Class c) {
        return c.getName().hashCode();
    }

    /**Finds the id for the given class.
     *
     * @param c the class to get the id for.
     * @return the class id for this class. null If this class is not registered.
     */
    public Integer getClassId(Class c) {
        return classIdTable.get(c);
    }

    /**Finds the unique registration code of the given class object.
     *
     * @param c a class object for which the registration code should be found.
     * @return the unique class code for a given class.
     */
    public String getClassCode(Class c) {
        // An unregistered class gives a null id, and the lookup of that null key returns null.
        return idCodeTable.get(classIdTable.get(c));
    }

    /**Find the code of the registered class which corresponds to the class of the given object instance.
     *
     * @param obj the object for which the unique registration code is to be found.
     * @return the unique registration code of the class of the given object.
     */
    public String getClassCode(Object obj) {
        return idCodeTable.get(classIdTable.get(obj.getClass()));
    }

    /**Find the class id of a class corresponding to the given code.*/
    public Integer getClassIdFromCode(String code) {
        return codeIdTable.get(code);
    }

    /**Find the id of the registered class with the given SIMPLE name.
     *
     * @param shortName the simple name of the regitered class
     * @return the id of the class, or null if no such class is registered.
     */
    public Integer getClassId(String shortName) {
        Class c = findClass(shortName);
        if (c != null) {
            return getClassId(c);
        } else {
            return null;
        }
    }

    /**Finds a registered class object with the given id.*/
    public Class findClass(int objectId) {
        return idClassTable.get(objectId);
    }

    /**Returns the simple name of the given class.*/
    public String getShortName(Class c) {

        String s = c.getSimpleName();

        // Each configured fragment is removed everywhere in the simple name, in the given order;
        // e.g. with "Impl", FooImpl becomes Foo.
        for (String rep : shortNameReplace) {
            s = s.replace(rep, "");
        }

        return s;
    }

    /**Finds the registered class object by a class name.
     *
     * @param shortName the simple class name
     * @return the class object of the class with the given simple name. null if no such class is registered.
     */
    public Class findClass(String shortName) {
        for (Class c : idClassTable.values()) {
            // Matches case-insensitively on the shortened name; iteration order of the hash map
            // decides which class wins when two names collide.
            if (getShortName(c).toLowerCase().equals(shortName.toLowerCase())) {
                return c;
            }
        }
        return null;
    }

    /**Allow the retrieval of an instance of some registered class object by name of that class.
     *
     * @param shortName the simple name of the class to instantiate
     * @return the new instance of that class.
     * @throws InstantiationException if instantiating of this class is illegal.
     */
    public Object getInstance(String shortName) throws InstantiationException {
        // Throws NullPointerException rather than InstantiationException when no class has this
        // short name.
        return getInstance(getClassId(shortName).intValue());
    }

    /**Allow the retreival of an instance of some registered class object by the id of that class.
     *
     * @param classId the id of the registered class
     * @return the new instance of that class.
     * @throws InstantiationException if there is no such class present in the global class registry, or if instantiating of this class is illegal.
     */
    public Object getInstance(int classId) throws InstantiationException {
        Class c = idClassTable.get(classId);
        if (c != null) {
            try {
                // Requires an accessible no-argument constructor; any failure is rewrapped keeping
                // only the message.
                return c.newInstance();
            } catch (Exception ex) {
                throw new InstantiationException(ex.getMessage());
            }
        } else {
            throw new InstantiationException("Unknown class id:" + classId + "!");
        }
    }

    /**Loads the classes of all configured packages.*/
    public boolean registerAllClasses() {
        try {
            for (String s : packageNames) {
                // The returned classes are discarded, so registration happens only if loading a
                // class registers itself as a side effect.
                MyUtils.getClassesForPackage(s);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**Returns all registered object classes.*/
    public ArrayList<Class> getAllRegisteredClasses() {
        // Each getter returns a fresh copy, so callers cannot alter the tables through it.
        return new ArrayList(idClassTable.values());
    }

    /**Returns codes of all registered object classes.
     *
     * @return the list of all object class codes.
     */
    public ArrayList<String> getAllRegisteredClassCodes() {
        return new ArrayList(codeIdTable.keySet());
    }

    /**Returns the ids of all registered object classes.
     *
     * @return the list of all object ids.
     */
    public ArrayList<Integer> getAllIds() {
        return new ArrayList(idClassTable.keySet());
    }

    /**Returns simple names of all registered classes.
     *
     * @return the sorted set of short names of all registered classes.
     */
    public TreeSet<String> getAllRegisteredShortClassNames() {
        TreeSet<String> cl = new TreeSet<String>();
        for (Class c : idClassTable.values()) {
            cl.add(getShortName(c));
        }
        return cl;
    }
}
