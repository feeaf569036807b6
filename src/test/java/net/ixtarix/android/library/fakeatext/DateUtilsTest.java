/*
 * Checks DateUtils in both directions: a formatted Date parses back equal, unparseable text yields
 * the current time, and a null paging date formats as an empty string.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.*;

import java.util.Date;

import net.ixtarix.android.library.fakeatext.newui.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest
{
	@Test
	public void formattedDateParsesBackToTheSecond()
	{
		// Zero milliseconds, so equality holds even if the format keeps only whole seconds.
		Date date = new Date(1700000000000L);
		assertEquals(date, DateUtils.parseDate(DateUtils.stringFromDate(date)));
	}

	@Test
	public void unparseableDateIsNowAndNullPagingDateIsEmpty()
	{
		long before = System.currentTimeMillis();
		long parsed = DateUtils.parseDate("not a date").getTime();
		assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
		assertEquals("", DateUtils.getPagingParamString(null));
	}
}
