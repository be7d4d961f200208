package tools.math;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import tools.MyUtils;

/**
 * Sorted set of strings with a name; lookups treat a leading or trailing '*' as a wildcard, on
 * either side.
 */
public class StringSet extends AbstractSet<String> {
	private TreeSet<String> data;
	
	public StringSet() {
		this("");
	}
	
	public StringSet(String name) {
		this.name = name;
		this.data = new TreeSet<String>();
	}
	
	public StringSet(StringSet ss) {
		this.name = ss.name;
		this.data = new TreeSet<String>();
		for (String s: ss) 
			this.data.add(s);
	}
	
	public void add(String s) {
		data.add(s);
	}
	
	public void add(StringSet s) {
		data.addAll(s.data);
	}
	
	public String getName() {
		return name;
	}
	
	public boolean contains(Object o) {
		if (o instanceof String)
			return contains((String)o);
		else
			return false;
	}
	
	/**
	 * A pattern may be in the query or in a stored entry; "*ab" matches any entry ending in "ab".
	 * The empty string never matches.
	 */
	public boolean contains(String s) {
		// wildcards
		if (s.length() == 0) 
			return false;
			
		Iterator it = iterator();
		while (it.hasNext()) {
			String d = (String)it.next();
			int m = d.length();
			int n = s.length();
			if (d.equals(s))
				return true;
			boolean sb = s.charAt(0) == '*',
					se = s.charAt(n-1) == '*',
					sb2 = d.charAt(0) == '*',
					se2 = d.charAt(m-1) == '*';
			if (
					// starts and ends with wildcards and substring of s is substring of d
					(sb&&se&&(n==1||d.contains(s.substring(1, n-1)))) ||
					// starts with wildcard and tail of s is tail of d
					(sb&&(m>=n-1)&&(d.substring(m-n+1, m).equals(s.substring(1, n)))) || 
					// ends with wildcard and head of s is head of d
					(se&&(m>=n-1)&&(d.substring(0,n-1).equals(s.substring(0,n-1))))||
					// starts and ends with wildcards and substring of d is substring of s
					(sb2&&se2&&(m==1||s.contains(d.substring(1, m-1)))) ||
					// starts with wildcard and tail of d is tail of s
					(sb2&&(n>=m-1)&&(s.substring(n-m+1, n).equals(d.substring(1, m)))) ||
					// ends with wildcard and head of d is head of s
					(se2&&(n>=m-1)&&(s.substring(0,m-1).equals(d.substring(0,m-1))))
				)
				return true;
		}
		return false;
	}
	
	/**
	 * Each char listed in c is replaced by rep; the set name is not kept.
	 */
	public static StringSet replaceAll(StringSet ss, char[] c, char rep) {
		StringSet ssout = new StringSet();
		for (String s: ss) {
			for (int i = 0; i < c.length; i++)
				s = s.replace(c[i], rep);
			ssout.add(s);
		}
		return ssout;
	}
	
	
	/**
	 * Accepts "name:={a;b,c}"; the last character is taken as the closing brace. Empty tokens are
	 * skipped.
	 */
	public static StringSet parse(String s) {
		StringSet ss = null;
		// get the name
		int ind = s.indexOf(":={");
		if (ind != -1) {
			ss = new StringSet(s.substring(0, ind));
			s = s.substring(ind+3, s.length()-1);
		} else 
			ss = new StringSet();
		s = MyUtils.removeChars(s, 2, " \t");
		StringTokenizer tok = new StringTokenizer(s, ";,");
		while (tok.hasMoreTokens()) {
			String dat = tok.nextToken();
			if (dat.length() > 0)
				ss.add(dat);
		}
		return ss;
	}
	
	/**
	 * Intersection using wildcard matching against a.
	 */
	public StringSet cut(AbstractSet a) {
		StringSet b  = new StringSet();
		Iterator it = iterator();
		while (it.hasNext()) {
			String s = (String)it.next();
			if (a.contains(s))
				b.add(s);
		}
		
		return b;
	}

	/**
	 * Result keeps this set's name.
	 */
	public StringSet union(AbstractSet des) {
		StringSet a = new StringSet(this);
		a.add(new StringSet((StringSet) des));
		return a;
	}

	@Override
	public Iterator<String> iterator() {
		return data.iterator();
	}
}
