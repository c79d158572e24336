/*
 * Factory whose create() returns a fresh FactoryProductEleven on each call.
 */
package unnamed;

final class ProductElevenFactory implements Factory {

	@Override
	public final Object create() {
		return new FactoryProductEleven();
	}

}
