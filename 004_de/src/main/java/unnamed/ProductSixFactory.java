/*
 * Factory whose create() returns a fresh FactoryProductSix on each call.
 */
package unnamed;

final class ProductSixFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductSix();
	}

}
