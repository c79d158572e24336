/*
 * Writes each entity reference with a leading '$', so null becomes '$-1'.
 */
package unnamed;

class DollarWriter
	extends AcisTextWriter {
	public DollarWriter(int version, boolean indexed) {
		super(version, indexed);
	}

	@Override
	public void writeReference(EntityKind entity) {
		buffer.append('$');
		super.writeReference(entity);
	}


}
