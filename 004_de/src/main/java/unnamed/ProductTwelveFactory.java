/*
 * Factory whose create() returns a fresh FactoryProductTwelve on each call.
 */
package unnamed;

final class ProductTwelveFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductTwelve();
	}

}
