package app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** An address choice shows its name in the list and is the same choice only with the same code and state. */
public class AddressListItemTest {

    @Test
    public void showsItsNameAndEqualsOnNameCodeAndSelection() {
        AddressListItem item = new AddressListItem("Canada", "CA", false);

        assertEquals("Canada", item.getText());
        assertEquals(new AddressListItem("Canada", "CA", false), item);
        assertNotEquals(new AddressListItem("Canada", "CA", true), item);
        assertNotEquals(new AddressListItem("Canada", "CN", false), item);
    }
}
