package app.regions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Each region kind names its plural. */
public class RegionKindTest {

    @Test
    public void eachKindNamesItsPlural() {
        assertEquals("countries", RegionKind.COUNTRY.getPlural());
        assertEquals("states", RegionKind.STATE.getPlural());
    }
}
