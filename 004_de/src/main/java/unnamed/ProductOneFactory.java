/*
 * Factory whose create() returns a fresh FactoryProductOne on each call.
 */
package unnamed;

final class ProductOneFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductOne();
	}

}
