/*
 * Holds a final name and enabled flag; getName returns the name for NamedItem callers.
 */
package payment;

import model.NamedItem;

class PaymentOption implements NamedItem {

	private final boolean enabled;
	private final String name;

	PaymentOption(boolean enabled, String name) {
		this.enabled = enabled;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
