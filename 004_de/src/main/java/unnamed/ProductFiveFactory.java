/*
 * Factory whose create() returns a fresh FactoryProductFive on each call.
 */
package unnamed;

final class ProductFiveFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductFive();
	}

}
