/*
 * Builds DatePeriod objects from JSON with Gson and checks the Dutch validity text that
 * getDateDisplay returns. Near dates give a relative text, either days left or days until the
 * start, and a past end gives Verlopen. Far dates give a van … t/m … range. A start that is
 * missing or too short to parse gives an empty string.
 */
package nl.brabetor.app.dataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The validity text of flyers and offers (translations from assets/translations.json). */
@RunWith(RobolectricTestRunner.class)
public class DatePeriodTest {

    private static String display(OffsetDateTime start, OffsetDateTime end) {
        DateTimeFormatter iso = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        // Both dates are written as ISO offset strings inside a JSON object, so Gson fills start
        // and end by field name.
        String json = "{\"start\":\"" + iso.format(start) + "\",\"end\":\"" + iso.format(end) + "\"}";
        return new Gson().fromJson(json, DatePeriod.class).getDateDisplay(false);
    }

    @Test
    public void nearDatesReadAsARelativeTextAndFarOnesAsARange() {
        OffsetDateTime now = OffsetDateTime.now();
        // 60 hours left reads as 3 days, so a part day is counted as a whole day rather than
        // dropped.
        assertEquals("Nog 3 dagen geldig", display(now.minusDays(1), now.plusHours(60)));
        assertEquals("Geldig over 3 dagen", display(now.plusHours(60), now.plusDays(9)));
        assertEquals("Verlopen", display(now.minusDays(9), now.minusDays(1)));
        OffsetDateTime start = OffsetDateTime.parse("2099-03-05T00:00:00+01:00");
        String range = display(start, start.plusDays(14));
        // 5 March plus 14 days gives 19 March; only the prefix and the end part are checked, so
        // nothing is assumed about the text around them.
        assertTrue(range, range.startsWith("Geldig van 05 mrt") && range.contains(" t/m 19 mrt"));
    }

    @Test
    public void aMissingOrShortDateShowsNothing() {
        // A start cut to year and month and a start that is absent both give an empty string, here
        // with the flag set to true.
        assertEquals("", new Gson().fromJson("{\"start\":\"2025-01\",\"end\":\"2025-01-09\"}", DatePeriod.class).getDateDisplay(true));
        assertEquals("", new Gson().fromJson("{\"end\":\"2025-01-09\"}", DatePeriod.class).getDateDisplay(true));
    }
}
