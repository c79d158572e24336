/*
 * Factory whose create() returns a fresh FactoryProductTen on each call.
 */
package unnamed;

final class ProductTenFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductTen();
	}

}
