/*
 * Factory whose create() returns a fresh FactoryProductEight on each call.
 */
package unnamed;

final class ProductEightFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductEight();
	}

}
