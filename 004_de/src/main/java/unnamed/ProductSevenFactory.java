/*
 * Factory whose create() returns a fresh FactoryProductSeven on each call.
 */
package unnamed;

final class ProductSevenFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductSeven();
	}

}
