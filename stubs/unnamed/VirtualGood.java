/*
 * Stand-in for the "Tequila" store SDK's virtual good (an item sold through
 * the store: its id, currency and price). The stand-in store lists none.
 */
package unnamed;

public final class VirtualGood {
	private final String id;
	private final String currency;
	private final String price;

	public VirtualGood(String id, String currency, String price) {
		this.id = id;
		this.currency = currency;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}
}
