/*
 * Exercises Registry lookups by class, code and name, a save-and-load round trip of GenericTable,
 * and the insertion-ordered behaviour of IndexedTreeMap.
 */
package tools.classes;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import tools.classes.tables.GenericTable;

public class ClassesTest {

	@Test
	public void registryMapsIdsCodesAndNames() throws Exception {
		Registry r = new Registry(new String[] { "tools.classes" }, "Indexed");
		assertTrue(r.register(IndexedTreeMap.class, "itm"));
		// A code that is already taken is refused.
		assertFalse(r.register(Pair.class, "itm"));
		// Lookups by name work without the "Indexed" part given to the constructor, and their case
		// does not matter.
		assertEquals(IndexedTreeMap.class, r.findClass("treemap"));
		assertEquals("itm", r.getClassCode(IndexedTreeMap.class));
		assertEquals(r.getClassId(IndexedTreeMap.class), r.getClassIdFromCode("itm"));
		assertTrue(r.getInstance("TreeMap") instanceof IndexedTreeMap);
		assertTrue(r.registerAllClasses());
	}

	@Test
	public void genericTableSavesAndLoads() throws Exception {
		GenericTable<String> t = new GenericTable<String>();
		int a = t.put("a");
		// Putting an equal value again returns the id it already has.
		assertEquals(a, t.put("a"));
		int b = t.put("b");
		File f = File.createTempFile("table", ".sav");
		f.deleteOnExit();
		t.save(f.getPath());
		// The path constructor reloads the saved file, and the ids survive the round trip.
		GenericTable<String> l = new GenericTable<String>(f.getPath());
		assertEquals(2, l.size());
		assertEquals("b", l.getConstant(b));
		assertEquals(Integer.valueOf(a), l.getId("a"));
	}

	@Test
	public void indexedTreeMapKeepsInsertionOrder() {
		IndexedTreeMap<String, Integer> m = new IndexedTreeMap<String, Integer>();
		m.put("z", 1);
		m.put("a", 2);
		// Putting "z" again replaces its value but keeps its first position.
		m.put("z", 3);
		assertEquals("[z, a]", m.keys().toString());
		assertEquals("[3, 2]", m.values().toString());
		// changeKey renames the key in place and stores the new value 4.
		m.changeKey("z", 4, "y");
		assertEquals("[y, a]", m.keys().toString());
		// remove by position 1 takes out "a" and returns its value 2.
		assertEquals(Integer.valueOf(2), m.remove(1));
		assertEquals(Integer.valueOf(4), m.get("y"));
		assertFalse(m.containsKey("z"));
	}
}
