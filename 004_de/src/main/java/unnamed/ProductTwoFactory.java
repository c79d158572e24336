/*
 * Factory whose create() returns a fresh FactoryProductTwo on each call.
 */
package unnamed;

final class ProductTwoFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductTwo();
	}

}
