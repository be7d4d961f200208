/*
 * Tests the time utilities. SimpleDateFormatInputParser turns a spec of the form
 * "pattern",zone,language into a SimpleDateFormat. MyDate and MyDateInterval count days, including
 * across a leap day. TimeSeries steps by calendar months across the change to and from summer
 * time. The iterators of both TimeSeries classes keep their position, and TimeUnit rejects bad
 * specs. The last test runs the DateFormatTest demo in a separate JVM and checks its printed
 * output.
 */
package tools.time;

import static org.junit.Assert.*;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.junit.Test;

public class TimeTest {

	@Test
	public void parsesFormatSpecs() throws ParseException {
		// Spaces around the whole spec are ignored; in the GMT zone the moment 0 is midnight at
		// the start of 1970.
		SimpleDateFormat f = SimpleDateFormatInputParser.parse(" \"yyyy.MM.dd HH:mm\",GMT,en ");
		assertEquals(TimeZone.getTimeZone("GMT"), f.getTimeZone());
		assertEquals(0L, f.parse("1970.01.01 00:00").getTime());
		// DEF as the zone and def as the language select the defaults, so the zone is the JVM's
		// default zone.
		assertEquals(TimeZone.getDefault(), SimpleDateFormatInputParser.parse("\"yyyy\",DEF,def").getTimeZone());
		// A bare zone such as xxx is accepted, while the unknown Region/City ID below is rejected
		// with a ParseException.
		assertNotNull(SimpleDateFormatInputParser.parse("\"yyyy\",xxx,de"));
		try {
			SimpleDateFormatInputParser.parse("\"yyyy\",Nowhere/City,en");
			fail("unknown time zone");
		} catch (ParseException ex) {
		}
	}

	@Test
	public void dayArithmetic() throws ParseException {
		MyDate b = new MyDate("28.02.2008");
		// The year 2008 is a leap year, so the step from 28.02 lands on the leap day, and one
		// further step crosses into March.
		assertEquals("29.02.2008", b.add(2).toString());
		assertEquals("01.03.2008", b.add(2).add(1).toString());
		MyDateInterval in = new MyDateInterval(b, new MyDate("02.03.2008"));
		assertEquals(4, in.getEnd().diff(in.getBegin()));
		assertTrue(in.contains(new MyDate("01.03.2008")));
		assertFalse(in.contains(new MyDate("03.03.2008")));
		// The day offsets are counted from b: 28.02 is 0 and 02.03 is 3, because 29.02 is counted.
		// diff above is one more than that offset, 4, for the same two days.
		assertEquals(0, in.toDaysInterval(b).getLower().intValue());
		assertEquals(3, in.toDaysInterval(b).getUpper().intValue());
		// given last day first
		in = new MyDateInterval(new MyDate("05.03.2008"), new MyDate("01.03.2008"));
		// The interval is ordered by itself, so offsets from 01.03 are 0 to 4 even though the
		// later day was given first.
		assertEquals(0, in.toDaysInterval(new MyDate("01.03.2008")).getLower().intValue());
		assertEquals(4, in.toDaysInterval(new MyDate("01.03.2008")).getUpper().intValue());
		// half a day on and on again: the beginning of the next day
		assertEquals(0, b.next().next().compareTo(new MyDate("29.02.2008")));
	}

	@Test
	public void monthlySeriesKeepsTheClockTimeAcrossDaylightSavings() {
		TimeZone old = TimeZone.getDefault();
		TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
		// The default zone is set to Berlin so that Calendar.getInstance uses Berlin time; finally
		// restores the old zone so other tests are not affected.
		TimeZone.setDefault(berlin);
		try {
			Calendar c = Calendar.getInstance();
			// clear sets every field to zero, so begin is exactly local midnight at the start of
			// the year.
			c.clear();
			c.set(2008, Calendar.JANUARY, 1);
			Date begin = c.getTime();
			c.set(2008, Calendar.DECEMBER, 1);
			SimpleDateFormat f = new SimpleDateFormat("dd HH:mm");
			int n = 0;
			// Every step must format as midnight on the 1st, including after the switch to summer
			// time in March. That shows the series adds calendar months rather than a fixed number
			// of milliseconds.
			for (Iterator it = new TimeSeries(begin, c.getTime(), TimeUnit.MONTH, berlin).iterator(); it.hasNext(); n++)
				assertEquals("01 00:00", f.format((Date) it.next()));
			// January to December gives 12 dates, so the end date is included in the series.
			assertEquals(12, n);
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void seriesIteratorsKeepTheirPlaceAndUnitsNeedAPositiveCount() throws ParseException {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2008, Calendar.MARCH, 1);
		Date begin = c.getTime();
		c.set(2008, Calendar.MARCH, 3);
		TimeZone tz = TimeZone.getDefault();
		TimeSeries s = new TimeSeries(begin, c.getTime(), TimeUnit.DAY, tz);
		Iterator it = s.iterator();
		// The iterator is advanced before size is called, so the checks below show that size
		// neither resets nor uses up an iterator it has handed out.
		it.next();
		assertEquals(3, s.size());
		// Three days from March 1 to March 3 with both ends included; after one next there are
		// still days left.
		assertTrue(it.hasNext());
		tools.math.TimeSeries m = new tools.math.TimeSeries(begin, c.getTime(), TimeUnit.DAY, tz);
		it = m.iterator();
		it.next();
		assertEquals(3, m.size());
		// tools.math.TimeSeries keeps its place the same way: the second date it gives is one day,
		// 86,400,000 ms, before the end.
		assertEquals(c.getTime().getTime() - 86400000L, ((Date) it.next()).getTime());
		// The specs are rejected for a count of zero, a negative count and an unknown unit letter.
		for (String bad : new String[] { "0d", "-2h", "3x" }) {
			try {
				new TimeUnit("Bad", bad);
				fail(bad);
			} catch (ParseException ex) {
			}
		}
	}

	@Test
	public void dateFormatDemoPrintsTheDaylightSavingsChanges() throws Exception {
		// -Duser.timezone gives the child JVM Berlin as its default zone whatever the test
		// machine's zone is. redirectErrorStream merges stack traces into the output used as the
		// failure message.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Duser.timezone=Europe/Berlin", "-cp", System.getProperty("java.class.path"),
				"tools.test.DateFormatTest").redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot block on a full output
		// pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		// 03:00 local time just after the spring switch is in summer time, GMT+2, so it is parsed
		// as 01:00 GMT.
		assertTrue(out, out.contains("2008.03.30 03:00:00:parsed:2008.03.30 01:00:00 GMT, daylight:true\n"));
		assertTrue(out, out.contains("Daylight savings time begins: 2008.03.30 03:00:00 CEST\n"
				+ "Daylight savings time ends: 2008.10.26 02:00:00 CET\n06.12.08\nApr-2007\n"));
	}
}
