package tools.time;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;

public class TimeTest {

	@Test
	public void parsesFormatSpecs() throws ParseException {
		SimpleDateFormat f = SimpleDateFormatInputParser.parse(" \"yyyy.MM.dd HH:mm\",GMT,en ");
		assertEquals(TimeZone.getTimeZone("GMT"), f.getTimeZone());
		assertEquals(0L, f.parse("1970.01.01 00:00").getTime());
		assertEquals(TimeZone.getDefault(), SimpleDateFormatInputParser.parse("\"yyyy\",DEF,def").getTimeZone());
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
		assertEquals("29.02.2008", b.add(2).toString());
		assertEquals("01.03.2008", b.add(2).add(1).toString());
		MyDateInterval in = new MyDateInterval(b, new MyDate("02.03.2008"));
		assertEquals(4, in.getEnd().diff(in.getBegin()));
		assertTrue(in.contains(new MyDate("01.03.2008")));
		assertFalse(in.contains(new MyDate("03.03.2008")));
		assertEquals(0, in.toDaysInterval(b).getLower().intValue());
		assertEquals(3, in.toDaysInterval(b).getUpper().intValue());
	}
}
