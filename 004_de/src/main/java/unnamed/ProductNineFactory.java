/*
 * Factory whose create() returns a fresh FactoryProductNine on each call.
 */
package unnamed;

final class ProductNineFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductNine();
	}

}
