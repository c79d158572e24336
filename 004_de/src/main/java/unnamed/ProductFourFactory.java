/*
 * Factory whose create() returns a fresh FactoryProductFour on each call.
 */
package unnamed;

final class ProductFourFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductFour();
	}

}
