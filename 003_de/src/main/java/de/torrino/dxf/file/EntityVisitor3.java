/*
 * Interface for an object that can be given a TableVisitor and can say whether it accepts one.
 */
package de.torrino.dxf.file;

public interface EntityVisitor3 {
	void visit(final TableVisitor tableVisitor);

	boolean accepts(final TableVisitor tableVisitor);
}
