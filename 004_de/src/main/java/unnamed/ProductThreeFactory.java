/*
 * Factory whose create() returns a fresh FactoryProductThree on each call.
 */
package unnamed;

final class ProductThreeFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductThree();
	}

}
