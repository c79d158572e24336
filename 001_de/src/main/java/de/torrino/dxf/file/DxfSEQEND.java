/*
 * Entity that marks the end of a sequence, flagged by isTerm returning true. It is written only as
 * its preamble and extended entity data and adds nothing to bounds. Its convert just logs an error
 * through Debug and never calls the converter.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;
import de.torrino.util.debug.Debug;

public class DxfSEQEND extends DxfEntity
{
	public static final String ENTITY_TYPE = "SEQEND";


	public DxfSEQEND()
	{
	}

	public DxfSEQEND(DxfSEQEND other)
	{
		super(other);
	}

	public boolean isTerm()
	{
		return true;
	}

	public void convert(DxfConverter converter, DxfFile dxfFile, Object context)
	{
		/* dummy */
		Debug.error("OOPS. Trying to convert SEQEND!");
	}


	public String getMainAutocadClassName()
	{
		return "";
	}


	public void write(ExtendedDxfWriter w, DxfFile currentFile) throws DxfFileException
	{
		writePreamble(w, currentFile, true);
		writeEED(w, currentFile);
	}



	public DxfHandledObject getClone()
	{
		return new DxfSEQEND(this);
	}


	public void addBounds(Bounds bounds, Transformation3D ucsTrafo, DxfFile dxfFile)
	{
		// we add nothing
	}

	public String getEntityType()
	{
		return ENTITY_TYPE;
	}
}
