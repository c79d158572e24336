package de.torrino.dxf.file;

/**
 * Visitor interface for tables handling. It has a visit method and an accept method
 * for each of the table entry types:
 * <ul>
 * <li>view port</li>
 * <li>line type</li>
 * <li>layer</li>
 * <li>text style</li>
 * <li>view</li>
 * <li>user coordinate system</li>
 * <li>registered application</li>
 * <li>dimensional style</li>
 * <li>block record</li>
 * <li>unknown table</li>
 * </ul>
 */
public interface TableVisitor
{
    /**
     * View port visitor method.
     */
    void visit(DxfVPORT table);

    /**
     * Line type visitor method
     */
    void visit(DxfLTYPE table);

    /**
     * Layer visitor method
     */
    void visit(DxfLAYER table);

    /**
     * Text style visitor method
     */
    void visit(DxfSTYLE table);

    /**
     * View visitor method
     */
    void visit(DxfVIEW table);

    /**
     * User coordinate system visitor method
     */
    void visit(DxfUCS table);

    /**
     * Registered application visitor method
     */
    void visit(DxfAPPID table);

    /**
     * Dimensional style visitor method
     */
    void visit(DxfDIMSTYLE table);

    /**
     * Block record visitor method
     */
    void visit(DxfBLOCK_RECORD table);

    /**
     * Unknown table visitor method
     */
    void visit(DxfUnknownTable table);

    /**
     * Accept method for view port
     */
    boolean accepts(DxfVPORT table);

    /**
     * Accept method for line type
     */
    boolean accepts(DxfLTYPE table);

    /**
     * Accept method for layer
     */
    boolean accepts(DxfLAYER table);

    /**
     * Accept method for text style
     */
    boolean accepts(DxfSTYLE table);

    /**
     * Accept method for view
     */
    boolean accepts(DxfVIEW table);

    /**
     * Accept method for user coordinate system
     */
    boolean accepts(DxfUCS table);

    /**
     * Accept method for registered application
     */
    boolean accepts(DxfAPPID table);

    /**
     * Accept method for dimensional style
     */
    boolean accepts(DxfDIMSTYLE table);

    /**
     * Accept method for block record
     */
    boolean accepts(DxfBLOCK_RECORD table);

    /**
     * Accept method for unknown table objects
     */
    boolean accepts(DxfUnknownTable table);

    /**
     * Returns the document this table belongs to.
     */
    DxfFile getDocument();
}
